package kr.welmeto.sdk.data.remote.model.service

import kotlinx.serialization.Serializable

/**
 * One history row. status 0 is completed, anything else in progress. type -1 is the ETC row of
 * the inquiry's campaign picker, whose tx_id -1 means no transaction.
 */
@Serializable
data class Product(
    val title: String = "",
    val created_at: String = "",
    val status: Int = 0,
    val u_price: Double = 0.0,
    val type: Int = 0,
    val campaign_id: Long = 0,
    val event_id: Long = 0,
    val tx_id: Long = 0
) : java.io.Serializable

/*
 * Decode the start-join and participation-check answers with kotlinx.serialization. Every field
 * has a default, so a key missing from the JSON gives an empty JoinData, empty strings, result -1
 * or a null data.
 */
package kr.welmeto.sdk.data.remote.model.campaign

import kotlinx.serialization.Serializable

/**
 * Answer of start join: the link to open and the q of the new transaction.
 */
@Serializable
data class JoinResponse(
    val data: JoinData = JoinData(),
    val message: String = "",
    val result: Int = -1
)

@Serializable
data class JoinData(
    val link: String = "",
    val q: String = ""
)

/**
 * Answer of the participation check: data -1 none, 0 completed, 1 in progress.
 */
@Serializable
data class CheckResponse(
    val data: Int? = null,
    val message: String = "",
    val result: Int = -1
)

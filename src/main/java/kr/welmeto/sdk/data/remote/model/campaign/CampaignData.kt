/*
 * Models one campaign entry for kotlinx.serialization, with a default on every property so absent
 * keys still decode; it also implements java.io.Serializable for Java object serialization.
 */
package kr.welmeto.sdk.data.remote.model.campaign

import kotlinx.serialization.Serializable
import kr.welmeto.sdk.feature.campaign.UIType

/**
 * isJoinEnded is the only mutable property and starts as a one-element list holding false; type
 * defaults to -1 and uiType to ICON.
 */
@Serializable
data class CampaignData(
    val ui_style: Int = 0,
    val description: String = "",
    val id: Long = 0,
    val image: String = "",
    val icon: String = "",
    val description_detail: String = "",
    val type_message: String = "",
    val q: String = "",
    val title: String = "",
    val category: Int = 0,
    val type: Int = -1,
    val u_price: Double = 0.0,
    val move_to: Int = 0,
    val cta: String = "",
    val cta_confirm: String = "",
    val bundle: String = "",
    val tx_id: Long = 0,
    val imp_trackers: ArrayList<String> = arrayListOf(),
    val clk_trackers: ArrayList<String> = arrayListOf(),
    var isJoinEnded: ArrayList<Boolean> = arrayListOf(false),
    val uiType: UIType = UIType.ICON
) : java.io.Serializable

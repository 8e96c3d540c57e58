package kr.welmeto.sdk.data.remote.model.config

import kotlinx.serialization.Serializable

/**
 * 서브카테고리. CampaignData.category holds the code of the sub-category a campaign belongs to.
 */
@Serializable
data class SubCategory(
    val code: Int = -1,
    val name: String = "",
    var isSelected: Boolean = false
) : java.io.Serializable

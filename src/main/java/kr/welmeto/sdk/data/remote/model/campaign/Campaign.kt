/*
 * Serializable response body: a list of campaign entries (empty when absent), plus a message and a
 * result code.
 */
package kr.welmeto.sdk.data.remote.model.campaign

import kotlinx.serialization.Serializable

@Serializable
data class Campaign(
    val data : List<CampaignData> = emptyList(),
    val message: String,
    val result: Int
)

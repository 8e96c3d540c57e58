/*
 * Lists every state the campaign detail screen can take as a closed hierarchy, so a when over it
 * can be exhaustive; only Failed, ReadCampaign and UpdateCtaForCPI carry data, and their Campaign
 * may be null.
 */
package kr.welmeto.sdk.feature.campaign.detail

import kr.welmeto.sdk.data.local.db.Campaign

sealed class CampaignDetailState {
    object Loading : CampaignDetailState()
    object Finish : CampaignDetailState()
    object StartJoin : CampaignDetailState()
    data class Failed(val message: String, val code: Int) : CampaignDetailState()
    object MoveUrlPage : CampaignDetailState()
    object EndJoin : CampaignDetailState()
    object Exception : CampaignDetailState()
    object ConnectionError : CampaignDetailState()
    data class ReadCampaign(val campaign: Campaign?) : CampaignDetailState()
    data class UpdateCtaForCPI(val campaign: Campaign?) : CampaignDetailState()
}

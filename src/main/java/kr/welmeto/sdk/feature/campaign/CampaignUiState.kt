package kr.welmeto.sdk.feature.campaign

import kr.welmeto.sdk.data.remote.model.campaign.CampaignData

/**
 * States emitted by CampaignViewModel and handled by CampaignFragment.handleCampaignState.
 */
sealed class CampaignUiState {
    /** 로딩 시작 */
    object Loading : CampaignUiState()
    /** 로딩 종료 */
    object Finish : CampaignUiState()
    /** 캠페인 목록이 비어 있을 때 */
    object Empty : CampaignUiState()
    /** 캠페인 목록 조회 성공 */
    data class LoadCampaign(val campaign: List<CampaignData>) : CampaignUiState()
    /** 참여 시작 성공: 링크와 q 가 준비됨 */
    object StartJoin : CampaignUiState()
    /** 참여 시작 실패 (6xx 메시지) */
    data class StartJoinFailed(val message: String) : CampaignUiState()
    /** 참여 상태 확인 완료 */
    object CheckCampaign : CampaignUiState()
    /** api 코드와 메시지가 있을 시 */
    data class Failed(val message: String) : CampaignUiState()
    /** exception 일 때 */
    object Exception : CampaignUiState()
    /** 네트워크 연결 오류 시 */
    object ConnectionError : CampaignUiState()
}

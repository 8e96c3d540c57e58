package kr.welmeto.sdk.feature.offerwall

/**
 * States emitted by OfferWallViewModel and handled by OfferWallActivity.handleUiState.
 */
sealed class OfferWallUiState {
    /** 상단 배너 첫 조회 성공 */
    object LoadCampaignTopBanner : OfferWallUiState()
    /** api 코드와 메시지가 있을 시 */
    data class Failed(val message: String) : OfferWallUiState()
    /** exception 일 때 */
    object Exception : OfferWallUiState()
    /** 네트워크 연결 오류 시 */
    object ConnectionError : OfferWallUiState()
    /** 참여 상태 확인 완료 */
    object CheckCampaign : OfferWallUiState()
    /** 로딩 종료 */
    object Finish : OfferWallUiState()
    /** 로딩 시작 */
    object Loading : OfferWallUiState()
    /** 참여 시작 성공: 링크와 q 가 준비됨 */
    object StartJoin : OfferWallUiState()
    /** 참여 시작 응답에 링크가 없을 때 */
    object StartJoinLinkEmpty : OfferWallUiState()
    /** 상단 배너가 비어 있을 때: 기본 배너 표시 */
    object BannerEmpty : OfferWallUiState()
    /** 이미 참여한 캠페인 (601) */
    object AlreadyParticipated : OfferWallUiState()
    /** 참여할 수 없는 캠페인 (그 밖의 6xx) */
    object UnableParticipate : OfferWallUiState()
}

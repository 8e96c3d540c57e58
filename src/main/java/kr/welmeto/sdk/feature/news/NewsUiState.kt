package kr.welmeto.sdk.feature.news

/**
 * Each state is handled by NewsActivity.handleNewsUiState. Init leaves the screen unchanged.
 */
sealed class NewsUiState {
    /** 초기 상태 */
    object Init: NewsUiState()
    /** 뉴스 적립 성공 시 */
    object EndJoin : NewsUiState()
    /** api 코드와 메시지가 있을 시 */
    data class Failed(val code: Int, val message: String) : NewsUiState()
    /** 네트워크 연결 오류 시 */
    object ConnectionError : NewsUiState()
    /**exception 일 때 */
    object Exception : NewsUiState()


}

package kr.welmeto.sdk.feature.service.history

import kr.welmeto.sdk.data.remote.model.service.Product

/**
 * State of one history list of ServiceViewModel, shown by HistoryFragment.
 */
sealed class HistoryUiState {
    /** 아직 조회하지 않음 */
    object Init : HistoryUiState()
    /** 조회 중 */
    object Loading : HistoryUiState()
    /** 조회 성공 */
    data class Loaded(val list: List<Product>) : HistoryUiState()
    /** api 코드와 메시지가 있을 시 */
    data class Failed(val message: String) : HistoryUiState()
    /** exception 일 때 */
    object Exception : HistoryUiState()
    /** 네트워크 연결 오류 시 */
    object ConnectionError : HistoryUiState()
}

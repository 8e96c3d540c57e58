/*
 * Loads the two history lists over the network and keeps the progress of each list in its own
 * state flow, which HistoryFragment collects through historyState. loadHistory picks the flow and
 * marks it Loading. It then calls the repository with the encrypted config and maps the answer:
 * result 0 gives Loaded, a code in the 600 range gives Failed with the server's message, and
 * anything else or a thrown error gives Exception or ConnectionError. A successful participation
 * answer also fills allList and information for the inquiry page.
 */
package kr.welmeto.sdk.feature.service

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.Constants
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.data.remote.model.service.Product
import kr.welmeto.sdk.data.remote.repository.service.ServiceRepository
import kr.welmeto.sdk.feature.service.history.HistoryUiState

/**
 * Shared by ServiceActivity's pages: the two history lists, and from the participation answer the
 * campaign picker rows (allList) and its information text for the inquiry page.
 */
internal class ServiceViewModel(
    private val serviceRepository: ServiceRepository = ServiceRepository()
) : ViewModel() {

    /**
     * Participation rows for the inquiry's campaign picker, ending with an ETC row (type -1,
     * tx_id -1: no transaction) unless the server sent one. Empty until that history loads.
     */
    var allList: List<Product> = emptyList()
        private set

    /** Data.information of the participation answer, shown above the campaign picker. */
    var information: String = ""
        private set

    /**
     * StateFlows, so a page that starts collecting gets the current state at once.
     */
    private val _participationState = MutableStateFlow<HistoryUiState>(HistoryUiState.Init)
    private val _accumulationState = MutableStateFlow<HistoryUiState>(HistoryUiState.Init)

    /**
     * Returns a read-only view, so only loadHistory can change either state.
     */
    fun historyState(participation: Boolean): StateFlow<HistoryUiState> =
        (if (participation) _participationState else _accumulationState).asStateFlow()

    /**
     * Loads the participation (true) or accumulation (false) history. A list is loaded once: a
     * running or finished load is not repeated, a failed one is tried again.
     */
    fun loadHistory(participation: Boolean) {
        val state = if (participation) _participationState else _accumulationState
        // Example: a tab shown twice while its request is still running finds Loading and returns,
        // so each list has at most one request in flight.
        if (state.value is HistoryUiState.Loading || state.value is HistoryUiState.Loaded) return
        // Set before launching, so a collector never sees the previous failure again.
        state.value = HistoryUiState.Loading

        // Launched on Dispatchers.Main in viewModelScope, so the state and field writes below
        // happen on the main thread and the request is cancelled when the ViewModel is cleared.
        viewModelScope.launch(Dispatchers.Main) {
            runCatching {
                if (participation) {
                    serviceRepository.loadParticipationHistory(WelmeTo.config.encrypt())
                } else {
                    serviceRepository.loadAccumulationHistory(WelmeTo.config.encrypt())
                }
            }.onSuccess { response ->
                if (response.result == 0) {
                    // Only the participation answer feeds the inquiry picker; an accumulation
                    // answer leaves allList and information as they were.
                    if (participation) {
                        information = response.data.information
                        allList = withEtcRow(response.data.list)
                    }
                    // The server's list is shown unchanged; the ETC row is added only to the
                    // separate copy in allList.
                    state.value = HistoryUiState.Loaded(response.data.list)
                } else if (response.result in Constants.ERROR_CODE_RANGE_600_TO_699) {
                    state.value = HistoryUiState.Failed(response.message)
                } else {
                    LogUtil.d(TAG, response.message)
                    state.value = HistoryUiState.Exception
                }
                LogUtil.p(TAG, "[loadHistory] participation : $participation, response : $response")
            }.onFailure { throwable ->
                LogUtil.d(TAG, "[loadHistory] throwable : ${throwable.message}")

                // A failed host lookup becomes ConnectionError, and any other throwable becomes
                // Exception; neither state blocks loadHistory, so the next call tries again.
                state.value = if (throwable is UnknownHostException) {
                    HistoryUiState.ConnectionError
                } else {
                    HistoryUiState.Exception
                }
            }
        }
    }

    /**
     * The picker always offers an ETC row, so an inquiry can be sent without a campaign.
     */
    private fun withEtcRow(list: List<Product>): List<Product> =
        if (list.any { it.type == ETC_TYPE }) list
        else list + Product(title = ETC_TITLE, type = ETC_TYPE, tx_id = NO_TRANSACTION)

    companion object {
        private const val TAG = "ServiceViewModel"
        // Example: a server list of two campaigns with no type -1 row becomes three rows in
        // allList, the last one titled ETC_TITLE with tx_id -1.
        private const val ETC_TYPE = -1
        private const val NO_TRANSACTION = -1L
        private const val ETC_TITLE = "기타"
    }
}

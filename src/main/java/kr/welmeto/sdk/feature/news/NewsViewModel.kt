/*
 * Holds the reward state of one news campaign viewing and reports the claim result through
 * newsState. setRewardRequirements must run before the checks are meaningful: it sets the scroll
 * fraction, the viewing time in ms and the timeout, and it restarts the clock that
 * isRewardExpiryTime measures. The progress flags, currentUrl and screenState are plain public
 * vars that the screen reads and writes. endJoin sends the claim and turns the reply, or the
 * failure, into exactly one NewsUiState.
 */
package kr.welmeto.sdk.feature.news

import android.os.SystemClock
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.data.remote.repository.campaign.CampaignRepository

/**
 * Reward rules of a news campaign: the page must be scrolled to scrollCount of its content height
 * and viewed for remainingTime, and the reward is claimed only while isRewardExpiryTime holds.
 */
class NewsViewModel(
    private val campaignRepository: CampaignRepository = CampaignRepository()
) : ViewModel() {

    /**
     * A StateFlow, so the last state is replayed to a new collector and an equal state is not
     * emitted twice.
     */
    private val _newsState = MutableStateFlow<NewsUiState>(NewsUiState.Init)
    /**
     * Exposes the flow read-only, so only this class can change the state.
     */
    val newsState: StateFlow<NewsUiState> get() = _newsState.asStateFlow()

    /** Fraction of the page's content height to scroll, e.g. 0.5 for half the page. */
    var scrollCount: Double = 1.0
        private set

    /** Viewing time in ms. Each half of the progress animation takes remainingTime / 2. */
    var remainingTime: Long = 0L
        private set

    /** Minutes from setRewardRequirements during which the reward can be claimed. */
    private var rewardTimeoutMinutes: Int = 0

    /** elapsedRealtime of setRewardRequirements; unaffected by changes of the wall clock. */
    private var rewardStartTime: Long = SystemClock.elapsedRealtime()

    /** True while the reward window opened by setRewardRequirements has not run out. */
    val isRewardExpiryTime: Boolean
        get() = SystemClock.elapsedRealtime() - rewardStartTime <= rewardTimeoutMinutes * MINUTE_IN_MILLIS

    /**
     * Start false and are never reset here; whoever sets them must clear them for a new page.
     */
    var isFirstFinish = false
    var isScrollFinish = false
    var isRewarded = false
    var currentUrl = ""
    var screenState = CurrentScreenState.FOREGROUND

    /**
     * scroll: fraction of the content height (news_scroll), view: seconds to view (news_view),
     * timeout: minutes the reward stays claimable (news_timeout). The timeout counts from here.
     */
    fun setRewardRequirements(scroll: Double, view: Int, timeout: Int) {
        scrollCount = scroll
        // An Int times a Long gives a Long, so view 30 becomes 30000 ms with no Int overflow.
        remainingTime = view * SECOND_IN_MILLIS
        // For example, timeout 10 gives a window of 600000 ms. With 0, isRewardExpiryTime is true
        // only while no millisecond has passed since this call.
        rewardTimeoutMinutes = timeout
        // Restarting the clock here means each call opens a fresh window, whatever time the
        // constructor set.
        rewardStartTime = SystemClock.elapsedRealtime()
    }

    /**
     * 뉴스 적립 완료. Result 0 is EndJoin, any other result Failed with its code and message.
     */
    fun endJoin(q: String) {
        // Runs on the main thread, so the state update and its collectors share a thread with the
        // UI.
        viewModelScope.launch(Dispatchers.Main) {
            runCatching {
                campaignRepository.endJoin(q, WelmeTo.config.encrypt())
            }.onSuccess {
                // Only result 0 counts as success; any other code is passed on with the server's
                // message.
                if (it.result == 0) {
                    _newsState.emit(NewsUiState.EndJoin)
                } else {
                    _newsState.emit(NewsUiState.Failed(it.result, it.message))
                }
                // Logged after the emit, so the log shows the reply that produced the state.
                LogUtil.p(TAG, "[endJoin] response : $it")
            }.onFailure {
                LogUtil.d(TAG, "[endJoin] throwable : ${it.message}")

                // A DNS lookup failure is treated as a connection error, and every other throwable
                // as Exception.
                if (it is UnknownHostException) {
                    _newsState.emit(NewsUiState.ConnectionError)
                } else {
                    _newsState.emit(NewsUiState.Exception)
                }
            }
        }
    }

    companion object {
        private const val TAG = "NewsViewModel"
        private const val SECOND_IN_MILLIS = 1000L
        private const val MINUTE_IN_MILLIS = 60 * 1000L
    }
}

/*
 * Drives the offer wall screen: it loads top-banner campaigns, polls for fresh ones, sends
 * impression and click trackers, and turns a campaign tap into either a join request or a
 * participation check. Every outcome reaches the UI as an OfferWallUiState event on one shared
 * flow, and join and check requests bracket their results with Loading and Finish.
 * startBannerPolling must run first: only the first non-empty banner response fills
 * bannerCampaigns, and later poll results go to pollingCampaigns instead. Banner positions are
 * virtual indices that grow without bound and are reduced modulo the banner count wherever a real
 * list index is needed.
 */
package kr.welmeto.sdk.feature.offerwall

import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.Constants
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.core.common.util.PollingManager
import kr.welmeto.sdk.data.remote.Retrofit
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.data.remote.model.config.ConfigurationData
import kr.welmeto.sdk.data.remote.repository.campaign.CampaignRepository
import kr.welmeto.sdk.feature.campaign.CampaignParticipation
import kr.welmeto.sdk.feature.campaign.MoveScreen

/**
 * The repository defaults to a fresh CampaignRepository but can be passed in, which lets another
 * implementation be supplied.
 */
class OfferWallViewModel(
    private val campaignRepository: CampaignRepository = CampaignRepository()
) : ViewModel() {

    /**
     * No replay and no extra buffer: emit suspends until every current collector takes the event,
     * and an event emitted while nothing collects is lost.
     */
    private val _offerwallUiState = MutableSharedFlow<OfferWallUiState>()
    val offerwallUiState = _offerwallUiState.asSharedFlow()

    private var _pollingManager: PollingManager? = null
    /**
     * Stays null until startBannerPolling runs.
     */
    val pollingManager get() = _pollingManager

    /**
     * Maps the virtual position to a list index and needs a non-empty bannerCampaigns; with 4
     * banners, 1073741823 % 4 gives 3.
     */
    val bannerPosition: Int
        get() = currentBannerPosition % bannerCampaigns.size

    // Starts in the middle of the int range so the banner can scroll both ways
    var currentBannerPosition = Int.MAX_VALUE / 2
        private set

    var isHideBanner = false
    /**
     * Cleared only by a non-empty response, so an empty first load leaves the next non-empty poll
     * still treated as the first.
     */
    private var isFirstLoadBanner = true
    val bannerCampaigns = ArrayList<CampaignData>()
    val pollingCampaigns = ArrayList<CampaignData>()

    private var _clickedCampaign = CampaignData()
    val clickedCampaign get() = _clickedCampaign

    private var _q = ""
    val q get() = _q

    /**
     * Holds whatever setClickCampaignPosition received; the update methods reduce it modulo the
     * banner count before indexing.
     */
    private var _clickedCampaignPosition = 0
    val clickedCampaignPosition get() = _clickedCampaignPosition

    private var _campaignUrl = ""
    val campaignUrl get() = _campaignUrl

    private var _config = ConfigurationData()
    val config get() = _config

    /**
     * Written only by checkCampaign, from the server's -1/0/1 answer.
     */
    private var _campaignParticipationState: CampaignParticipation = CampaignParticipation.INIT
    val campaignParticipationState get() = _campaignParticipationState

    private var _moveToScreen: MoveScreen = MoveScreen.NOTHING
    val moveToScreen get() = _moveToScreen

    var clickedBannerPosition: Int = 0
    /**
     * Starts as a standalone Job so it is never null and can be cancelled before a real scroll job
     * replaces it.
     */
    var campaignAutoScrollJob: Job = Job()

    fun setBannerPosition(position: Int) {
        currentBannerPosition = position
    }

    /**
     * Pre-increment returns the new value, e.g. 1073741823 becomes and returns 1073741824.
     */
    fun getIncreaseBannerPosition(): Int {
        return ++currentBannerPosition
    }

    /**
     * Rounds down to a multiple of the banner count so bannerPosition lands on the first banner;
     * with 4 banners, 1073741823 has remainder 3 and becomes 1073741820.
     */
    fun calculateBannerPosition() {
        val remainderPosition = currentBannerPosition % bannerCampaigns.size
        if (remainderPosition != 0) {
            currentBannerPosition -= remainderPosition
        }
    }

    /**
     * Runs for the initial load and for every poll; an empty response emits BannerEmpty each time,
     * even mid-polling.
     */
    private fun loadCampaignTopBanner() {
        viewModelScope.launch(Dispatchers.Main) {
            runCatching {
                campaignRepository.loadCampaignTopBanner(WelmeTo.config.encrypt())
            }.onSuccess {
                when (it.data.isNotEmpty()) {
                    true -> {
                        if (isFirstLoadBanner) {
                            isFirstLoadBanner = false
                            bannerCampaigns.addAll(it.data)
                            // The list is filled before this wait, so collectors receive
                            // LoadCampaignTopBanner only after uiConfig.board_bg_keeptime
                            // milliseconds have passed.
                            delay(WelmeTo.uiConfig.board_bg_keeptime)
                            _offerwallUiState.emit(OfferWallUiState.LoadCampaignTopBanner)
                        } else {
                            // Poll results replace pollingCampaigns wholesale and emit nothing;
                            // bannerCampaigns is left unchanged.
                            pollingCampaigns.clear()
                            pollingCampaigns.addAll(it.data)
                        }
                    }
                    else -> {
                        _offerwallUiState.emit(OfferWallUiState.BannerEmpty)
                    }
                }
            }.onFailure {
                when (it) {
                    is UnknownHostException -> {
                        Log.d(TAG, "[loadCampaignTopBanner] UnknownHostException : ${it.message}")
                        _offerwallUiState.emit(OfferWallUiState.ConnectionError)
                    }
                    else -> {
                        Log.d(TAG, "[loadCampaignTopBanner] Exception : ${it.message}")
                        _offerwallUiState.emit(OfferWallUiState.Exception)
                    }
                }
            }
        }
    }

    /**
     * index must be a real list index, not the virtual position; each URL goes out in its own
     * coroutine, and a failed send is only logged.
     */
    fun sendImpressionTracker(index: Int) {
        // Held here, since polled banners may replace a shorter list while a request is in flight.
        val campaign = bannerCampaigns[index]
        campaign.imp_trackers.forEach { url ->
            viewModelScope.launch {
                try {
                    LogUtil.p(TAG, "sendImpressionTracker : ${campaign.id}, ${campaign.title}, $url")
                    Retrofit.apiService.sendTracker(url)
                } catch (e: Exception) {
                    LogUtil.p(TAG, "sendImpressionTracker error : ${campaign.id}, ${campaign.title}, $url, ${e.message}")
                }
            }
        }
        // Each coroutine already captured its url, so clearing here leaves launched requests
        // alone; a second call for the same banner sends nothing.
        campaign.imp_trackers.clear()
    }

    fun sendClickTracker(index: Int) {
        // Held here, since polled banners may replace a shorter list while a request is in flight.
        val campaign = bannerCampaigns[index]
        campaign.clk_trackers.forEach { url ->
            viewModelScope.launch {
                try {
                    LogUtil.p(TAG, "sendClickTracker : ${campaign.id}, ${campaign.title}, $url")
                    Retrofit.apiService.sendTracker(url)
                } catch (e: Exception) {
                    LogUtil.p(TAG, "sendClickTracker error : ${campaign.id}, ${campaign.title}, $url, ${e.message}")
                }
            }
        }
        // Same one-shot rule as impressions: after this, repeated clicks on this campaign send no
        // click trackers.
        campaign.clk_trackers.clear()
    }

    fun handleCampaign(campaign: CampaignData) {
        // move_to is used as a MoveScreen ordinal, so it must lie within that enum's range.
        _moveToScreen = MoveScreen.values()[campaign.move_to]
        _clickedCampaign = campaign

        // Only the non-DETAIL path sends click trackers here, using clickedCampaignPosition, so
        // setClickCampaignPosition must be called first.
        if (campaign.move_to != MoveScreen.DETAIL.ordinal) {
            sendClickTracker(clickedCampaignPosition)
            startJoin(campaign.q)
        } else {
            checkCampaign(campaign.id)
        }
    }

    fun setClickCampaignPosition(position: Int) {
        _clickedCampaignPosition = position
    }

    /**
     * Any failure is logged and swallowed, e.g. an empty bannerCampaigns making the modulo throw.
     */
    fun updateParticipate() {
        try {
            bannerCampaigns[clickedCampaignPosition % bannerCampaigns.size].isJoinEnded.clear()
        } catch (e: Exception) {
            Log.d(TAG, "$e")
        }
    }

    fun updateUnableParticipate() {
        try {
            // Needs isJoinEnded to already hold an element at index 0; otherwise the exception is
            // logged.
            bannerCampaigns[clickedCampaignPosition % bannerCampaigns.size].isJoinEnded.set(0, true)
        } catch (e: Exception) {
            Log.d(TAG, "$e")
        }
    }

    /**
     * The q argument is sent to the server, while _q is later overwritten with the q the response
     * returns.
     */
    private fun startJoin(q: String) {
        viewModelScope.launch(Dispatchers.Main) {
            _offerwallUiState.emit(OfferWallUiState.Loading)
            runCatching {
                campaignRepository.startJoin(q, WelmeTo.config.encrypt())
            }.onSuccess {
                when (it.result) {
                    in Constants.ERROR_CODE_RANGE_600_TO_699 -> {
                        // Inside the 600-699 range, 601 alone means already participated; any
                        // other code in that range means participation is refused.
                        when (it.result) {
                            601 -> {
                                _offerwallUiState.emit(OfferWallUiState.AlreadyParticipated)
                            }
                            else -> {
                                _offerwallUiState.emit(OfferWallUiState.UnableParticipate)
                            }
                        }
                    }
                    0 -> {
                        if (it.data.link.isNotEmpty()) {
                            _q = it.data.q
                            _campaignUrl = it.data.link
                            _offerwallUiState.emit(OfferWallUiState.StartJoin)
                        } else {
                            _offerwallUiState.emit(OfferWallUiState.StartJoinLinkEmpty)
                            // Skips only the response log; Finish below is outside onSuccess and
                            // is still emitted.
                            return@onSuccess
                        }
                    }
                    else -> {
                        _offerwallUiState.emit(OfferWallUiState.Exception)
                    }
                }
                LogUtil.p(TAG, "[startJoin] response : $it")
            }.onFailure {
                LogUtil.d(TAG, "[startJoin] throwable : ${it.message}")
                when (it) {
                    is UnknownHostException -> {
                        _offerwallUiState.emit(OfferWallUiState.ConnectionError)
                    }
                    else -> {
                        _offerwallUiState.emit(OfferWallUiState.Exception)
                    }
                }
            }
            // Emitted after every outcome, success or failure, so the UI can end its Loading
            // state.
            _offerwallUiState.emit(OfferWallUiState.Finish)
        }
    }

    private fun checkCampaign(campaignId: Long) {
        viewModelScope.launch(Dispatchers.Main) {
            _offerwallUiState.emit(OfferWallUiState.Loading)
            runCatching {
                // The campaign id travels as an extra "&campaign_id=" parameter inside the
                // encrypted config string.
                campaignRepository.checkCampaign(WelmeTo.config.encrypt("&campaign_id=$campaignId"))
            }.onSuccess {
                when (it.result) {
                    0 -> {
                        // -1, 0 and 1 map to NONE, COMPLETED and IN_PROGRESS; any other value
                        // falls back to INIT, which is then reported as Exception.
                        _campaignParticipationState = when (it.data) {
                            -1 -> CampaignParticipation.NONE
                            0 -> CampaignParticipation.COMPLETED
                            1 -> CampaignParticipation.IN_PROGRESS
                            else -> CampaignParticipation.INIT
                        }

                        if (campaignParticipationState != CampaignParticipation.INIT) {
                            _offerwallUiState.emit(OfferWallUiState.CheckCampaign)
                        } else {
                            _offerwallUiState.emit(OfferWallUiState.Exception)
                        }
                    }
                    in Constants.ERROR_CODE_RANGE_600_TO_699 -> {
                        // Server errors in the 600 range pass the server's message straight to the
                        // UI.
                        _offerwallUiState.emit(OfferWallUiState.Failed(it.message))
                    }
                    else -> {
                        _offerwallUiState.emit(OfferWallUiState.Exception)
                    }
                }
                LogUtil.p(TAG, "[checkCampaign] response : $it")
            }.onFailure {
                LogUtil.d(TAG, "[checkCampaign] throwable : ${it.message}")
                when (it) {
                    is UnknownHostException -> {
                        _offerwallUiState.emit(OfferWallUiState.ConnectionError)
                    }
                    else -> {
                        _offerwallUiState.emit(OfferWallUiState.Exception)
                    }
                }
            }
            _offerwallUiState.emit(OfferWallUiState.Finish)
        }
    }

    /**
     * The first load runs immediately, and each later poll reloads through the same path; each
     * call builds a new PollingManager and stores it in _pollingManager.
     */
    fun startBannerPolling() {
        loadCampaignTopBanner()

        _pollingManager = PollingManager().apply {
            setPollingCallback(object : PollingManager.PollingCallback {
                override fun onPoll() {
                    loadCampaignTopBanner()
                }
            })
        }
        pollingManager?.startPolling()
    }

    companion object {
        private const val TAG = "OfferWallViewModel"
    }
}

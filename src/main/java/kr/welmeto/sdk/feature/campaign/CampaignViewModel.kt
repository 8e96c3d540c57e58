/*
 * Loads campaign lists, starts a join and checks participation through CampaignRepository, and
 * reports each step to the UI as CampaignUiState values on one shared flow. Each request runs in
 * viewModelScope on the main dispatcher, emits Loading first, then a result state, and on most
 * paths a closing Finish. Loaded campaigns are kept in the campaigns list, which the
 * impression-tracker methods index into. startJoin and checkCampaign store their results in q,
 * campaignUrl and the participation state, which are read through getters once the matching state
 * arrives. Tracker URLs are fired once and then cleared from the campaign that holds them.
 */
package kr.welmeto.sdk.feature.campaign

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.Constants
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.data.remote.Retrofit
import kr.welmeto.sdk.data.remote.repository.campaign.CampaignRepository
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.data.remote.model.config.WelmeToConfig

class CampaignViewModel(
    private val campaignRepository: CampaignRepository = CampaignRepository(),
) : ViewModel() {
    /**
     * Created with no replay, so states emitted while nothing collects are dropped, and emit
     * suspends until every current collector takes the value; a collector that subscribes late
     * misses earlier states.
     */
    private val _campaignsState = MutableSharedFlow<CampaignUiState>()
    val campaignsState: SharedFlow<CampaignUiState> get() = _campaignsState.asSharedFlow()
    /**
     * Filtered result of the last successful loadCampaign, kept in server order whatever
     * sortedType is; impression-tracker indexes refer to this list.
     */
    val campaigns = ArrayList<CampaignData>()
    /**
     * Read only when a load succeeds, so changing it takes effect on the next loadCampaign.
     */
    var sortedType = SortedType.DEFAULT
    var currentSubCategory: Int = CampaignFragment.SUB_CATEGORY_ALL
    var currentCategoryCode: Int = 0
    var hasSubCategories = false
    var hasTrackerOnFirstScreen = false

    private var q = ""
    fun getQ() = q

    private var campaignUrl = ""
    fun getCampaignUrl() = campaignUrl

    /**
     * Only stored here by setMoveScreen and read back with getMoveToScreen.
     */
    private var moveToScreen = MoveScreen.NOTHING
    fun getMoveToScreen() = moveToScreen

    var currentUIType = UIType.LIST

    /**
     * Set through setCampaignData; sendClickTracker fires and clears this object's click trackers.
     */
    var onClickCampaignData = CampaignData()
        private set

    /**
     * Stays INIT until checkCampaign succeeds, and keeps its last value when a later check returns
     * an error code or throws.
     */
    private var campaignParticipationState = CampaignParticipation.INIT
    fun getCampaignParticipationState() = campaignParticipationState

    /**
     * Replaces campaigns with the filtered server list and emits it sorted. Result codes in
     * ERROR_CODE_RANGE_600_TO_699 give Failed with the server message, other non-zero codes give
     * Exception, and both are followed by Finish; on success the collector sees Loading, then
     * LoadCampaign or Empty. A thrown UnknownHostException is reported as ConnectionError.
     */
    internal fun loadCampaign(p: WelmeToConfig, category: Int) {
        viewModelScope.launch(Dispatchers.Main) {
            _campaignsState.emit(CampaignUiState.Loading)

            // 현재 버전의 캠페인(CPI, CPE, CPA, CPS, CPCV, CPSNS, NEWS, QUIZ, CPC)만 필터링
            runCatching { campaignRepository.loadCampaign(p.encrypt(), category) }
                .onSuccess { campaign ->
                    if (campaign.result in Constants.ERROR_CODE_RANGE_600_TO_699) {
                        _campaignsState.emit(CampaignUiState.Failed(campaign.message))
                        _campaignsState.emit(CampaignUiState.Finish)
                    } else if (campaign.result != 0) {
                        LogUtil.d(TAG, campaign.message)
                        _campaignsState.emit(CampaignUiState.Exception)
                        _campaignsState.emit(CampaignUiState.Finish)
                    } else {
                        // Each kept campaign is copied with the SDK's current ui_style, so the
                        // list holds copies rather than the parsed server objects.
                        val filteredCampaigns = campaign.data
                            .isValidCampaignCodeInCurrentVersion()
                            .map {
                                it.copy(
                                    ui_style = WelmeTo.uiConfig.ui_style
                                )
                            }
                        // Cleared and refilled in place, so any holder of this list reference sees
                        // the new content.
                        campaigns.apply {
                            clear()
                            addAll(filteredCampaigns)
                        }

                        if (campaigns.isNotEmpty()) {
                            // DEFAULT emits the campaigns list itself, while the price orders emit
                            // new lists and leave campaigns in server order; e.g. prices 30, 100,
                            // 50 become 100, 50, 30 under PRICE_HIGH. sortedBy is stable, so equal
                            // prices keep their server order.
                            val sortedCampaigns = when (sortedType) {
                                SortedType.DEFAULT -> campaigns
                                SortedType.PRICE_HIGH -> campaigns.sortedByDescending { it.u_price }
                                SortedType.PRICE_LOW -> campaigns.sortedBy { it.u_price }
                            }
                            _campaignsState.emit(CampaignUiState.LoadCampaign(sortedCampaigns))
                        } else {
                            _campaignsState.emit(CampaignUiState.Empty)
                        }
                    }
                }
                .onFailure { throwable ->
                    LogUtil.d(TAG, "throwable : " + throwable.message)
                    if (throwable is UnknownHostException) {
                        _campaignsState.emit(CampaignUiState.ConnectionError)
                    } else {
                        _campaignsState.emit(CampaignUiState.Exception)
                    }
                    _campaignsState.emit(CampaignUiState.Finish)
                }
        }
    }

    /**
     * Asks the server to start joining the campaign identified by q. On result 0 with a non-empty
     * link, it stores the returned q and link before emitting StartJoin, so getQ and
     * getCampaignUrl already hold the new values when StartJoin arrives. Every path ends with
     * Finish after the runCatching chain.
     */
    fun startJoin(q: String) {
        viewModelScope.launch(Dispatchers.Main) {
            _campaignsState.emit(CampaignUiState.Loading)

            runCatching {
                campaignRepository.startJoin(
                    q, WelmeTo.config.encrypt()
                )
            }
                .onSuccess { response ->
                    if (response.result in Constants.ERROR_CODE_RANGE_600_TO_699) {
                        _campaignsState.emit(CampaignUiState.StartJoinFailed(response.message))
                    } else if (response.result != 0) {
                        _campaignsState.emit(CampaignUiState.Exception)
                    } else {
                        if (!response.data.link.isNullOrEmpty()) {
                            // The parameter q shadows the property, so the qualified receiver is
                            // needed to store the server's q.
                            this@CampaignViewModel.q = response.data.q
                            campaignUrl = response.data.link
                            _campaignsState.emit(CampaignUiState.StartJoin)
                        } else {
                            _campaignsState.emit(CampaignUiState.Failed(SERVER_ERROR_MESSAGE))
                            // Skips only the response log below; Finish is still emitted after the
                            // runCatching chain.
                            return@onSuccess
                        }
                    }
                    LogUtil.p(TAG, "[startJoin] response : $response")
                }
                .onFailure { throwable ->
                    LogUtil.d(TAG, "[startJoin] throwable : " + throwable.message)

                    if (throwable is UnknownHostException) {
                        _campaignsState.emit(CampaignUiState.ConnectionError)
                    } else {
                        _campaignsState.emit(CampaignUiState.Exception)
                    }
                }
            _campaignsState.emit(CampaignUiState.Finish)
        }
    }

    /**
     * Asks the server for the user's state in the given campaign; the id is appended to the config
     * string before it is encrypted.
     */
    fun checkCampaign(campaignId: Long) {
        viewModelScope.launch(Dispatchers.Main) {
            _campaignsState.emit(CampaignUiState.Loading)
            runCatching {
                campaignRepository.checkCampaign(
                    WelmeTo.config.encrypt("&campaign_id=$campaignId")
                )
            }
                .onSuccess { response ->
                    if (response.result in Constants.ERROR_CODE_RANGE_600_TO_699) {
                        _campaignsState.emit(CampaignUiState.Failed(response.message))
                    } else if (response.result != 0) {
                        _campaignsState.emit(CampaignUiState.Exception)
                    } else {
                        // Server code mapping: -1 is NONE, 0 is COMPLETED, 1 is IN_PROGRESS; any
                        // other number maps to INIT, which is then reported as Exception.
                        campaignParticipationState = when (response.data) {
                            -1 -> CampaignParticipation.NONE
                            0 -> CampaignParticipation.COMPLETED
                            1 -> CampaignParticipation.IN_PROGRESS
                            else -> CampaignParticipation.INIT
                        }

                        if (campaignParticipationState == CampaignParticipation.INIT) {
                            _campaignsState.emit(CampaignUiState.Exception)
                        } else {
                            _campaignsState.emit(CampaignUiState.CheckCampaign)
                        }
                    }
                    LogUtil.p(TAG, "[checkCampaign] response : $response")
                }
                .onFailure { throwable ->
                    LogUtil.d(TAG, "[checkCampaign] throwable : " + throwable.message)

                    if (throwable is UnknownHostException) {
                        _campaignsState.emit(CampaignUiState.ConnectionError)
                    } else {
                        _campaignsState.emit(CampaignUiState.Exception)
                    }
                }
            _campaignsState.emit(CampaignUiState.Finish)
        }
    }

    fun setMoveScreen(moveScreen: MoveScreen) {
        moveToScreen = moveScreen
    }

    fun setCampaignData(campaignData: CampaignData) {
        onClickCampaignData = campaignData
    }

    /**
     * Launches one coroutine per impression URL and then empties the list, so a later check of the
     * same campaign sends nothing; each send failure is logged and does not stop the others.
     */
    private fun sendImpressionTracker(index: Int) {
        // Held here, since a reload may empty or shorten campaigns while a request is in flight.
        val campaign = campaigns[index]
        campaign.imp_trackers.forEach {
            viewModelScope.launch {
                try {
                    LogUtil.p(
                        TAG,
                        "sendImpressionTracker : ${campaign.id}, ${campaign.title}, $it"
                    )
                    Retrofit.apiService.sendTracker(it)
                } catch (e: Exception) {
                    LogUtil.p(
                        TAG,
                        "sendImpressionTracker error : ${campaign.id}, ${campaign.title}, $it, ${e.message}"
                    )
                }
            }
        }
        // Cleared right after the launches; each coroutine holds its own URL string, not the list.
        campaign.imp_trackers.clear()
    }

    /**
     * Fires the click trackers of the campaign stored by setCampaignData, at most once for that
     * object, because its list is emptied after launching.
     */
    fun sendClickTracker() {
        onClickCampaignData.clk_trackers.forEach {
            viewModelScope.launch {
                try {
                    LogUtil.p(
                        TAG,
                        "sendClickTracker : ${onClickCampaignData.id}, ${onClickCampaignData.title}, $it"
                    )
                    Retrofit.apiService.sendTracker(it)
                } catch (e: Exception) {
                    LogUtil.p(
                        TAG,
                        "sendClickTracker error : ${onClickCampaignData.id}, ${onClickCampaignData.title}, $it, ${e.message}"
                    )
                }
            }
        }
        onClickCampaignData.clk_trackers.clear()
    }

    private fun hasImpressionTracker(index: Int) = campaigns[index].imp_trackers.isNotEmpty()

    /**
     * Inclusive range: start 2 and end 5 check indexes 2, 3, 4 and 5; a start above end checks
     * nothing.
     */
    fun checkImpressionTracker(startIndex: Int, endIndex: Int) {
        LogUtil.p("${TAG}checkImpressionTracker", "start : $startIndex end : $endIndex")
        (startIndex..endIndex).forEach {
            checkImpressionTracker(it)
        }
    }

    /**
     * Checks the campaign of a shown row, found in campaigns by equality: the shown list may be
     * filtered and sorted, so its positions are not indexes of campaigns.
     */
    fun checkImpressionTracker(campaign: CampaignData) {
        // indexOf returns -1 when no equal campaign is in the list, which throws in
        // hasImpressionTracker and is caught below.
        checkImpressionTracker(campaigns.indexOf(campaign))
    }

    fun checkImpressionTracker(index: Int) {
        LogUtil.p("${TAG}checkImpressionTracker", index.toString())
        // Catching per index lets an out-of-range index, e.g. after a reload shortened campaigns,
        // be skipped without stopping the range loop.
        try {
            if (hasImpressionTracker(index)) {
                sendImpressionTracker(index)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Keeps campaigns whose type is one of the listed codes and that also have a positive u_price,
     * a non-empty title and a move_to of 1, 2 or 3. For example, a CPC campaign with u_price 0 is
     * dropped, as is one with move_to 4.
     */
    private fun List<CampaignData>.isValidCampaignCodeInCurrentVersion(): List<CampaignData> {
        val currentVersionCampaignCodeList = setOf(
            CampaignType.CPI.code, // 앱 설치
            CampaignType.CPE.code, // 앱 실행
            CampaignType.CPCV.code, // 동영상
            CampaignType.CPSNS.code, // SNS
            CampaignType.CPA.code, // 회원가입
            CampaignType.CPS.code, // 구매
            CampaignType.NEWS.code, // 뉴스
            CampaignType.QUIZ.code, // 퀴즈
            CampaignType.CPC.code, // 웹방문
        )

        return this.filter { it.type in currentVersionCampaignCodeList }
            .filter { it.u_price > 0 && it.title != "" && it.move_to in 1..3 }
    }

    companion object {
        private const val SERVER_ERROR_MESSAGE = "서버 데이터에 문제가 발생하였습니다.\n잠시 후 다시 시도해주세요."
        private val TAG = "CampaignViewModel"
    }

    /**
     * Emits a lone Finish, e.g. to close a loading state; the returned Job lets a caller wait for
     * the emission.
     */
    fun progressFinish(): Job = viewModelScope.launch(Dispatchers.Main) {
        _campaignsState.emit(CampaignUiState.Finish)
    }

    /**
     * Builds an #AARRGGBB color string from the uikit config: the opacity percent is scaled to
     * 0..255 and written as two hex digits. For example, 50 gives 50 * 255 / 100 = 127, hex 7f, so
     * color #123456 yields #7f123456; 5 gives 12, padded to 0c. Any exception keeps the white
     * default.
     */
    fun getBackgroundOpacity(): String {
        var backgroundOpacity = "#ffffff"

        try {
            val opacity = (WelmeTo.uikitConfig.main_bg_opacity * 255 / 100).toString(16)

            backgroundOpacity =
                "#${opacity.padStart(2, '0')}${WelmeTo.uikitConfig.main_bg_color.replace("#", "")}"
        } catch (e: Exception) {
            // keep the default color
        }

        return backgroundOpacity
    }
}

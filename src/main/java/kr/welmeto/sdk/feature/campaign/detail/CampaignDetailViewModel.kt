/*
 * Runs the join flow for one campaign's detail screen and reports each step as a state on
 * campaignDetailState. startJoin asks the remote repository to begin participation and keeps the
 * returned q and link; for type CPI or CPE campaigns with a bundle, it also saves a row in the
 * local database. endJoin sends q back to finish the join, then deletes that row. readCampaign and
 * updateCpiCampaign restore q and link from the saved row, so endJoin can run in a later session.
 * setCampaignDetailVO should be called first, because every method reads campaign.
 */
package kr.welmeto.sdk.feature.campaign.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import java.net.UnknownHostException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.Constants
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.data.local.db.Campaign
import kr.welmeto.sdk.data.local.db.CampaignType
import kr.welmeto.sdk.data.local.repository.CampaignDBRepository
import kr.welmeto.sdk.data.remote.Retrofit
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.data.remote.repository.campaign.CampaignRepository
import kr.welmeto.sdk.feature.campaign.DetailScreenType
import kr.welmeto.sdk.feature.campaign.UIType

/**
 * campaignRepository has a default, but campaignDBRepository has none, so whatever creates this
 * ViewModel must supply it.
 */
class CampaignDetailViewModel(
    private val campaignRepository: CampaignRepository = CampaignRepository(),
    private val campaignDBRepository: CampaignDBRepository
) : ViewModel() {
    var uiType: UIType = UIType.LIST

    /**
     * Created with no replay or buffer, so emit suspends until current collectors take the value,
     * and an event emitted with no collector is lost.
     */
    private val _campaignDetailState = MutableSharedFlow<CampaignDetailState>()
    val campaignDetailState: SharedFlow<CampaignDetailState>
        get() = _campaignDetailState.asSharedFlow()

    var campaign: CampaignData = CampaignData()
        private set
    var dbCampaign: Campaign? = null
    var isJoin: Boolean = false
        private set
    /**
     * Set only by a successful start and never cleared here, so every later startJoin skips the
     * network and emits MoveUrlPage.
     */
    private var isStarted: Boolean = false
    var endJoin: Boolean = false
        private set
    var link = ""
        private set
    /**
     * Holds the token that endJoin sends. It stays empty until startJoin succeeds or readCampaign
     * finds a saved row.
     */
    var q = ""
        private set

    var detailScreenType: DetailScreenType = DetailScreenType.DEFAULT

    fun setCampaignDetailVO(campaign: CampaignData) {
        this.campaign = campaign
    }

    /**
     * 캠페인 참여하기 시작
     */
    private var startJoinJob: Job? = null

    fun startJoin() {
        // A call while a start is still in flight sends nothing, so a double tap joins once.
        if (startJoinJob?.isActive == true) return
        startJoinJob = viewModelScope.launch(Dispatchers.Main) {
            _campaignDetailState.emit(CampaignDetailState.Loading)

            // On a repeat call after success, the sequence is Loading, MoveUrlPage, Finish, and no
            // request is made.
            if (isStarted) {
                _campaignDetailState.emit(CampaignDetailState.MoveUrlPage)
            } else {
                runCatching {
                    campaignRepository.startJoin(campaign.q, WelmeTo.config.encrypt())
                }.onSuccess {
                    // A result of 0 is success. A code inside
                    // Constants.ERROR_CODE_RANGE_600_TO_699 becomes Failed, carrying the server's
                    // message and code. Any other nonzero code becomes Exception.
                    if (it.result != 0) {
                        if (it.result in Constants.ERROR_CODE_RANGE_600_TO_699) {
                            _campaignDetailState.emit(CampaignDetailState.Failed(it.message, it.result))
                        } else {
                            _campaignDetailState.emit(CampaignDetailState.Exception)
                        }
                    } else {
                        // These fields are set before StartJoin is emitted, so a collector that
                        // reacts to StartJoin already sees the new link and q.
                        isStarted = true
                        isJoin = true
                        link = it.data.link
                        q = it.data.q

                        // 정상적일 때만 CampaignDetailState.StartJoin로 분기
                        _campaignDetailState.emit(CampaignDetailState.StartJoin)

                        // Compares against the companion constants 1 and 2. writeCampaign launches
                        // its own coroutine, so Finish can be emitted before the row is stored.
                        if (campaign.type == CPI || campaign.type == CPE) {
                            if (campaign.bundle.isNotEmpty()) writeCampaign()
                        }
                    }

                    LogUtil.p(TAG, "[startJoin] response : $it")
                }.onFailure {
                    LogUtil.d(TAG, "[startJoin] throwable : ${it.message}")
                    // UnknownHostException means the host name could not be resolved and maps to
                    // ConnectionError. Every other throwable maps to Exception.
                    if (it is UnknownHostException) {
                        _campaignDetailState.emit(CampaignDetailState.ConnectionError)
                    } else {
                        _campaignDetailState.emit(CampaignDetailState.Exception)
                    }
                }
            }
            // Emitted on every path, including MoveUrlPage and all failures, so a collector can
            // always end its loading display here.
            _campaignDetailState.emit(CampaignDetailState.Finish)
        }

    }

    /**
     * 캠페인 참여하기 완료
     */
    fun endJoin() {
        viewModelScope.launch(Dispatchers.Main) {
            _campaignDetailState.emit(CampaignDetailState.Loading)

            runCatching {
                // Sends q from the start response or from the saved row, not campaign.q.
                campaignRepository.endJoin(q, WelmeTo.config.encrypt())
            }.onSuccess {
                if (it.result != 0) {
                    if (it.result in Constants.ERROR_CODE_RANGE_600_TO_699) {
                        _campaignDetailState.emit(CampaignDetailState.Failed(it.message, it.result))
                    } else {
                        _campaignDetailState.emit(CampaignDetailState.Exception)
                    }
                } else {
                    // The row is deleted only after a zero result, so a failed end keeps q
                    // available for a retry.
                    endJoin = true
                    _campaignDetailState.emit(CampaignDetailState.EndJoin)
                    deleteCampaign()
                }

                LogUtil.p(TAG, "[endJoin] response : $it")
            }.onFailure {
                LogUtil.d(TAG, "[endJoin] throwable : ${it.message}")

                if (it is UnknownHostException) {
                    _campaignDetailState.emit(CampaignDetailState.ConnectionError)
                } else {
                    _campaignDetailState.emit(CampaignDetailState.Exception)
                }
            }

            _campaignDetailState.emit(CampaignDetailState.Finish)
        }

    }

    fun readCampaign() {
        viewModelScope.launch(Dispatchers.Main) {
            // Both branches emit ReadCampaign. On null, dbCampaign, q and link keep their current
            // values.
            val result = campaignDBRepository.getCampaign(campaign.id)
            if (result == null) {
                _campaignDetailState.emit(CampaignDetailState.ReadCampaign(result))
            } else {
                LogUtil.p(TAG, "read db : $result")
                dbCampaign = result
                q = result.q
                link = result.link
                _campaignDetailState.emit(CampaignDetailState.ReadCampaign(result))
            }
        }
    }

    /**
     * Same lookup as readCampaign, but it emits UpdateCtaForCPI instead.
     */
    fun updateCpiCampaign() {
        viewModelScope.launch(Dispatchers.Main) {
            val result = campaignDBRepository.getCampaign(campaign.id)
            if (result == null) {
                _campaignDetailState.emit(CampaignDetailState.UpdateCtaForCPI(result))
            } else {
                LogUtil.p(TAG, "read db : $result")
                dbCampaign = result
                q = result.q
                link = result.link
                _campaignDetailState.emit(CampaignDetailState.UpdateCtaForCPI(result))
            }
        }
    }

    /**
     * Only launches a coroutine and returns at once, so callers do not wait for the database
     * write.
     */
    private suspend fun writeCampaign() {
        viewModelScope.launch(Dispatchers.Main) {
            val item = campaignDBRepository.getCampaign(campaign.id)
            // An existing row keeps its type and bundle. startedAt, tx_id, q and link are
            // refreshed, since readCampaign restores q and link together.
            if (item != null) {
                // The copy keeps id, campaignType, bundle and updatedAt from the stored row, and
                // refreshes the start time, tx_id, q and link.
                val updateItem = item.copy(
                    startedAt = System.currentTimeMillis(),
                    txId = campaign.tx_id,
                    q = q,
                    link = link
                )
                campaignDBRepository.insertCampaign(updateItem)
                // Logs the stored row with a new startedAt, not updateItem, so the logged q, link
                // and tx_id are the old values.
                LogUtil.p(TAG, "db write : ${item.copy(startedAt = System.currentTimeMillis())}")
            } else {
                // Type 1 maps to CPI. Otherwise the type is CPE, since startJoin calls this method
                // only for types 1 and 2.
                val type = if (campaign.type == CPI) CampaignType.CPI else CampaignType.CPE
                // updatedAt and startedAt each read the clock separately, so they can differ by a
                // millisecond.
                val newItem = Campaign(
                    id = campaign.id,
                    updatedAt = System.currentTimeMillis(),
                    campaignType = type,
                    bundle = campaign.bundle,
                    startedAt = System.currentTimeMillis(),
                    txId = campaign.tx_id,
                    q = q,
                    link = link
                )
                campaignDBRepository.insertCampaign(newItem)
                LogUtil.p(TAG, "db write : $newItem")
            }
        }
    }

    private fun deleteCampaign() {
        viewModelScope.launch(Dispatchers.Main) {
            campaignDBRepository.deleteCampaign(campaign.id)
        }
    }

    /**
     * 클릭 트래커 이벤트 전송
     */

    fun sendClickTracker() {
        // Starts one coroutine per tracker URL. A failed send is logged and does not stop the
        // others.
        campaign.clk_trackers.forEach {
            viewModelScope.launch {
                try {
                    LogUtil.p(TAG, "sendClickTracker : ${campaign.id}, ${campaign.title}, $it")
                    Retrofit.apiService.sendTracker(it)
                } catch (e: Exception) {
                    LogUtil.p(TAG, "sendClickTracker error : ${campaign.id}, ${campaign.title}, $it, ${e.message}")
                }
            }
        }
        // Runs right after the launches. Each coroutine already holds its own URL, so clearing the
        // list does not cancel those sends, and a second call sends nothing.
        campaign.clk_trackers.clear()
    }

    companion object {
        private const val TAG = "CampaignDetailViewModel"
        /**
         * Compared with campaign.type. Only these two values lead to a database write.
         */
        const val CPI = 1
        const val CPE = 2
    }
}

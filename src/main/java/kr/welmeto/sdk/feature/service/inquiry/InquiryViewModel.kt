/*
 * Holds the inquiry form's picked campaign ids, the phone and email patterns, and a SharedFlow of
 * InquiryUiState for InquiryFragment. setProductData stores the ids when a campaign is picked.
 * sendInquiry starts sendInquiryRequest in viewModelScope with the form values, and the form
 * learns the outcome from inquiryUiState.
 */
package kr.welmeto.sdk.feature.service.inquiry

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch
import kr.welmeto.sdk.data.remote.repository.service.ServiceRepository

/**
 * Inquiry form of the service screen. Validation and the request are in sendInquiryRequest
 * (InquiryViewModelSendInquiry.kt).
 */
internal class InquiryViewModel : ViewModel() {

    /**
     * No replay and no buffer, so emit waits for the collector, and a state emitted while nothing
     * collects is lost.
     */
    internal val _inquiryState = MutableSharedFlow<InquiryUiState>()
    /**
     * A read-only view of _inquiryState: every collector sees the same emissions, but only the
     * ones made while it is collecting.
     */
    val inquiryUiState: SharedFlow<InquiryUiState> get() = _inquiryState.asSharedFlow()

    internal val serviceRepository = ServiceRepository()

    /** Ids of the campaign picked for the inquiry. txId -1 means none was picked. */
    internal var eventId: Long = 0L
        private set
    internal var productId: Long = 0L
        private set
    internal var txId: Long = -1L
        private set

    /** 휴대폰 번호: 010-1234-5678, 01012345678, 011-123-4567 ... */
    internal val phoneNumberRegex = Regex("^01[016789]-?\\d{3,4}-?\\d{4}$")

    /** 이메일: local@domain.tld */
    internal val emailRegex = Regex("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$")

    /**
     * Stores the values as given, with no check; they stay until the next call or until the model
     * is cleared.
     */
    fun setProductData(eventId: Long, productId: Long, txId: Long) {
        this.eventId = eventId
        this.productId = productId
        this.txId = txId
    }

    /**
     * 문의 등록. campaignId is the picked campaign's title, sent as the inquiry title.
     */
    fun sendInquiry(
        campaignId: String,
        name: String,
        phone: String,
        email: String,
        contents: String,
        isAgree: Boolean
    ) {
        // Returns at once; the request runs in viewModelScope and is cancelled if the model is
        // cleared before it finishes.
        viewModelScope.launch {
            sendInquiryRequest(
                title = campaignId,
                mdn = phone,
                email = email,
                name = name,
                contents = contents,
                isAgreePrivacy = isAgree
            )
        }
    }

    /**
     * States handled by InquiryFragment.handleInquiryUiState.
     */
    sealed class InquiryUiState {
        /** 로딩 시작 */
        object Loading : InquiryUiState()
        /** 로딩 종료: 모든 요청의 마지막 상태 */
        object Finish : InquiryUiState()
        /** 문의 등록 성공 */
        object Inquiry : InquiryUiState()
        /** api 코드와 메시지가 있을 시 */
        data class Failed(val message: String) : InquiryUiState()
        /** exception 일 때 */
        object Exception : InquiryUiState()
        /** 네트워크 연결 오류 시 */
        object ConnectionError : InquiryUiState()
        /** 캠페인 미선택 */
        object InputErrorCampaign : InquiryUiState()
        /** 이름 미입력 */
        object InputErrorName : InquiryUiState()
        /** 이메일 미입력 */
        object InputErrorEmail : InquiryUiState()
        /** 이메일 형식 오류 */
        object InputErrorEmailRegex : InquiryUiState()
        /** 전화번호 미입력 */
        object InputErrorPhone : InquiryUiState()
        /** 전화번호 형식 오류 */
        object InputErrorPhoneRegex : InquiryUiState()
        /** 문의 내용 미입력 */
        object InputErrorInquiry : InquiryUiState()
        /** 개인정보 수집 미동의 */
        object InputErrorPrivacy : InquiryUiState()
    }

    companion object {
        const val TAG = "InquiryViewModel"
    }
}

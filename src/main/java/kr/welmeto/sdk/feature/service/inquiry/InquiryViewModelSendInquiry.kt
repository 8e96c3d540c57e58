/*
 * Checks the inquiry form fields and, when all pass, builds an encrypted query string and sends it
 * through the view model's repository. Each step is reported by emitting a UI state to
 * _inquiryState. A rejected form yields exactly one input-error state, and server results or
 * exceptions map to success, message, connection-error or exception states. Every call ends by
 * emitting Finish.
 */
package kr.welmeto.sdk.feature.service.inquiry

import java.net.UnknownHostException

import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.Constants
import kr.welmeto.sdk.core.common.extension.toQueryValue
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.feature.service.inquiry.InquiryViewModel.InquiryUiState

/**
 * 문의 등록 요청
 *
 * @param title       제목
 * @param mdn         휴대번호
 * @param email       이메일
 * @param name        이름
 * @param contents    문의 내용
 * @param isAgreePrivacy  약관 동의 여부
 */

internal suspend fun InquiryViewModel.sendInquiryRequest(
    title: String,
    mdn: String,
    email: String,
    name: String,
    contents: String,
    isAgreePrivacy: Boolean
) {
    // All eight checks must hold to send; if any fails, the when below reports it.
    if (title.isNotEmpty() && mdn.matches(phoneNumberRegex) && mdn.isNotEmpty() && email.matches(emailRegex) && email.isNotEmpty() && name.isNotEmpty() && contents.isNotEmpty() && isAgreePrivacy)
    {
        /** 문자열 암호화 */
        val text = StringBuilder("&contents=${contents.toQueryValue()}&name=${name.toQueryValue()}&email=${email.toQueryValue()}&mdn=${mdn.toQueryValue()}").apply {
            // A txId of -1L means no transaction, so the event, campaign and tx ids are appended
            // only otherwise, e.g. txId 5 appends "&tx_id=5" after the other two ids.
            if (txId != -1L) {
                append("&event_id=${eventId}&campaign_id=${productId}&tx_id=${txId}")
            }
        }.toString().run { WelmeTo.config.encrypt(this) }

        // Loading is emitted inside runCatching, so an exception from either the emit or the
        // request ends in onFailure.
        runCatching {
            _inquiryState.emit(InquiryUiState.Loading)

            serviceRepository.sendInquiry(text)
        }.onSuccess { response ->
            /** 서버에서 정상적으로 요청을 받은 경우 */
            if (response.result == 0) {
                _inquiryState.emit(InquiryUiState.Inquiry)
            } else if (response.result in Constants.ERROR_CODE_RANGE_600_TO_699) {
                // Results from 600 to 699 carry a server message that is passed on through Failed.
                _inquiryState.emit(InquiryUiState.Failed(response.message))
            } else {
                // Any other nonzero result is logged and reported only as a generic Exception.
                LogUtil.d(
                    InquiryViewModel.TAG,
                    response.message
                )

                _inquiryState.emit(InquiryUiState.Exception)
            }

            // The full response is logged after the state is emitted, for every result code.
            LogUtil.p(
                InquiryViewModel.TAG,
                "[sendInquiry] response : $response"
            )
        }.onFailure { throwable ->
            /** 비정상적으로 서버 요청이 실패한 경우 */
            LogUtil.d(
                InquiryViewModel.TAG,
                "[sendInquiry] throwable : ${throwable.message}"
            )

            // An unresolvable host is reported as a connection problem; all other throwables
            // become Exception.
            if (throwable is UnknownHostException) {
                _inquiryState.emit(InquiryUiState.ConnectionError)
            } else {
                _inquiryState.emit(InquiryUiState.Exception)
            }
        }
    } else {
        // Fields are checked in a fixed order, so only the first failure is reported, e.g. an
        // empty name plus a bad email gives InputErrorName.
        when {
            title.isEmpty() -> {
                _inquiryState.emit(InquiryUiState.InputErrorCampaign)
            }
            name.isEmpty() -> {
                _inquiryState.emit(InquiryUiState.InputErrorName)
            }
            email.isEmpty() -> {
                _inquiryState.emit(InquiryUiState.InputErrorEmail)
            }
            !email.matches(emailRegex) -> {
                _inquiryState.emit(
                    InquiryUiState.InputErrorEmailRegex
                )
            }
            mdn.isEmpty() -> {
                _inquiryState.emit(InquiryUiState.InputErrorPhone)
            }
            !mdn.matches(phoneNumberRegex) -> {
                _inquiryState.emit(
                    InquiryUiState.InputErrorPhoneRegex
                )
            }
            contents.isEmpty() -> {
                _inquiryState.emit(
                    InquiryUiState.InputErrorInquiry
                )
            }
            !isAgreePrivacy -> {
                _inquiryState.emit(InquiryUiState.InputErrorPrivacy)
            }
        }
    }

    // Emitted on every path, whether the request was sent or the input was rejected.
    _inquiryState.emit(InquiryUiState.Finish)
}

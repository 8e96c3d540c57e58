/*
 * Passes each service-centre call straight to Retrofit.apiService, so results and exceptions reach
 * the caller unchanged. Because the class is internal, only code inside this module can see it.
 */
package kr.welmeto.sdk.data.remote.repository.service

import kr.welmeto.sdk.data.remote.Retrofit

/**
 * Service-centre calls of the offer-wall server: the two histories and the inquiry.
 */
internal class ServiceRepository {
    suspend fun loadParticipationHistory(p: String) = Retrofit.apiService.loadParticipationHistory(p)

    suspend fun loadAccumulationHistory(p: String) = Retrofit.apiService.loadAccumulationHistory(p)

    suspend fun sendInquiry(p: String) = Retrofit.apiService.sendInquiry(p)
}

/*
 * Forwards each campaign call unchanged to the shared Retrofit.apiService. It adds no caching,
 * retry or error handling, so a failed request's exception reaches the calling coroutine. Every
 * method is suspend and must run inside a coroutine.
 */
package kr.welmeto.sdk.data.remote.repository.campaign

import kr.welmeto.sdk.data.remote.Retrofit

/**
 * Campaign calls of the offer-wall server. p is WelmeToConfig.encrypt's answer.
 */
class CampaignRepository {
    suspend fun loadCampaign(p: String, category: Int) = Retrofit.apiService.loadCampaign(p, category)

    suspend fun loadCampaignTopBanner(p: String) = Retrofit.apiService.loadCampaignTopBanner(p)

    suspend fun startJoin(q: String, p: String) = Retrofit.apiService.startJoin(q, p)

    suspend fun checkCampaign(p: String) = Retrofit.apiService.checkCampaign(p)

    suspend fun endJoin(q: String, p: String) = Retrofit.apiService.endJoin(q, p)
}

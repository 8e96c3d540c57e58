/*
 * Declares the offer-wall server's endpoints as Retrofit suspend functions. The paths are relative
 * to the base URL that Retrofit builds from WelmeTo.serverUrl. Each call carries the encrypted p;
 * campaign start and end also take q. Responses go through the kotlinx serialization converter,
 * and a non-2xx status or a parse failure throws from the call. sendTracker is the exception: its
 * Response reports the status instead.
 */
package kr.welmeto.sdk.data.remote

import kr.welmeto.sdk.data.remote.model.ResultResponse
import kr.welmeto.sdk.data.remote.model.campaign.Campaign
import kr.welmeto.sdk.data.remote.model.campaign.CheckResponse
import kr.welmeto.sdk.data.remote.model.campaign.JoinResponse
import kr.welmeto.sdk.data.remote.model.config.OfferWallConfiguration
import kr.welmeto.sdk.data.remote.model.service.ServiceResponse
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The offer-wall server's API. p is the encrypted, already URL-encoded query of WelmeToConfig.
 */
internal interface ApiService {
    /**
     * encoded = true makes Retrofit add p as it is, so p must already be URL-encoded; otherwise a
     * Base64 "+" would reach a form-decoding server as a space.
     */
    @GET("offerwall/config")
    suspend fun loadConfiguration(@Query("p", encoded = true) p: String): OfferWallConfiguration

    @GET("offerwall/campaigns")
    suspend fun loadCampaign(
        @Query("p", encoded = true) p: String,
        @Query("category") category: Int
    ): Campaign

    @GET("offerwall/banners")
    suspend fun loadCampaignTopBanner(@Query("p", encoded = true) p: String): Campaign

    /**
     * q is not marked encoded, so Retrofit percent-encodes it itself.
     */
    @GET("campaign/start")
    suspend fun startJoin(@Query("q") q: String, @Query("p", encoded = true) p: String): JoinResponse

    @GET("campaign/check")
    suspend fun checkCampaign(@Query("p", encoded = true) p: String): CheckResponse

    @GET("campaign/end")
    suspend fun endJoin(@Query("q") q: String, @Query("p", encoded = true) p: String): ResultResponse

    @GET("service/participation")
    suspend fun loadParticipationHistory(@Query("p", encoded = true) p: String): ServiceResponse

    @GET("service/accumulation")
    suspend fun loadAccumulationHistory(@Query("p", encoded = true) p: String): ServiceResponse

    @GET("service/inquiry")
    suspend fun sendInquiry(@Query("p", encoded = true) p: String): ResultResponse

    /** Impression and click trackers are whole URLs. */
    @GET
    suspend fun sendTracker(@Url url: String): Response<ResponseBody>
}

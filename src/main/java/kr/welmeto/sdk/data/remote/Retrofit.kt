/*
 * Builds and caches the single ApiService for the current server address. apiService makes
 * WelmeTo.serverUrl end with a slash, reuses the cached service when that address is unchanged,
 * and otherwise builds a new client and replaces both fields.
 */
package kr.welmeto.sdk.data.remote

import java.util.concurrent.TimeUnit
import kotlinx.serialization.json.Json
import kr.welmeto.sdk.WelmeTo
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.converter.kotlinx.serialization.asConverterFactory

/**
 * The API client for the server address the host app gives (WelmeTo.serverUrl). It is built on
 * first use and again whenever that address changes.
 */
internal object Retrofit {
    private val json = Json {
        // Unknown response fields are skipped instead of failing the parse.
        ignoreUnknownKeys = true
        // A null for a non-null field, or an unknown enum value, takes the property's default
        // instead of failing.
        coerceInputValues = true
    }
    private var baseUrl: String? = null
    private var service: ApiService? = null

    val apiService: ApiService
        /**
         * Synchronized, so two threads reading at once don't both build a client, and baseUrl and
         * service always change together.
         */
        @Synchronized get() {
            // Retrofit requires a base URL that ends in "/", so a slash is appended when missing;
            // an address with or without it maps to the same cached service.
            val url = WelmeTo.serverUrl.let { if (it.endsWith("/")) it else "$it/" }
            return service?.takeIf { baseUrl == url } ?: retrofit2.Retrofit.Builder()
                .baseUrl(url)
                .client(
                    OkHttpClient.Builder()
                        .connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(10, TimeUnit.SECONDS)
                        .build()
                )
                .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
                .build()
                .create(ApiService::class.java)
                .also {
                    baseUrl = url
                    service = it
                }
        }
}

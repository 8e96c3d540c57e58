/*
 * Serializable response envelope holding a Data payload, a message string and an integer result.
 */
package kr.welmeto.sdk.data.remote.model.service

import kotlinx.serialization.Serializable

@Serializable
internal data class ServiceResponse(
    val data: Data,
    val message: String,
    val result: Int
)

package kr.welmeto.sdk.data.remote.model

import kotlinx.serialization.Serializable

/**
 * An answer that carries only its result code and message (end join, inquiry).
 */
@Serializable
data class ResultResponse(
    val message: String = "",
    val result: Int = -1
)

package kr.welmeto.sdk.data.remote.model.service

import kotlinx.serialization.Serializable

/**
 * A history answer: its rows and the information text shown above the campaign picker.
 */
@Serializable
data class Data(
    val information: String = "",
    val list: ArrayList<Product> = arrayListOf()
)

/*
 * Holds app, device and user identifiers as strings and turns them into one encrypted, URL-encoded
 * value. encrypt builds a query string from the fields, AES-encodes it with a key and IV read from
 * native code, then URL-encodes the ciphertext. The native library is loaded in init, so any
 * instance can call the external getters. Only isDebug and isInitialized are mutable; every other
 * field is fixed at construction and defaults to an empty string.
 */
package kr.welmeto.sdk.data.remote.model.config

import kr.welmeto.sdk.core.common.extension.toQueryValue
import kr.welmeto.sdk.core.common.util.EncryptUtil
import kr.welmeto.sdk.core.common.util.LogUtil

/**
 * As a data class, equals, hashCode and copy use all constructor properties, including the two
 * mutable flags. A default instance still sends every key, each with an empty value.
 */
data class WelmeToConfig(
    val appId: String = "",                      // app_id
    val gaid: String = "",                       // udid
    val uid: String = "",                        // u_id
    val deviceType: String = "",                 // d_type
    val osType: String = "",                     // os_type
    val bundle: String = "",                     // bundle
    val appVersion: String = "",                 // app_ver
    val sdkVersion: String = "",                 // sdk_ver
    val osVersion: String = "",                  // os_ver
    val make: String = "",                       // make
    val deviceModelName: String = "",            // model
    val countryCode: String = "",                // cc
    val language: String = "",                   // language
    val carrier: String = "",                    // carrier
    val connectionType: String = "",             // conn_type
    val userAgent: String = "",                  // user agent
    val isRooted: String = "",                   // root

    val isEmulator: String = "",                 // emulator
    val hasSIM: String = "",                     // usim
    var isDebug: Boolean = false,
    var isInitialized: Boolean = false,
) {
    /**
     * This runs on every construction, including copy(). Repeat System.loadLibrary calls for a
     * name the same class loader has already loaded are ignored, so only the first construction
     * does the load.
     */
    init {
        System.loadLibrary("pointpubkeys")
    }

    /**
     * Both getters are implemented in the native library loaded by init. encrypt calls them on
     * each invocation rather than caching their results.
     */
    private external fun getSecretKey(): String
    private external fun getSecretIV(): String

    internal fun encrypt(query: String = ""): String {
        // The pairs always come in this fixed order. userAgent, isDebug and isInitialized are
        // never sent. Values are URL-encoded. query is appended verbatim, so it must begin with
        // "&" to add pairs; for example, "&page=1".
        val queryString = "app_id=${appId.toQueryValue()}" +
                "&udid=${gaid.toQueryValue()}" +
                "&u_id=${uid.toQueryValue()}" +
                "&d_type=${deviceType.toQueryValue()}" +
                "&os_type=${osType.toQueryValue()}" +
                "&bundle=${bundle.toQueryValue()}" +
                "&app_ver=${appVersion.toQueryValue()}" +
                "&sdk_ver=${sdkVersion.toQueryValue()}" +
                "&os_ver=${osVersion.toQueryValue()}" +
                "&make=${make.toQueryValue()}" +
                "&model=${deviceModelName.toQueryValue()}" +
                "&cc=${countryCode.toQueryValue()}" +
                "&language=${language.toQueryValue()}" +
                "&carrier=${carrier.toQueryValue()}" +
                "&conn_type=${connectionType.toQueryValue()}" +
                "&root=${isRooted.toQueryValue()}" +
                "&emulator=${isEmulator.toQueryValue()}" +
                "&usim=${hasSIM.toQueryValue()}" +
                query

        // The appended query is encrypted together with the fixed pairs, so the server receives
        // every pair only inside this single ciphertext.
        val encodeQueryString = EncryptUtil.aesEncode(queryString, getSecretKey(), getSecretIV())
        LogUtil.p(TAG, "queryString: $queryString")
        LogUtil.p(TAG, "encodeQueryString : $encodeQueryString")

        // The ciphertext is URL-encoded with the same extension used for the plain values, so the
        // result can be sent as one query parameter value.
        val urlEncodeResult = encodeQueryString.toQueryValue()
        LogUtil.d(TAG, "urlEncodeResult: $urlEncodeResult")

        return urlEncodeResult
    }

    /**
     * Lists every field except isDebug and isInitialized. trimIndent strips the shared leading
     * indentation, and one newline is appended after the closing dashes.
     */
    override fun toString(): String {
        return """
            --------------------------------------------------------------------------
            WelmeToConfig(
            appId='$appId', 
            gaid='$gaid', 
            uid='$uid', 
            deviceType='$deviceType', 
            osType='$osType', 
            bundle='$bundle', 
            appVersion='$appVersion', 
            sdkVersion='$sdkVersion', 
            osVersion='$osVersion', 
            make='$make', 
            deviceModelName='$deviceModelName', 
            countryCode='$countryCode', 
            language='$language', 
            carrier='$carrier', 
            connectionType='$connectionType', 
            userAgent='$userAgent', 
            isRooted='$isRooted', 
            isEmulator='$isEmulator', 
            hasSIM='$hasSIM')
            --------------------------------------------------------------------------
            """.trimIndent() + "\n"
    }

    companion object {
        /**
         * Tag passed to each LogUtil call in encrypt.
         */
        private const val TAG = "WelmeToConfig"
    }
}

/*
 * Stores the SDK's settings in one private preferences file: plain strings and booleans, objects
 * encoded as kotlinx JSON under string keys, and the privacy consent flag. Every write uses apply,
 * so later reads see the new value at once while the disk write happens in the background.
 */
package kr.welmeto.sdk.data.local

import android.content.Context
import android.content.SharedPreferences
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json

class WelmeToSharedPreference(context: Context) {

    private val prefs: SharedPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFERENCES_NAME = "welmeto_preference"
        const val DO_NOT_TRACKING = "do_not_tracking"
        const val GAID = "gaid"
        private const val PRIVACY_AGREE_STATE = "privacy_agree_state"
    }

    fun getStringData(key: String, defaultValue: String = ""): String {
        return prefs.getString(key, defaultValue) ?: ""
    }

    fun getBooleanData(key: String, defaultValue: Boolean = false): Boolean {
        return prefs.getBoolean(key, defaultValue)
    }

    fun setStringData(key: String, value: String) {
        prefs.edit().putString(key, value).apply()
    }

    fun setBooleanData(key: String, value: Boolean) {
        prefs.edit().putBoolean(key, value).apply()
    }

    /**
     * If encoding throws, an empty string is written, which replaces any earlier value for the
     * key.
     */
    inline fun <reified T> setObject(key: String, value: T) {
        try {
            val jsonString = Json.encodeToString(value)
            setStringData(key, jsonString)
        } catch (e: Exception) {
            setStringData(key, "")
        }
    }

    /**
     * Any decoding error returns null instead of an exception, so callers cannot tell a missing
     * key from bad stored data.
     */
    inline fun <reified T> getObject(key: String): T? {
        val data = getStringData(key)
        return try {
            Json.decodeFromString<T>(data)
        } catch (e: Exception) {
            null
        }
    }

    /**
     * Reads false until consent has been stored.
     */
    var isPrivacyAgreed: Boolean
        get() = prefs.getBoolean(PRIVACY_AGREE_STATE, false)
        set(value) {
            prefs.edit().putBoolean(PRIVACY_AGREE_STATE, value).apply()
        }
}

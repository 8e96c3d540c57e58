/*
 * Stand-in for Google Play services' advertising-ID client. The real client asks the Google Play
 * services app on the phone, which a JVM under Robolectric doesn't have. This one plays the
 * phone's part: an advertising ID made once per device and the user's "opt out of ads
 * personalisation" setting (do not track), both kept in the stand-in's own preferences file.
 */
package com.google.android.gms.ads.identifier

import android.content.Context
import java.util.UUID

class AdvertisingIdClient private constructor() {

    class Info(val id: String?, val isLimitAdTrackingEnabled: Boolean)

    companion object {
        /** The stand-in device's settings file: keys [KEY_ID] and [KEY_LIMIT_AD_TRACKING]. */
        const val SETTINGS = "standin_advertising_id"
        const val KEY_ID = "id"
        const val KEY_LIMIT_AD_TRACKING = "limit_ad_tracking"

        /** Like the real client, it must not run on the main thread. */
        @JvmStatic
        fun getAdvertisingIdInfo(context: Context): Info {
            check(android.os.Looper.myLooper() != android.os.Looper.getMainLooper()) {
                "Calling this from your main thread can lead to deadlock"
            }
            // Real IDs come from Google Play services; this one lives in the app's own
            // preferences, so clearing app data replaces it.
            val settings = context.getSharedPreferences(SETTINGS, Context.MODE_PRIVATE)
            val id = settings.getString(KEY_ID, null) ?: UUID.randomUUID().toString().also {
                settings.edit().putString(KEY_ID, it).apply()
            }
            return Info(id, settings.getBoolean(KEY_LIMIT_AD_TRACKING, false))
        }
    }
}

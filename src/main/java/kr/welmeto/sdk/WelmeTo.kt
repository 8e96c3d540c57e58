/*
 * Holds the SDK's shared state and opens the offer wall. openOfferWall saves the host's user id,
 * reads the advertising ID on an IO thread into shared preferences, and then calls
 * setWelmeToConfig. That method reads those preferences back, together with device, network and
 * manifest values, into config, and puts the manifest's server address into serverUrl. The
 * encrypted config is sent to load the offer-wall configuration; on success it goes into uiConfig,
 * where the SDK's screens and PollingManager read it, and OfferWallActivity starts. The order
 * matters: the preferences are written before config is built, and serverUrl is set before
 * Retrofit.apiService, which builds its client from it, is read.
 */
package kr.welmeto.sdk

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.welmeto.sdk.core.common.extension.showToast
import kr.welmeto.sdk.core.common.util.DeviceUtil
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.data.local.WelmeToSharedPreference
import kr.welmeto.sdk.data.remote.Retrofit
import kr.welmeto.sdk.data.remote.model.config.ConfigurationData
import kr.welmeto.sdk.data.remote.model.config.UiKit
import kr.welmeto.sdk.data.remote.model.config.WelmeToConfig
import kr.welmeto.sdk.feature.campaign.detail.CampaignDetailActivity
import kr.welmeto.sdk.feature.news.NewsActivity
import kr.welmeto.sdk.feature.offerwall.OfferWallActivity
import kr.welmeto.sdk.feature.service.ServiceActivity
import kr.welmeto.sdk.feature.service.campaign.CampaignActivity

/**
 * The SDK's entry point. A host app declares its app id and the offer-wall server's address as
 * meta-data of its application ([META_APP_ID], [META_SERVER_URL]) and calls [openOfferWall].
 */
object WelmeTo {
    private const val TAG = "WelmeTo"
    const val SDK_VERSION = "1.0.0"
    const val META_APP_ID = "kr.welmeto.sdk.APP_ID"
    const val META_SERVER_URL = "kr.welmeto.sdk.SERVER_URL"
    private const val NO_GAID = "00000000-0000-0000-0000-000000000000"

    /**
     * Replaced as a whole by setWelmeToConfig, its only writer; until then it holds
     * WelmeToConfig's defaults.
     */
    var config = WelmeToConfig()
        private set
    /**
     * Replaced only by a configuration load whose result is 0; a failed load keeps the previous
     * value.
     */
    var uiConfig = ConfigurationData()
        private set
    /**
     * A getter, so each read follows the latest uiConfig.
     */
    val uikitConfig: UiKit get() = uiConfig.ui_kit

    /**
     * Empty until setWelmeToConfig reads it from the manifest meta-data.
     */
    internal var serverUrl = ""
        private set
    /**
     * Set by openOfferWall and read only by setWelmeToConfig, so a config built before any
     * openOfferWall call has an empty uid.
     */
    private var uid = ""

    /**
     * Opens the offer wall for the host's user [uid]: reads the advertising ID, fills the config,
     * loads the offer-wall configuration and starts OfferWallActivity. A failed load tells the
     * user and opens nothing.
     */
    fun openOfferWall(context: Context, uid: String) {
        this.uid = uid
        val prefs = WelmeToSharedPreference(context)
        // Runs on the main thread so the toasts and startActivity below happen there; only the
        // advertising-ID lookup moves to IO.
        CoroutineScope(Dispatchers.Main).launch {
            runCatching {
                // The lookup blocks and may throw, e.g. without Play services; a failure is only
                // logged and leaves in the preferences whatever an earlier call stored.
                withContext(Dispatchers.IO) { AdvertisingIdClient.getAdvertisingIdInfo(context.applicationContext) }
            }.onSuccess {
                // A null id is stored as an empty string.
                prefs.setStringData(WelmeToSharedPreference.GAID, it.id ?: "")
                // setWelmeToConfig reads this flag to replace the ID when the user limited ad
                // tracking.
                prefs.setBooleanData(WelmeToSharedPreference.DO_NOT_TRACKING, it.isLimitAdTrackingEnabled)
            }.onFailure { LogUtil.e(TAG, it) }

            // Must follow the preference writes above, because it reads the GAID and the tracking
            // flag back from them, and must come before the request, which uses config and
            // serverUrl.
            setWelmeToConfig(context)
            // Any exception, whether from the network, an HTTP error status or parsing, goes to
            // onFailure and shows the same toast as a non-zero result.
            runCatching { Retrofit.apiService.loadConfiguration(config.encrypt()) }
                .onSuccess {
                    // 0 is the success code; for any other code the server's message is only
                    // logged.
                    if (it.result == 0) {
                        uiConfig = it.data
                        context.startActivity(Intent(context, OfferWallActivity::class.java).apply {
                            // Starting an activity from a non-activity context, such as the
                            // application, needs FLAG_ACTIVITY_NEW_TASK.
                            if (context !is Activity) addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        })
                    } else {
                        LogUtil.d(TAG, "[loadConfiguration] ${it.result} ${it.message}")
                        context.showToast(context.getString(R.string.check_internet))
                    }
                }.onFailure {
                    LogUtil.e(TAG, it)
                    context.showToast(context.getString(R.string.check_internet))
                }
        }
    }

    /**
     * Fills [config] from the device and the host app. A user who opted out of ad tracking is
     * sent as the all-zero advertising ID.
     */
    fun setWelmeToConfig(context: Context) {
        val prefs = WelmeToSharedPreference(context)
        // The nullable cast lets a device without telephony fall back below: the locale's country,
        // an empty carrier and hasSIM "0".
        val telephony = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
        serverUrl = getMetaData(context, META_SERVER_URL)
        // Every field is read afresh, and serverUrl is set just above. isEmulator is "1" when
        // either the Build test or the file test hits. The flags go out as the strings "1" and
        // "0", except isDebug, which is a Boolean.
        config = WelmeToConfig(
            appId = getAppId(context),
            gaid = if (prefs.getBooleanData(WelmeToSharedPreference.DO_NOT_TRACKING)) NO_GAID
            else prefs.getStringData(WelmeToSharedPreference.GAID),
            uid = uid,
            deviceType = "phone",
            osType = "android",
            bundle = context.packageName,
            appVersion = runCatching {
                // A failed lookup and a null versionName both give an empty string.
                context.packageManager.getPackageInfo(context.packageName, 0).versionName
            }.getOrNull() ?: "",
            sdkVersion = SDK_VERSION,
            osVersion = Build.VERSION.RELEASE ?: "",
            make = Build.MANUFACTURER ?: "",
            deviceModelName = Build.MODEL ?: "",
            countryCode = telephony?.simCountryIso?.ifEmpty { null } ?: Locale.getDefault().country,
            language = Locale.getDefault().language,
            carrier = telephony?.networkOperatorName ?: "",
            connectionType = getConnectionType(context),
            userAgent = System.getProperty("http.agent") ?: "",
            isRooted = if (DeviceUtil.checkRooting()) "1" else "0",
            isEmulator = if (DeviceUtil.isEmulator() || DeviceUtil.checkEmulatorFiles()) "1" else "0",
            hasSIM = if (telephony?.simState == TelephonyManager.SIM_STATE_READY) "1" else "0",
            isDebug = context.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE != 0,
            isInitialized = true,
        )
        LogUtil.p(TAG, config.toString())
    }

    /** The host's app id; empty when the host did not declare it. */
    fun getAppId(context: Context) = getMetaData(context, META_APP_ID)

    /** True when the host app's merged manifest declares every activity of the SDK. */
    fun checkActivityExists(context: Context): Boolean {
        // A failed lookup counts as no activities declared, so the check returns false.
        val declared = runCatching {
            context.packageManager.getPackageInfo(context.packageName, PackageManager.GET_ACTIVITIES)
                .activities.orEmpty().map { it.name }
        }.getOrDefault(emptyList())
        // PackageManager reports activity names fully qualified, which is the form Class.name
        // gives.
        return listOf(
            OfferWallActivity::class.java, CampaignDetailActivity::class.java, NewsActivity::class.java,
            ServiceActivity::class.java, CampaignActivity::class.java
        ).all { it.name in declared }
    }

    /**
     * The value is read with get and toString, so numeric meta-data such as 12345 comes back as
     * "12345". A missing key, a missing meta-data bundle or a failed lookup gives an empty string.
     */
    private fun getMetaData(context: Context, key: String): String = runCatching {
        context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            .metaData?.get(key)?.toString()
    }.getOrNull() ?: ""

    /**
     * Wi-Fi wins when a network has both transports. No connectivity service, no active network or
     * a failed lookup gives "none", and other transports such as ethernet give "other".
     */
    private fun getConnectionType(context: Context): String {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        val capabilities = runCatching { manager?.getNetworkCapabilities(manager.activeNetwork) }.getOrNull()
        return when {
            capabilities == null -> "none"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> "wifi"
            capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> "cellular"
            else -> "other"
        }
    }
}

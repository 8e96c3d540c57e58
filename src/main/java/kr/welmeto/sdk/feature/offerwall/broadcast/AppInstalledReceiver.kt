/*
 * Keeps stored campaign install states in line with app installs and removals on the device.
 * onReceive takes the package name from a package broadcast, skips broadcasts for apps being
 * replaced, and moves the work to a coroutine on the IO dispatcher. That coroutine calls
 * setInstallStateInstalled for an added package or setInstallStateNone for a removed one. Both
 * open the campaign database, read the package's campaigns through ParticipationRepository, write
 * the new install state and log any exception.
 */
package kr.welmeto.sdk.feature.offerwall.broadcast

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.welmeto.sdk.core.common.util.LogUtil
import kr.welmeto.sdk.data.local.db.CampaignDatabase
import kr.welmeto.sdk.data.local.db.CampaignType
import kr.welmeto.sdk.data.local.db.InstallType
import kr.welmeto.sdk.data.local.repository.ParticipationRepository

class AppInstalledReceiver: BroadcastReceiver() {

    companion object {
        val TAG = AppInstalledReceiver::class.java.simpleName
    }

    override fun onReceive(context: Context, intent: Intent?) {

        // A null intent or action becomes an empty string, which matches neither branch below.
        val action = intent?.action ?: ""
        val data = intent?.data

        // Intents without a data URI are ignored; the package name is the URI's scheme-specific
        // part. An update sends REMOVED then ADDED, both replacing: the app stays installed, so
        // neither changes its state.
        data?.takeUnless { intent?.getBooleanExtra(Intent.EXTRA_REPLACING, false) == true }?.let {
            val packageName = it.schemeSpecificPart
            LogUtil.p(TAG, "packageName : $packageName")
            // The launch does not block, so onReceive returns and logs its ending before the
            // database work runs.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    if(action == Intent.ACTION_PACKAGE_ADDED) {
                        Log.d(TAG, "ACTION_PACKAGE_ADDED : $packageName")
                        setInstallStateInstalled(packageName, context)
                    } else if(action == Intent.ACTION_PACKAGE_REMOVED) {
                        Log.d(TAG, "ACTION_PACKAGE_REMOVED : $packageName")
                        setInstallStateNone(packageName, context)
                    }
                } catch (e: Exception) {
                    LogUtil.e(TAG, e)
                }
            }
        }

        LogUtil.p(TAG, "onReceive is ending")
    }

    private suspend fun setInstallStateInstalled(packageName: String, context: Context) {
        try {
            val dao = CampaignDatabase.getDatabase(context).campaignDao()
            val participationRepository = ParticipationRepository(dao)
            val campaigns = participationRepository.getCampaigns(packageName)

            // With no stored campaigns, whether the result is null or empty, nothing is written
            // and no app is started.
            if(campaigns.isNullOrEmpty()) return

            // Each pass calls the update with the package name rather than the row, so the rows
            // differ only in what is logged; the copy changes nothing stored.
            campaigns.sortedWith(CampaignComparator()).forEach { row ->
                participationRepository.updateCampaignByBundle(packageName, InstallType.INSTALLED)
                LogUtil.p(TAG, "db update : ${row.copy(installState = InstallType.INSTALLED)}")
            }
            // CPE campaigns open the freshly installed app right away
            if(campaigns.first().campaignType == CampaignType.CPE)
                // The CPE check reads the first row of the unsorted list, and no app starts when
                // the package has no launch intent.
                context.packageManager.getLaunchIntentForPackage(packageName)?.let { context.startActivity(it) }

        } catch(exception: Exception) {
            LogUtil.d(TAG, "setInstallStateInstalled exception : ${exception.message}")
        }
    }

    private suspend fun setInstallStateNone(packageName: String, context: Context) {
        try {
            val dao = CampaignDatabase.getDatabase(context).campaignDao()
            val participationRepository = ParticipationRepository(dao)

            // A null result ends the method; an empty list passes through and the loop does
            // nothing.
            val campaigns = participationRepository.getCampaigns(packageName) ?: return
            LogUtil.p(TAG, "campaigns size : ${campaigns.size}")
            LogUtil.p(TAG, "$campaigns")
            // As on the install path, each pass updates by package name, and the copy only feeds
            // the log line.
            for (element in campaigns) {
                participationRepository.updateCampaignByBundle(packageName, InstallType.NONE)
                LogUtil.p(TAG, "db update : ${element.copy(installState = InstallType.NONE)}")
            }
        } catch(exception: Exception) {
            // Exceptions are logged at debug level and not rethrown to the coroutine.
            LogUtil.d(TAG, "setInstallStateNone exception : ${exception.message}")
        }

    }
}

/*
 * Tests OfferWallActivity as openOfferWall opens it, with server answers reshaped through
 * restartServer's JSON transform. They cover the banner pager's auto-scroll and impression
 * trackers, banner clicks and their join checks, and the pre-open device checks, each shown as a
 * dialog that closes the screen. They also cover the consent prompt, how tab layout depends on the
 * number of categories, the polled banners, and the default banner shown when none are served.
 */
package kr.welmeto.sdk.feature.offerwall

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import java.time.Duration
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kr.welmeto.sdk.feature.campaign.DetailScreenType
import kr.welmeto.sdk.feature.campaign.detail.CampaignDetailActivity
import kr.welmeto.sdk.feature.offerwall.broadcast.AppInstalledReceiver
import kr.welmeto.sdk.feature.service.ServiceActivity
import com.google.android.material.tabs.TabLayout
import kr.welmeto.sdk.OfferWallTestBase
import kr.welmeto.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import standin.HostApp

class OfferWallActivityTest : OfferWallTestBase() {

    private fun FragmentActivity.pager() = findViewById<ViewPager2>(R.id.vp_top_campaigns)!!
    private fun FragmentActivity.label() = findViewById<TextView>(R.id.tv_campagin_page)!!.text.toString()
    private fun FragmentActivity.viewModel() = ViewModelProvider(this)[OfferWallViewModel::class.java]
    private fun FragmentActivity.clickBanner(index: Int) {
        // Rounds the current position down to a multiple of three and adds index, without smooth
        // scrolling: with currentItem 7 and index 2 it moves to 8.
        pager().setCurrentItem(pager().currentItem / 3 * 3 + index, false)
        // Idling lays out the new page, so its view holder exists for the lookup below.
        idle()
        // ViewPager2 hosts its pages in a RecyclerView as its first child.
        val list = pager().getChildAt(0) as RecyclerView
        list.findViewHolderForAdapterPosition(pager().currentItem)!!.itemView.performClick()
    }

    /**
     * The title and tabs show, and each banner sends its impression tracker only once auto-scroll
     * reaches it. The service icon opens ServiceActivity and the close icon finishes the screen.
     */
    @Test
    fun opensWithItsViewsAndBanners() {
        val screen = openOfferWall()
        assertEquals("웰미투 적립소", screen.findViewById<TextView>(R.id.tv_offerwall_title)!!.text)
        assertEquals(View.VISIBLE, screen.findViewById<TabLayout>(R.id.tl_tabs)!!.visibility)
        waitFor { screen.label().takeIf { it == "1/3" } }
        // The "/track/imp/9" prefix keeps only banner impressions, and exactly one is expected
        // while the first page shows.
        assertEquals(listOf("/track/imp/901"), waitFor { server.trackerHits.filter { it.startsWith("/track/imp/9") }.ifEmpty { null } })
        waitFor { screen.label().takeIf { it == "2/3" } }
        assertEquals(listOf("/track/imp/901", "/track/imp/902"), waitFor { server.trackerHits.filter { it.startsWith("/track/imp/9") }.takeIf { it.size == 2 } })
        screen.findViewById<View>(R.id.iv_service)!!.performClick()
        assertEquals(ServiceActivity::class.java.name, startedIntent().component!!.className)
        screen.findViewById<View>(R.id.iv_close)!!.performClick()
        assertTrue(screen.isFinishing)
    }

    /**
     * The third served banner is marked closed. A first click on banner 0 opens its landing link,
     * and a click after the join ended sends no second click tracker. Banner 1 opens the detail
     * screen as BOARD, and its success result is fed back.
     */
    @Test
    fun bannerClicksJoinCheckAndMarkTheBanner() {
        // Rewrites only the banner at index 2 to carry closed = true and keeps the rest of the
        // response unchanged.
        restartServer { data -> data + ("banners" to JsonArray(data.getValue("banners").jsonArray.mapIndexed { i, banner ->
            if (i == 2) JsonObject(banner.jsonObject + ("closed" to JsonPrimitive(true))) else banner
        })) }
        val screen = openOfferWall()
        waitFor { screen.label().takeIf { it == "1/3" } }
        screen.clickBanner(0)
        val browser = startedIntent()
        assertEquals(Intent.ACTION_VIEW, browser.action)
        assertTrue(browser.dataString!!.endsWith("/landing/901"))
        server.joins.single().endedAt = 1L
        // Advances the clock a second after the server marks the join ended, before the same
        // banner is clicked again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        screen.clickBanner(0)
        val banners = screen.viewModel().bannerCampaigns
        // isJoinEnded is compared as a list: an empty list is expected here, while the closed
        // banner below is expected to become [true].
        waitFor { banners[0].isJoinEnded.takeIf { it.isEmpty() } }
        assertEquals(1, server.trackerHits.count { it == "/track/clk/901" })
        screen.clickBanner(2)
        waitFor { banners[2].isJoinEnded.takeIf { it == listOf(true) } }
        screen.clickBanner(1)
        val detail = startedIntent()
        assertEquals(CampaignDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(DetailScreenType.BOARD, detail.getSerializableExtra("campaign_type"))
        shadowOf(screen).receiveResult(detail, OfferWallActivity.BOARD_END_SUCCESS, null)
        assertEquals(emptyList<Boolean>(), banners[1].isJoinEnded)
    }

    /**
     * Auto-scroll resumes after a pause. When no activity can handle the browser link, the screen
     * shows the invalid-URL dialog.
     */
    @Test
    fun autoScrollGoesOnAfterAPauseAndABrowserLinkNoAppOpensSaysSo() {
        val screen = openOfferWall()
        waitFor { screen.label().takeIf { it == "2/3" } }
        controller.pause().resume()
        waitFor { screen.label().takeIf { it == "3/3" } }
        // With checkActivities on, starting an intent that nothing resolves throws, which is what
        // lets the link fail.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        screen.clickBanner(0)
        assertEquals(string(R.string.invalid_url), waitFor { dialogMessage() })
    }

    /**
     * Each case opens the wall while one device check fails, checks its dialog, and presses it to
     * close the screen. The case's lambda then clears that condition, so the next open reaches the
     * next check: rooting, virtual device, media id, then GAID.
     */
    @Test
    fun failedChecksShowTheirDialogAndClose() {
        ShadowBuild.setTags("test-keys")
        ShadowBuild.setFingerprint("generic/sdk_gphone")
        val cases = listOf(R.string.popup_rooting to { ShadowBuild.setTags("release-keys") },
            R.string.popup_virtual_device to { ShadowBuild.setFingerprint("robolectric"); HostApp.declare(host, serverUrl, "") },
            R.string.popup_media_id to {
                // The media-id check is failing at this point, and no AppInstalledReceiver is
                // expected to be registered yet.
                assertTrue(shadowOf(RuntimeEnvironment.getApplication()).registeredReceivers.none { it.broadcastReceiver is AppInstalledReceiver })
                HostApp.declare(host, serverUrl)
                // Setting the limit-ad-tracking flag in the ad-id preferences is the condition the
                // last case, the GAID dialog, expects.
                host.getSharedPreferences(AdvertisingIdClient.SETTINGS, 0).edit().putBoolean(AdvertisingIdClient.KEY_LIMIT_AD_TRACKING, true).commit()
            },
            R.string.no_gaid to {})
        for ((message, next) in cases) {
            val screen = openOfferWall()
            assertEquals(string(message), dialogMessage())
            pressDialog()
            assertTrue(screen.isFinishing)
            next()
        }
    }

    /**
     * Without prior consent, a backdrop covers the empty screen. Agreeing hides it, fills the
     * title and stores the consent flag, while declining finishes the screen.
     */
    @Test
    fun consentBuildsTheScreenAndDeclineCloses() {
        var screen = openOfferWall(agreed = false)
        val backdrop = screen.findViewById<View>(R.id.cl_privacy_agree_bg)!!
        assertEquals(View.VISIBLE, backdrop.visibility)
        assertEquals("", screen.findViewById<TextView>(R.id.tv_offerwall_title)!!.text.toString())
        pressDialog()
        assertEquals(View.GONE, backdrop.visibility)
        assertEquals("웰미투 적립소", screen.findViewById<TextView>(R.id.tv_offerwall_title)!!.text)
        assertTrue(host.getSharedPreferences("welmeto_preference", 0).getBoolean("privacy_agree_state", false))
        screen = openOfferWall(agreed = false)
        pressDialog(DialogInterface.BUTTON_NEGATIVE)
        assertTrue(screen.isFinishing)
    }

    /**
     * One category hides the tab bar, and five make it scrollable.
     */
    @Test
    fun tabsHideForOneCategoryAndScrollPastFour() {
        // Replaces the config's category array with count entries whose codes are 0, 10, 20 and so
        // on.
        val config = { data: JsonObject, count: Int -> data + ("config" to JsonObject(data.getValue("config").jsonObject +
            ("category" to JsonArray((0 until count).map { buildJsonObject { put("code", it * 10); put("name", "c$it") } })))) }
        restartServer { config(it, 1) }
        assertEquals(View.GONE, openOfferWall().findViewById<TabLayout>(R.id.tl_tabs)!!.visibility)
        restartServer { config(it, 5) }
        assertEquals(TabLayout.MODE_SCROLLABLE, openOfferWall().findViewById<TabLayout>(R.id.tl_tabs)!!.tabMode)
    }

    /**
     * After 600 seconds, polling collects three banners but leaves the shown ones unchanged while
     * the screen is visible. Stopping the screen swaps the polled banners in and empties the
     * polling list.
     */
    @Test
    fun polledBannersReplaceTheShownOnesWhenTheScreenIsHidden() {
        val screen = openOfferWall()
        waitFor { screen.label().takeIf { it == "1/3" } }
        val viewModel = screen.viewModel()
        val shown = viewModel.bannerCampaigns.toList()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(600))
        waitFor { viewModel.pollingCampaigns.takeIf { it.size == 3 } }
        // Returns shown only if every banner is the same instance, otherwise null, so a swap that
        // happens too early fails the equality.
        assertEquals(shown, viewModel.bannerCampaigns.toList().let { if (it.zip(shown).all { (a, b) -> a === b }) shown else null })
        controller.pause().stop()
        assertTrue(viewModel.bannerCampaigns.zip(shown).none { (a, b) -> a === b })
        assertTrue(viewModel.pollingCampaigns.isEmpty())
    }

    /**
     * With no banners, the pager is hidden and the default banner opens the board landing link.
     */
    @Test
    fun noBannersShowTheDefaultBannerWhichOpensItsLink() {
        restartServer { it + ("banners" to JsonArray(emptyList())) }
        val screen = openOfferWall()
        val banner = screen.findViewById<View>(R.id.iv_default_banner)!!
        waitFor { screen.findViewById<View>(R.id.cl_default_banner_container)!!.takeIf { it.isShown } }
        assertEquals(View.GONE, screen.pager().visibility)
        banner.performClick()
        assertTrue(startedIntent().dataString!!.endsWith("/landing/board"))
    }
}

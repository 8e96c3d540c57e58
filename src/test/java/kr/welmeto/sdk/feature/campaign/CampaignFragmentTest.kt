package kr.welmeto.sdk.feature.campaign

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import java.io.File
import java.time.Duration
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.put
import kr.welmeto.sdk.OfferWallTestBase
import kr.welmeto.sdk.R
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.feature.campaign.detail.CampaignDetailActivity
import kr.welmeto.sdk.feature.news.NewsActivity
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import standin.HostApp
import standin.OfferWallServer

/**
 * Drives the campaign tabs of the opened offer wall against the OfferWallServer data, checking
 * lists, sub-category chips, the sort and style cycles, taps and tracker hits. tab selects a pager
 * page and stores its fragment in f, and the other helpers read that fragment. So tab must run
 * before them and again after every page change. list waits for an expected id order and then
 * asserts it, so a slow update still passes while a wrong order fails and shows the ids actually
 * on screen.
 */
class CampaignFragmentTest : OfferWallTestBase() {
    private lateinit var screen: FragmentActivity
    private lateinit var f: Fragment

    private fun tab(pos: Int, loaded: Boolean = true) {
        screen.findViewById<ViewPager2>(R.id.vp_campaign_container)!!.setCurrentItem(pos, false)
        // FragmentStateAdapter tags each fragment "f" plus its item id, which by default is the
        // position; the wait ends once that fragment has a view.
        f = waitFor { screen.supportFragmentManager.findFragmentByTag("f$pos")?.takeIf { it.view != null } }
        if (loaded) waitFor { ids().takeIf { it.isNotEmpty() } }
    }
    private fun <T : View> v(id: Int) = f.requireView().findViewById<T>(id)!!
    private val rv get() = v<RecyclerView>(R.id.rv_all)
    /**
     * Returns the CampaignViewModel stored in f's ViewModelStore, so every read gets that same
     * instance, created on the first read if none exists.
     */
    private val vm get() = ViewModelProvider(f)[CampaignViewModel::class.java]
    @Suppress("UNCHECKED_CAST")
    private fun ids() = (rv.adapter as ListAdapter<CampaignData, *>).currentList.map { it.id }
    private fun list(vararg want: Long) {
        // A failed wait is swallowed here, so the assertion below reports the ids actually shown
        // instead of a bare wait failure.
        runCatching { waitFor { ids().takeIf { it == want.toList() } } }
        assertEquals(want.toList(), ids())
    }
    private fun shown(id: Int) = v<View>(id).isShown
    private fun click(id: Int) { v<View>(id).performClick(); idle() }
    private fun chip(i: Int) { v<RecyclerView>(R.id.rv_sub_category).findViewHolderForAdapterPosition(i)!!.itemView.performClick(); idle() }
    private fun later(s: Long = 1) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(s))
    private fun tap(id: Long) {
        val p = ids().indexOf(id)
        // Scrolling, idling and then waiting a second lets the row be laid out and lets delayed
        // work settle before the click; an id missing from the list makes the !! below throw.
        rv.scrollToPosition(p); idle(); later()
        rv.findViewHolderForAdapterPosition(p)!!.itemView.performClick()
    }
    private fun started() = waitFor { shadowOf(screen).nextStartedActivity }
    private fun prefs() = host.getSharedPreferences("welmeto_preference", 0)

    @Test
    fun tabShowsItsCampaigns() {
        screen = openOfferWall(); tab(0)
        list(101, 102, 103, 104, 105)
        assertEquals(listOf("설치형", "게임 설치하고 적립", "300 P", "실행형", "가계부 앱 실행", "150.5 P"), HostApp.texts(rv).take(6))
        assertFalse(shown(R.id.pg_campaign_loading) || shown(R.id.tv_all_state))
        assertEquals(listOf("전체", "앱 설치", "참여형"), HostApp.texts(v(R.id.rv_sub_category)))
        tab(1)
        assertFalse(shown(R.id.rv_sub_category) || v<View>(R.id.iv_sort).isEnabled)
        assertEquals(Color.LTGRAY, v<View>(R.id.iv_sort).backgroundTintList!!.defaultColor)
    }

    @Test
    fun emptyFailedAndFilteredOutLoads() {
        val real = server
        val json = { body: String -> MockResponse().setHeader("Content-Type", "application/json").setBody(body) }
        val front = MockWebServer().apply { dispatcher = object : Dispatcher() {
            // Category 0 gets one campaign in category 11, category 1 gets a 609 error, category 2
            // gets an empty list and category 3 gets an HTTP 500; all other requests go to the
            // real server's dispatcher.
            override fun dispatch(request: RecordedRequest) = when (request.requestUrl!!.queryParameter("category")) {
                "0" -> json("""{"result":0,"message":"","data":[{"id":1,"title":"A","type":1,"u_price":10,"move_to":1,"category":11}]}""")
                "1" -> json("""{"result":609,"message":"점검 중"}""")
                "2" -> json("""{"result":0,"message":"","data":[]}""")
                "3" -> MockResponse().setResponseCode(500)
                else -> real.dispatch(request)
            }
        } }
        // Points the SDK at front, so every request passes through this dispatcher first.
        HostApp.declare(host, front.url("/").toString())
        screen = openOfferWall()
        assertEquals("점검 중", waitFor { dialogMessage() })
        pressDialog()
        tab(0)
        // Chip 2 filters out the only campaign, so the list is empty and the state text shows;
        // chip 0 brings the campaign back.
        chip(2)
        list()
        assertTrue(shown(R.id.tv_all_state))
        chip(0)
        list(1)
        assertFalse(shown(R.id.tv_all_state))
        tab(2, false)
        waitFor { shown(R.id.tv_all_state).takeIf { it } }
        click(R.id.iv_sort)
        // takeIf skips the dialog that still carries the 609 message, so the wait ends only when a
        // new dialog shows the network message.
        assertEquals(string(R.string.check_network_state), waitFor { dialogMessage()?.takeIf { it != "점검 중" } })
        front.shutdown()
    }

    @Test
    fun styleCycleSavesItPerCategory() {
        screen = openOfferWall(); tab(0)
        fun types() = ids().indices.map { rv.adapter!!.getItemViewType(it) }
        fun saved() = prefs().getString("category_ui_type", "")!!
        fun ownThumbnailParams() = rv.getChildAt(0).run {
            // !== compares identity, so the two thumbnails must not share a single LayoutParams
            // object.
            findViewById<View>(R.id.iv_icon_thumbnail)!!.layoutParams !== findViewById<View>(R.id.iv_icon_news_thumbnail)!!.layoutParams
        }
        click(R.id.iv_ui_type)
        assertEquals(UIType.CARD, vm.currentUIType)
        assertEquals(listOf(1, 0, 0, 0, 0), types())
        // The saved preference maps category keys to style names, here category 0 to CARD.
        assertTrue(""""0":"CARD"""" in saved())
        click(R.id.iv_ui_type)
        // The second click switches to a two-column grid in which every row has view type 2.
        assertEquals(2, (rv.layoutManager as GridLayoutManager).spanCount)
        assertEquals(listOf("설치형", "게임 설치하고 적립", "300 P"), HostApp.texts(rv).take(3))
        assertEquals(listOf(2, 2, 2, 2, 2), types())
        assertTrue(ownThumbnailParams())
        chip(1)
        click(R.id.iv_ui_type)
        assertEquals(UIType.LIST, vm.currentUIType)
        list(101, 102)
        assertTrue(""""0":"LIST"""" in saved())
        prefs().edit().remove("category_ui_type").commit()
        tab(3)
        assertEquals(UIType.ICON, vm.currentUIType)
        assertTrue(rv.layoutManager is GridLayoutManager)
        assertTrue(ownThumbnailParams())
        click(R.id.iv_ui_type); click(R.id.iv_ui_type)
        assertEquals(UIType.ICON, vm.currentUIType)
        // Two clicks bring tab 3 back to ICON, and the rebuilt preference holds only category 3.
        assertEquals("""{"3":"ICON"}""", saved())
    }

    @Test
    fun sortCycleKeepsTheSubCategory() {
        screen = openOfferWall(); tab(0)
        chip(2)
        // Example with chip 2: the first sort click gives 103, 104, 105 and the second reverses
        // that order; switching to chip 1 keeps the reversed order, giving 102, 101.
        click(R.id.iv_sort)
        list(103, 104, 105)
        click(R.id.iv_sort)
        list(105, 104, 103)
        chip(1)
        list(102, 101)
        click(R.id.iv_sort)
        list(101, 102)
        chip(0); click(R.id.iv_sort)
        list(103, 101, 102, 104, 105)
    }

    @Test
    fun clicksJoinOpenAndRemove() {
        screen = openOfferWall(); tab(0)
        fun clicks(id: Int) = server.trackerHits.count { it == "/track/clk/$id" }
        // With checkActivities on, Robolectric throws when no activity resolves an intent, so
        // tapping 103 produces the invalid_url dialog.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true)
        tap(103)
        assertEquals(string(R.string.invalid_url), waitFor { dialogMessage() })
        pressDialog()
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false)
        tap(103)
        assertTrue(started().dataString!!.endsWith("/landing/103"))
        tap(103)
        assertTrue(started().dataString!!.endsWith("/landing/103"))
        assertEquals(1, clicks(103))
        tap(104)
        assertEquals("종료된 캠페인입니다.", waitFor { dialogMessage() })
        // The ended campaign stays in the list until the dialog is pressed, and then drops out.
        assertTrue(104L in ids())
        pressDialog()
        list(101, 102, 103, 105)
        tap(101)
        val detail = started()
        assertEquals(CampaignDetailActivity::class.java.name, detail.component!!.className)
        assertEquals(DetailScreenType.DEFAULT, detail.getSerializableExtra("campaign_type"))
        assertEquals(0, clicks(101))
        // A result code of 1000 keeps 101 in the list and empties its click trackers; RESULT_OK
        // after a second tap removes 101.
        shadowOf(screen).receiveResult(detail, 1000, null); idle()
        assertTrue(vm.onClickCampaignData.clk_trackers.isEmpty() && 101L in ids())
        tap(101)
        shadowOf(screen).receiveResult(started(), Activity.RESULT_OK, null); idle()
        list(102, 103, 105)
        // Adds an ended join for campaign 102 under the first join's user, so tapping 102 reports
        // it as already joined and removes it.
        server.joins += OfferWallServer.Join(server.joins[0].user, buildJsonObject { put("id", 102) }, "x", 1, 0).apply { endedAt = 1 }
        tap(102)
        assertEquals(string(R.string.already_participated), waitFor { dialogMessage() })
        pressDialog()
        list(103, 105)
        tap(105)
        assertTrue(started().dataString!!.endsWith("/landing/105"))
        waitFor { clicks(105).takeIf { it == 1 } }
        controller.pause().resume()
        list(103)
        tab(1); tap(301)
        val news = started()
        assertEquals(NewsActivity::class.java.name, news.component!!.className)
        assertTrue(news.getStringExtra("news_url")!!.endsWith("/news/301") && news.getStringExtra("extra_join_data")!!.isNotEmpty())
    }

    @Test
    fun anImpressionThatFailsAfterAReloadIsOnlyLogged() {
        openOfferWall()
        // Built directly instead of taken from a fragment, with one campaign whose impression
        // tracker points at the server that is stopped on the next line.
        val model = CampaignViewModel().apply { campaigns += CampaignData(id = 1, imp_trackers = arrayListOf("${serverUrl}track/imp/1")) }
        server.stop()
        // A coroutine's uncaught exception goes to the thread's handler, which on a phone ends the app.
        val crashes = mutableListOf<Throwable>()
        val handler = Thread.currentThread().uncaughtExceptionHandler
        // Swapping the handler turns such a crash into a recorded throwable, and finally restores
        // the original handler even if the call throws.
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            model.checkImpressionTracker(0)
            // Clearing campaigns right after the call acts as a reload while the impression
            // request is still pending.
            model.campaigns.clear()
            HostApp.idle(500)
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = handler
        }
        assertEquals(emptyList<Throwable>(), crashes)
    }

    @Test
    fun impressionsOfShownRowsGoOnce() {
        val data = File("stubs/server/offerwall-data.json").readText()
            .replace(Regex("\"link\": \"/landing/(10[45])\","), "\$0 \"imp_trackers\": [\"/track/imp/\$1\"],")
        restartServer { Json.parseToJsonElement(data).jsonObject }
        screen = openOfferWall(); tab(0)
        // Takes the last three characters of each impression hit as the campaign id; for example,
        // /track/imp/104 gives 104.
        fun imps() = server.trackerHits.filter { "imp/1" in it }.map { it.takeLast(3).toLong() }.sorted()
        assertEquals(listOf(101L, 102, 103), waitFor { imps().takeIf { it.size == 3 } })
        rv.smoothScrollToPosition(3); later(3)
        assertTrue(shown(R.id.cl_fab))
        assertEquals(listOf(101L, 102, 103, 104), waitFor { imps().takeIf { it.size == 4 } })
        click(R.id.iv_sort); click(R.id.iv_sort)
        assertEquals(listOf(101L, 102, 103, 104, 105), waitFor { imps().takeIf { it.size == 5 } })
        rv.smoothScrollToPosition(4); later(3); rv.smoothScrollToPosition(0); later(3)
        // Scrolling back and forth sends no second impression for any row.
        assertEquals(5, imps().size)
    }
}

/*
 * Tests the reading-reward flow of NewsActivity. Each test starts a join through
 * CampaignRepository, as the fragment would, then opens the screen with the returned link and q
 * and advances the main looper in 100 ms steps. Progress climbs to 50% in about five seconds and
 * holds there until the web view is scrolled. It then takes about five more seconds to reach 100%,
 * which triggers the end-join call. Each outcome is read back from the status text, the progress
 * bar, the toast, the result code and the server's join record.
 */
package kr.welmeto.sdk.feature.news

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.DialogInterface.BUTTON_POSITIVE
import android.content.Intent
import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.test.platform.app.InstrumentationRegistry
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kr.welmeto.sdk.OfferWallTestBase
import kr.welmeto.sdk.R
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.data.remote.repository.campaign.CampaignRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import org.junit.rules.TestRule
import org.junit.runners.model.Statement

class NewsActivityTest : OfferWallTestBase() {
    /**
     * Set by open. The a and b getters read it on every use, so after a second open they follow
     * the new screen.
     */
    private lateinit var c: ActivityController<NewsActivity>
    private val a get() = c.get()
    private val b get() = a.binding
    private val repo = CampaignRepository()

    /** Frames come only as the clock is advanced, also in the base's setup. */
    @get:Rule
    val frames = TestRule { s, _ ->
        object : Statement() {
            // Pausing before s.evaluate() means the base class's @Before methods, which this rule
            // wraps, also run with frames held.
            override fun evaluate() = ShadowChoreographer.setPaused(true).also { s.evaluate() }
        }
    }

    /** The offer wall finishes its loads, then pauses as NewsActivity comes on top of it. */
    @Before
    fun openTheWall() {
        // Each step advances the looper 100 ms and then sleeps 50 ms of real time. Twenty steps
        // give the wall's background loads two simulated seconds to finish.
        val wall = openOfferWall()
        repeat(20) { run(100); Thread.sleep(50) }
        // Pauses the wall as if NewsActivity had covered it, so the wall's resume-time work does
        // not run during these tests.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(wall)
    }

    /** The start-join call CampaignFragment makes for a news campaign; answers link and q. */
    private fun join(q: String = "c301") = runBlocking { repo.startJoin(q, WelmeTo.config.encrypt()).data }
    /**
     * url may be null, which the last test uses to reach the invalid-URL path.
     */
    private fun open(url: String?, q: String) {
        c = build(NewsActivity::class.java, Intent(host, NewsActivity::class.java)
            .putExtra("news_url", url).putExtra("extra_join_data", q)).setup()
    }
    /**
     * Advances in whole 100 ms steps and drops the remainder: run(5150) runs 51 steps, or 5100 ms,
     * and run(50) runs none.
     */
    private fun run(ms: Long) = repeat((ms / 100).toInt()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)) }
    /**
     * A one-pixel scroll is enough to count as the reader having scrolled.
     */
    private fun scroll() = b.wvDetail.scrollTo(0, 1)
    private fun percent() = b.tvProgressPercent.text.toString()
    /**
     * A full read: first half, scroll, then second half. Each half uses 5100 ms, just past the
     * five seconds a half takes.
     */
    private fun read(url: String, q: String) { open(url, q); run(5100); scroll(); run(5100) }
    /**
     * Polls until the status text equals the given string resource.
     */
    private fun shows(id: Int) = waitFor { Unit.takeIf { b.tvNewsWriting.text == string(id) } }
    private fun result() = shadowOf(a).resultCode
    private fun toast() = ShadowToast.getTextOfLatestToast()

    /**
     * The page load callbacks, one half, a scroll and a second half give 100% and RESULT_OK, and
     * the server records the join's end.
     */
    @Test
    fun readingTheNewsEndsTheJoinWithResultOk() {
        val j = join()
        open(j.link, j.q)
        assertEquals(j.link, shadowOf(b.wvDetail).lastLoadedUrl)
        shadowOf(b.wvDetail).performSuccessfulPageLoadClientCallbacks()
        run(5100)
        scroll()
        run(5100)
        shows(R.string.news_reward_success)
        assertEquals(100, b.pgPointReceiveState.progress)
        assertEquals("100%", percent())
        assertEquals(RESULT_OK, result())
        assertTrue(server.joins.single().endedAt != null)
    }

    /**
     * The second half waits for both the halfway mark and a scroll, in either order. Before the
     * scroll, progress holds at 50% for ten more seconds, and a scroll made early carries over to
     * when the halfway mark is reached.
     */
    @Test
    fun secondHalfStartsWhenBothHalfWayAndScrollAreDone() {
        var j = join()
        open(j.link, j.q)
        run(4900)
        assertTrue(b.pgPointReceiveState.progress < 50)
        run(10000)
        assertEquals("50%", percent())
        scroll()
        run(4900)
        assertTrue(b.pgPointReceiveState.progress < 100)
        run(200)
        shows(R.string.news_reward_success)
        // A second campaign is joined so that the early-scroll order runs on a fresh join.
        j = join("c302")
        open(j.link, j.q)
        scroll()
        run(5100)
        assertEquals("50%", percent())
        run(5100)
        shows(R.string.news_reward_success)
    }

    /**
     * Five minutes pass between the halves, so finishing the read reports time exceeded, the join
     * is not ended and the result is RESULT_CANCELED.
     */
    @Test
    fun pastTheTimeoutTheRewardIsNotClaimed() {
        val j = join()
        open(j.link, j.q)
        run(5100)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5))
        scroll()
        run(5100)
        shows(R.string.reward_time_exceeded)
        assertNull(server.joins.single().endedAt)
        assertEquals(RESULT_CANCELED, result())
    }

    /**
     * Codes from the end-join answer pick the status and result. Already rewarded gives RESULT_OK
     * with the server's message as toast, an unknown q gives reward failed with RESULT_CANCELED,
     * 603 gives time exceeded, and 601 and 605 count as already rewarded.
     */
    @Test
    fun endJoinCodesTellTheirResult() {
        val j = join()
        runBlocking { repo.endJoin(j.q, WelmeTo.config.encrypt()) }
        read(j.link, j.q)
        shows(R.string.already_rewarded)
        assertEquals("이미 적립되었습니다." to RESULT_OK, toast() to result())
        read(j.link, "none")
        shows(R.string.reward_failed)
        assertEquals("참여 정보가 없습니다." to RESULT_CANCELED, toast() to result())
        a.handleNewsUiState(NewsUiState.Failed(603, "m"))
        shows(R.string.reward_time_exceeded)
        for (code in listOf(601, 605)) {
            // The result is reset before each code, so RESULT_OK must come from handling that code
            // and not from the previous one.
            a.setResult(RESULT_CANCELED)
            a.handleNewsUiState(NewsUiState.Failed(code, "m$code"))
            shows(R.string.already_rewarded)
            assertEquals("m$code" to RESULT_OK, toast() to result())
        }
    }

    /**
     * The server is stopped after the scroll but before the second half ends, so the end-join call
     * fails with the network-state toast. ConnectionError handled directly shows the internet
     * toast.
     */
    @Test
    fun networkFailuresShowTheirToastAndRewardFailed() {
        val j = join()
        open(j.link, j.q)
        run(5100)
        scroll()
        server.stop()
        run(5100)
        shows(R.string.reward_failed)
        assertEquals(string(R.string.check_network_state), toast())
        a.handleNewsUiState(NewsUiState.ConnectionError)
        assertEquals(string(R.string.check_internet), toast())
    }

    /**
     * Progress freezes while the screen is paused. The running time of 2500 + 2400 = 4900 ms stays
     * below half, and 200 ms more reaches 50%.
     */
    @Test
    fun animationPausesWithTheScreenAndCloseCloses() {
        val j = join()
        open(j.link, j.q)
        run(2500)
        val p = b.pgPointReceiveState.progress
        c.pause()
        run(10000)
        assertEquals(p, b.pgPointReceiveState.progress)
        c.resume()
        run(2400)
        assertTrue(b.pgPointReceiveState.progress < 50)
        run(200)
        assertEquals("50%", percent())
        b.ivDetailClose.performClick()
        assertTrue(a.isFinishing)
    }

    /**
     * The four-argument onReceivedError is deprecated, hence the suppression.
     */
    @Suppress("DEPRECATION")
    @Test
    fun noUrlOrAFailedPageCloses() {
        open(null, "none")
        assertEquals(string(R.string.news_invalid_url), toast())
        assertTrue(a.isFinishing)
        val j = join()
        open(j.link, j.q)
        val client = shadowOf(b.wvDetail).webViewClient
        // An error for a URL other than the page itself, here an image, must not raise the failure
        // dialog.
        client.onReceivedError(b.wvDetail, -2, "x", j.link + ".png")
        assertNull(dialogMessage())
        client.onReceivedError(b.wvDetail, -2, "x", j.link)
        assertEquals(string(R.string.webview_failure_message), dialogMessage())
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(BUTTON_POSITIVE).performClick()
        run(100)
        assertTrue(a.isFinishing)
    }
}

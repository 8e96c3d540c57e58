/*
 * Tests ServiceActivity as reached from the offer wall's service button, after one campaign was
 * joined and left open and another was joined and ended. They cover the participation and
 * accumulation tabs, and the inquiry tab through CampaignActivity for picking a campaign. The send
 * helper types into the form and returns the resulting toast. The validation order, the loading
 * state while a send is held, and how server answers map to messages are all checked through that
 * helper.
 */
package kr.welmeto.sdk.feature.service

import android.app.Activity
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
import android.widget.CheckBox
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import java.time.Duration
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import kr.welmeto.sdk.OfferWallTestBase
import kr.welmeto.sdk.R
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.data.remote.repository.campaign.CampaignRepository
import kr.welmeto.sdk.feature.service.campaign.CampaignActivity
import kr.welmeto.sdk.feature.service.inquiry.InquiryViewModel
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import standin.HostApp

class ServiceActivityTest : OfferWallTestBase() {
    private fun <T : View> Activity.v(id: Int) = findViewById<T>(id)!!
    /**
     * Collects every text under the window, in view order.
     */
    private fun texts(a: Activity) = HostApp.texts(a.window.decorView)
    /**
     * The window counts as touchable while FLAG_NOT_TOUCHABLE is clear. A held send is expected to
     * set that flag.
     */
    private fun touchable(a: Activity) = a.window.attributes.flags and FLAG_NOT_TOUCHABLE == 0

    /** c101 started (in progress), c103 started and ended (completed); then the wall's service button. */
    private fun service(down: Boolean = false): ServiceActivity {
        val wall = openOfferWall()
        runBlocking {
            val repo = CampaignRepository()
            repo.startJoin("c101", WelmeTo.config.encrypt())
            // The inner startJoin gives the q that endJoin needs, so c103 ends as completed while
            // c101 stays open.
            repo.endJoin(repo.startJoin("c103", WelmeTo.config.encrypt()).data.q, WelmeTo.config.encrypt())
        }
        // Stopping the server after the joins but before the screen opens makes only the history
        // load fail.
        if (down) server.stop()
        wall.v<View>(R.id.iv_service).performClick()
        val s = build(ServiceActivity::class.java, waitFor { shadowOf(wall).nextStartedActivity }).setup().get()
        idle()
        return s
    }

    /**
     * Drops texts that start with "20" and the first four of the rest. ifEmpty makes waitFor poll
     * until history rows appear.
     */
    private fun rows(s: Activity) = waitFor { texts(s).filter { !it.startsWith("20") }.drop(4).ifEmpty { null } }

    private fun inquiry(s: ServiceActivity) = s.apply {
        rows(s)
        // Index 2 is the inquiry tab, whose campaign field is awaited before use.
        v<ViewPager2>(R.id.vp_service).currentItem = 2
        waitFor<View> { findViewById<View>(R.id.tv_inquiry_campaign)?.takeIf { it.isShown } }
    }

    private fun pick(s: ServiceActivity, title: String): CampaignActivity {
        s.v<View>(R.id.tv_inquiry_campaign).performClick()
        val started = waitFor { shadowOf(s).nextStartedActivityForResult }.intent
        val c = build(CampaignActivity::class.java, started).setup().get()
        // Measuring and laying out by hand at 1080 by 2000 makes the RecyclerView create the child
        // rows that are searched below.
        val rv = c.v<RecyclerView>(R.id.rv_campaign).apply { measure(0, 0); layout(0, 0, 1080, 2000) }
        (0 until rv.childCount).map { rv.getChildAt(it) }.first { title in HostApp.texts(it) }.performClick()
        // Feeds CampaignActivity's result back to the service screen, as the framework would on
        // return.
        shadowOf(s).receiveResult(started, shadowOf(c).resultCode, shadowOf(c).resultIntent)
        idle()
        return c
    }

    /** Fills campaign (when 5 values), name, email, phone, contents and consent, sends, answers the toast. */
    private fun send(s: ServiceActivity, vararg f: String, agree: Boolean = true, held: CountDownLatch? = null): String? {
        // takeLast matches the values to the last fields. Four values fill name to contents and
        // leave the campaign field alone, while five values also set the campaign.
        listOf(R.id.tv_inquiry_campaign, R.id.et_inquiry_name, R.id.et_inquiry_email, R.id.et_inquiry_phone, R.id.et_inquiry_contents)
            .takeLast(f.size).zip(f).forEach { (id, t) -> s.v<TextView>(id).text = t }
        s.v<CheckBox>(R.id.cb_inquiry_agree).isChecked = agree
        // Resets the toast record, so the waitFor below only returns a toast from this send.
        ShadowToast.reset()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        s.v<View>(R.id.tv_inquiry_send).performClick()
        // While the latch holds the server's answer, the screen must block touches and show the
        // loading view. countDown then releases the answer.
        held?.run {
            idle()
            assertFalse(touchable(s))
            assertEquals(View.VISIBLE, s.v<View>(R.id.layout_offerwall_loading).visibility)
            countDown()
        }
        return waitFor { ShadowToast.getTextOfLatestToast() }
    }

    @Test
    fun sendsAnInquiryForAPickedCampaign() {
        val s = inquiry(service())
        val c = pick(s, "게임 설치하고 적립")
        assertTrue(texts(c).containsAll(listOf("문의할 캠페인을 선택해주세요. 목록에 없는 문의는 기타를 선택해주세요.", "회원가입 적립", "기타")))
        assertEquals("게임 설치하고 적립", s.v<TextView>(R.id.tv_inquiry_campaign).text.toString())
        // The contents contain "&" and "=" to check that they arrive as one field value.
        assertEquals(string(R.string.success_inquiry), send(s, "홍길동", "a@b.co", "010-1234-5678", "환불 & 교환=요청"))
        assertTrue(s.isFinishing)
        // The still-open join is c101's, whose q and txId the inquiry has to carry.
        val j = server.joins.first { it.endedAt == null }
        val p = server.inquiries.single()
        // event_id is expected to be the join's q without its first character.
        assertEquals(listOf("101", j.q.drop(1), "${j.txId}", "홍길동", "a@b.co", "010-1234-5678", "환불 & 교환=요청"),
            listOf("campaign_id", "event_id", "tx_id", "name", "email", "mdn", "contents").map { p[it] })
    }

    /**
     * The tabs and their labels are checked, and the history pairs each title with its badge. The
     * header and tab colours, the selected-tab colour and the spinner tint are checked against the
     * three configured colours.
     */
    @Test
    fun participationTabShowsBadgesInTheConfiguredColours() {
        val s = service()
        val tabs = s.v<TabLayout>(R.id.tl_service_tab)
        assertEquals(listOf("참여 내역", "적립 내역", "문의하기"), (0..2).map { tabs.getTabAt(it)!!.text })
        assertEquals(listOf("게임 설치하고 적립", "참여중", "회원가입 적립", "참여완료"), rows(s))
        val (bg, font, tab) = listOf("#3396ff", "#ffffff", "#ffd600").map(Color::parseColor)
        assertEquals(bg, (s.v<View>(R.id.cl_service_header).background as ColorDrawable).color)
        assertEquals(bg, (tabs.background as ColorDrawable).color)
        assertEquals(listOf(font, tab), tabs.tabTextColors!!.run { listOf(defaultColor, getColorForState(intArrayOf(android.R.attr.state_selected), 0)) })
        assertEquals(tab, s.v<ProgressBar>(R.id.pg_loading).indeterminateTintList!!.defaultColor)
        s.v<View>(R.id.iv_service_back).performClick()
        assertTrue(s.isFinishing)
    }

    /**
     * The accumulation tab lists only the completed campaign, with its points.
     */
    @Test
    fun accumulationTabShowsPointsOfCompletedJoins() {
        val s = service()
        rows(s)
        s.v<ViewPager2>(R.id.vp_service).currentItem = 1
        // The tab switch loads asynchronously, so the test waits until the points row is present.
        assertEquals(listOf("회원가입 적립", "1,200 P"), waitFor { rows(s).takeIf { "1,200 P" in it } })
    }

    /**
     * A failed history load shows the network toast and the empty view. The toast is awaited
     * together with the window becoming touchable again.
     */
    @Test
    fun historyThatFailsToLoadSaysSo() {
        val s = service(down = true)
        assertEquals(string(R.string.check_network_state), waitFor { ShadowToast.getTextOfLatestToast()?.takeIf { touchable(s) } })
        assertEquals(View.VISIBLE, s.v<View>(R.id.tv_history_empty).visibility)
    }

    /**
     * Sends with consent off and fills one more field each time. Each send must show the first
     * error in the order campaign, name, email, email format, phone, phone format, contents,
     * consent. No inquiry is sent. The phone and email patterns are then checked directly, and the
     * privacy link opens the privacy URL.
     */
    @Test
    fun validationShowsTheFirstErrorInTheCodesOrder() {
        val s = inquiry(service())
        val errors = listOf(
            arrayOf("", "", "", "", "") to R.string.inquiry_input_error_campaign,
            arrayOf("기타", "", "x", "x", "x") to R.string.inquiry_input_error_name,
            arrayOf("기타", "홍", "", "x", "x") to R.string.inquiry_input_error_email,
            arrayOf("기타", "홍", "a@b", "", "") to R.string.regex_email_error,
            arrayOf("기타", "홍", "a@b.co", "", "") to R.string.inquiry_input_error_phone,
            arrayOf("기타", "홍", "a@b.co", "02-123-4567", "") to R.string.regex_phone_error,
            arrayOf("기타", "홍", "a@b.co", "01012345678", "") to R.string.inquiry_input_error_inquiry,
            arrayOf("기타", "홍", "a@b.co", "01012345678", "x") to R.string.inquiry_privacy_not_agree,
        )
        // Every case sends with agree = false, so only the last case, with all fields valid,
        // reaches the consent error.
        errors.forEach { (f, id) -> assertEquals(string(id), send(s, *f, agree = false)) }
        // Invalid sends must leave the server untouched and the screen open and touchable.
        assertTrue(server.inquiries.isEmpty() && !s.isFinishing && touchable(s))
        val vm = InquiryViewModel()
        listOf("010-1234-5678", "01012345678", "011-123-4567", "019-9999-0000").forEach { assertTrue(it, it.matches(vm.phoneNumberRegex)) }
        listOf("012-1234-5678", "010-12-5678", "010-12345-5678", "1012345678", "010 1234 5678").forEach { assertFalse(it, it.matches(vm.phoneNumberRegex)) }
        listOf("a@b.co", "a.b+c_d%e-f@x-y.co.kr").forEach { assertTrue(it, it.matches(vm.emailRegex)) }
        listOf("a@b", "@b.co", "a b@c.co", "a@b.c", "a@@b.co").forEach { assertFalse(it, it.matches(vm.emailRegex)) }
        s.v<View>(R.id.tv_inquiry_privacy1).performClick()
        assertEquals(string(R.string.privacy_url), shadowOf(s).nextStartedActivity.dataString)
    }

    /**
     * A proxy answers the first three inquiry requests from a queue and forwards every other
     * request to the fake server. The first answer waits on a latch so the loading state can be
     * checked. A server message stays on screen, both the result-1 answer and the 500 give the
     * network-state message, and the fourth send reaches the real handler and succeeds.
     */
    @Test
    fun answersOfAnEtcInquiry() {
        // The latch counts one, so only the first inquiry waits. Once send releases it, later
        // awaits pass at once.
        val gate = CountDownLatch(1)
        val answers = ArrayDeque(listOf(
            MockResponse().setBody("""{"result":605,"message":"처리할 수 없는 문의입니다."}"""),
            MockResponse().setBody("""{"result":1,"message":""}"""),
            MockResponse().setResponseCode(500)))
        val proxy = MockWebServer().apply {
            dispatcher = object : Dispatcher() {
                // Inquiry requests take the next queued answer after the latch opens, or after ten
                // seconds at most. Everything else goes to the fake server's dispatcher.
                override fun dispatch(request: RecordedRequest) =
                    if (request.path!!.startsWith("/service/inquiry") && answers.isNotEmpty()) gate.await(10, TimeUnit.SECONDS).let { answers.removeFirst() }
                    else server.dispatch(request)
            }
            start()
        }
        // The host now points at the proxy, so every request, not only inquiries, passes through
        // it.
        HostApp.declare(host, proxy.url("/").toString())
        val s = inquiry(service())
        pick(s, "기타")
        val f = arrayOf("홍길동", "a@b.co", "01012345678", "기타 문의")
        // The server's message is shown as is, and the screen stays open and touchable so the user
        // can retry.
        assertEquals("처리할 수 없는 문의입니다.", send(s, *f, held = gate))
        assertFalse(s.isFinishing)
        assertTrue(touchable(s))
        repeat(2) { assertEquals(string(R.string.check_network_state), send(s, *f)) }
        assertEquals(string(R.string.success_inquiry), send(s, *f))
        // An etc. inquiry sends no campaign_id, and the picked label stays in the field after the
        // successful send.
        assertNull(server.inquiries.single()["campaign_id"])
        assertEquals("기타", s.v<TextView>(R.id.tv_inquiry_campaign).text.toString())
        proxy.shutdown()
    }
}

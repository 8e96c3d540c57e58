/*
 * Robolectric tests that drive CampaignDetailActivity against the base class's fake server and the
 * campaign database. Each test first loads a campaign as the server serves it, then opens the
 * detail screen with the extras the fragment passes. It clicks the call-to-action and checks what
 * was started, which row the DAO holds, what the server recorded in its joins and tracker hits,
 * and the activity's result code. Package add and remove broadcasts stand in for installs, so a
 * join has to store its row before an install broadcast can mark it. Results arrive after the
 * click returns, so checks poll with waitFor instead of asserting at once.
 */
package kr.welmeto.sdk.feature.campaign.detail

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlinx.coroutines.runBlocking
import kr.welmeto.sdk.OfferWallTestBase
import kr.welmeto.sdk.R
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.data.local.db.Campaign
import kr.welmeto.sdk.data.local.db.CampaignDatabase
import kr.welmeto.sdk.data.local.db.CampaignType.CPE
import kr.welmeto.sdk.data.local.db.CampaignType.CPI
import kr.welmeto.sdk.data.local.db.InstallType.INSTALLED
import kr.welmeto.sdk.data.local.db.InstallType.NONE
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.data.remote.repository.campaign.CampaignRepository
import kr.welmeto.sdk.feature.campaign.DetailScreenType
import kr.welmeto.sdk.feature.campaign.DetailScreenType.BOARD
import kr.welmeto.sdk.feature.campaign.DetailScreenType.DEFAULT
import kr.welmeto.sdk.feature.campaign.UIType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import standin.HostApp

class CampaignDetailTest : OfferWallTestBase() {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Each access asks getDatabase again for the DAO, so no handle is cached between tests.
     */
    private val dao get() = CampaignDatabase.getDatabase(app).campaignDao()
    /**
     * Blocks the test thread on the suspend read. It gives null when no row exists, which the
     * tests rely on to prove a deletion or a skipped insert.
     */
    private fun row(id: Long) = runBlocking { dao.getCampaign(id) }
    private fun store(vararg rows: Campaign) = runBlocking { rows.forEach { dao.insertCampaign(it) } }
    /**
     * Keeps only click-tracker paths, so impression hits from the offer wall never count toward a
     * click.
     */
    private fun clicks() = server.trackerHits.filter { it.startsWith("/track/clk/") }

    /** Opens the offer wall for [uid] and answers campaign [id] as the server serves it. */
    private fun served(id: Long, uid: String = "user-1"): CampaignData {
        // Opening the wall first sets WelmeTo.config for this uid. The load below encrypts that
        // config, so it has to come second.
        openOfferWall(uid = uid)
        // first throws when the served list lacks the id, so a wrong fixture fails here rather
        // than later inside the screen.
        return runBlocking { CampaignRepository().loadCampaign(WelmeTo.config.encrypt(), 0) }.data.first { it.id == id }
    }

    /** The detail screen as CampaignFragment.moveDetailScreen opens it. */
    private fun detail(c: CampaignData, ui: UIType = UIType.CARD, type: DetailScreenType = DEFAULT) =
        build(CampaignDetailActivity::class.java, Intent(app, CampaignDetailActivity::class.java)
            .putExtra("extra_campaign", c).putExtra("ui_type", ui).putExtra("campaign_type", type)).setup()

    /**
     * The non-null assertion makes a missing view fail at the lookup rather than as a later null
     * error.
     */
    private fun Activity.text(id: Int) = findViewById<TextView>(id)!!
    private fun Activity.result() = shadowOf(this).resultCode

    /** Clicks the CTA; answers the link the screen opened. */
    private fun Activity.join(): String {
        text(R.id.tv_cta).performClick()
        // Polls until the screen has started an activity. The !! requires that intent to carry a
        // URI.
        return waitFor { shadowOf(this).nextStartedActivity }.dataString!!
    }

    /** Clicks the CTA; answers the dialog's message after its OK, which closes the screen. */
    private fun Activity.ctaDialog(): String {
        text(R.id.tv_cta).performClick()
        // The dialog shows asynchronously, so its message is awaited before the OK button is
        // looked up.
        val message = waitFor { dialogMessage() }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        // Idling lets the positive button's handler run before isFinishing is checked.
        idle()
        assertTrue(isFinishing)
        return message
    }

    /**
     * Builds the intent as a package broadcast with a "package:<name>" data URI. EXTRA_REPLACING
     * defaults to false, so the default is a plain add or remove.
     */
    private fun broadcast(action: String, pkg: String, replacing: Boolean = false) =
        app.sendBroadcast(Intent(action, Uri.parse("package:$pkg")).putExtra(Intent.EXTRA_REPLACING, replacing))

    /**
     * A first click stores the row, opens the landing link and sends one click tracker. A second
     * click reopens the link without a new join or tracker, and back gives 1000.
     */
    @Test
    fun joinStoresTheRowOpensTheLinkAndSendsTheClickTrackerOnce() {
        val c = served(101)
        val screen = detail(c).get()
        // The default UIType.CARD selects the card layout.
        assertTrue(screen.findViewById<View>(R.id.layout_campaign_detail_card)!!.isShown)
        assertEquals("웰미투 적립소", screen.text(R.id.tv_detail_title).text)
        assertEquals(c.description_detail, screen.text(R.id.tv_campaign_detail_des_detail).text.toString())
        assertEquals(Color.parseColor("#3396ff"), screen.text(R.id.tv_cta).backgroundTintList!!.defaultColor)
        assertTrue(screen.join().endsWith("/landing/101"))
        // The row is written after the click, so it is awaited rather than read once.
        val r = waitFor { row(101) }
        // The timestamps and link cannot be predicted, so they are copied from the stored row.
        // Everything else comes from the served campaign and the server's single join.
        assertEquals(Campaign(101, r.updatedAt, CPI, "com.example.game", r.startedAt, c.tx_id, server.joins.single().q, r.link), r)
        assertTrue(r.link.endsWith("/landing/101"))
        // ifEmpty turns "no click yet" into null, so waitFor keeps polling until at least one hit
        // lands.
        assertEquals(listOf("/track/clk/101"), waitFor { clicks().ifEmpty { null } })
        assertTrue(screen.join().endsWith("/landing/101"))
        // Gives any stray second join or tracker request time to reach the server before the
        // counts are checked.
        HostApp.idle(300)
        assertEquals(1, server.joins.size)
        assertEquals(1, clicks().size)
        screen.onBackPressedDispatcher.onBackPressed()
        assertEquals(1000, screen.result())
    }

    /**
     * In each round the join stores a row and an install marks it INSTALLED. After the screen
     * returns, the CTA changes and its dialog deletes the row. The result code depends on the
     * screen type: DEFAULT gives RESULT_OK and BOARD gives 2001.
     */
    @Test
    fun installThenEndJoinDeletesTheRowAndReturnsByScreenType() {
        for ((type, code) in listOf(DEFAULT to Activity.RESULT_OK, BOARD to 2001)) {
            // A distinct uid per round keeps the two rounds' joins apart on the server.
            val controller = detail(served(101, uid = "user-$type"), type = type)
            controller.get().join()
            waitFor { row(101) }
            broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game")
            // The install broadcast is handled asynchronously, so the test waits for INSTALLED
            // before bringing the screen back.
            waitFor { row(101)?.takeIf { it.installState == INSTALLED } }
            // Cycling the controller through pause, stop, restart and resume returns the screen to
            // the front, after which the CTA is expected to change.
            val screen = controller.pause().stop().restart().resume().get()
            waitFor { screen.text(R.id.tv_cta).text.takeIf { it == "적립받기" } }
            assertEquals(string(R.string.success_campaign), screen.ctaDialog())
            // Unit.takeIf yields non-null only once the row is gone, which turns a deletion into
            // something waitFor can poll for.
            waitFor { Unit.takeIf { row(101) == null } }
            assertEquals(code, screen.result())
            assertTrue(server.joins.last().endedAt != null)
        }
    }

    /**
     * A stored row with the served tx_id makes the click reopen the stored link without a server
     * join, both for an uninstalled CPI and for an installed CPE.
     */
    @Test
    fun aRecordOfThisTransactionReopensItsLinkUnlessItIsAnInstalledCpi() {
        val c = served(101)
        for ((state, type) in listOf(NONE to CPI, INSTALLED to CPE)) {
            // The same id is stored on each round, so the second insert meets the first round's
            // row.
            store(Campaign(101, 1, type, "com.example.game", 1, c.tx_id, "j0", "http://stored/", state))
            assertEquals("http://stored/", detail(c).get().join())
        }
        assertTrue(server.joins.isEmpty())
    }

    /**
     * A stored row with another tx_id does not short-circuit the click. The join runs, and the row
     * takes the new tx, q and link while keeping its stored type and bundle.
     */
    @Test
    fun aRecordOfAnotherTransactionStartsTheJoinKeepsTypeAndBundleAndTakesTheNewLink() {
        val c = served(101)
        store(Campaign(101, 1, CPE, "com.old", 1, 1, "old", "http://old/"))
        assertTrue(detail(c).get().join().endsWith("/landing/101"))
        // The old row already exists, so the test waits until its txId switches to the served one
        // rather than for any row.
        val r = waitFor { row(101)?.takeIf { it.txId == c.tx_id } }
        assertEquals(listOf(CPE, "com.old", server.joins.single().q), listOf(r.campaignType, r.bundle, r.q))
        assertTrue(r.link.endsWith("/landing/101"))
    }

    /**
     * Campaign 102 is served in a form that selects the list layout. Its click sets result 1000
     * and finishes at once, and its bundled row is stored. A board campaign with an empty bundle
     * stores no row.
     */
    @Test
    fun aTypeTwoCampaignReturns1000AndClosesAndOnlyBundledCampaignsAreStored() {
        val budget = served(102)
        val list = detail(budget).get()
        assertTrue(list.findViewById<View>(R.id.layout_campaign_detail_list)!!.isShown)
        // A zero maxHeight is the expected state of the short description in the list layout.
        assertEquals(0, list.text(R.id.tv_campaign_detail_des).maxHeight)
        assertTrue(list.join().endsWith("/landing/102"))
        assertEquals(1000, list.result())
        assertTrue(list.isFinishing)
        assertEquals(listOf(CPE, "com.example.budget"), waitFor { row(102) }.let { listOf(it.campaignType, it.bundle) })

        // copy blanks the bundle of the served 101, so the later assertNull shows that a campaign
        // without a bundle is not stored.
        val board = detail(served(101).copy(bundle = ""), type = BOARD).get()
        board.join()
        board.onBackPressedDispatcher.onBackPressed()
        assertEquals(2000, board.result())
        // Waits before asserting absence, so a late insert would still be caught.
        HostApp.idle(300)
        assertNull(row(101))

        val closed = detail(budget).get()
        closed.findViewById<View>(R.id.iv_simple_detail_close)!!.performClick()
        assertTrue(closed.isFinishing)
    }

    /**
     * The server's message decides the dialog text, and its code decides the result. A stopped
     * server and a host that cannot be resolved are expected to give two different network
     * messages.
     */
    @Test
    fun failuresShowTheServerMessageOrTheNetworkDialogs() {
        val c = served(103)
        detail(c).get().join()
        // Setting endedAt on the server's record makes the next join for the same q answer as
        // already joined.
        server.joins.single().endedAt = 1L
        for ((q, message, code) in listOf(
            Triple(c.q, "이미 참여한 캠페인입니다.", Activity.RESULT_OK),
            Triple("c104", "종료된 캠페인입니다.", Activity.RESULT_OK),
            Triple("none", "존재하지 않는 캠페인입니다.", Activity.RESULT_CANCELED),
        )) {
            // Only q is swapped, so the server answers for another q, and "none" stands for one it
            // does not know.
            val screen = detail(c.copy(q = q)).get()
            assertEquals(message, screen.ctaDialog())
            assertEquals(code, screen.result())
        }
        server.stop()
        assertEquals(string(R.string.check_network_state), detail(c).get().ctaDialog())
        // Pointing the host at an unresolvable name and reapplying the config makes the next
        // request fail at name resolution instead of being refused.
        HostApp.declare(host, "http://no-such-host.invalid/")
        WelmeTo.setWelmeToConfig(host)
        assertEquals(string(R.string.check_internet), detail(c).get().ctaDialog())
    }

    /**
     * Only stored bundles react to install broadcasts. Adding a CPE bundle marks its row and
     * launches that app, while a CPI bundle is only marked. Replacing broadcasts change nothing,
     * and a plain removal resets the row to NONE.
     */
    @Test
    fun receiverMarksStoredBundlesAndOpensACpeApp() {
        openOfferWall()
        store(Campaign(1, 1, CPE, "com.example.budget", 1, 1, "q1", "l1"), Campaign(2, 1, CPI, "com.example.game", 1, 2, "q2", "l2"))
        val main = ComponentName("com.example.budget", "com.example.budget.Main")
        // Registers a launcher activity for the CPE bundle, so the receiver has a launch intent to
        // start.
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(main)
            addIntentFilterForActivity(main, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        }
        // No row stores this package, so this broadcast must leave both rows untouched.
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.other")
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.budget")
        waitFor { row(1)?.takeIf { it.installState == INSTALLED } }
        assertEquals(main, waitFor { shadowOf(app).nextStartedActivity }.component)
        assertEquals(NONE, row(2)!!.installState)
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.game")
        waitFor { row(2)?.takeIf { it.installState == INSTALLED } }
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.budget", replacing = true)
        broadcast(Intent.ACTION_PACKAGE_ADDED, "com.example.budget", replacing = true)
        HostApp.idle(300)
        // nextStartedActivity pops a queue, so this null also proves that the CPI install and the
        // replacing broadcasts started nothing.
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(INSTALLED, row(1)!!.installState)
        broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.example.budget")
        waitFor { row(1)?.takeIf { it.installState == NONE } }
        HostApp.idle(300)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}

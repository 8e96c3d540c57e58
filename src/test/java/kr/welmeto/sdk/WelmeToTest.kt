package kr.welmeto.sdk

import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/**
 * Checks the two outcomes of WelmeTo.openOfferWall: with the server up, the screen opens with the
 * server's title and tabs; with the server down, a toast appears and no screen starts.
 */
class WelmeToTest : OfferWallTestBase() {

    @Test
    fun openCallBringsTheConfiguredTitleAndTabs() {
        val screen = openOfferWall()
        idle()
        assertEquals("웰미투 적립소", WelmeTo.uiConfig.main_title)
        val tabs = screen.findViewById<TabLayout>(R.id.tl_tabs)!!
        assertEquals(listOf("간편적립", "뉴스", "쇼핑", "퀴즈"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
    }

    @Test
    fun serverDownOpensNothing() {
        server.stop()
        WelmeTo.openOfferWall(host, "user-1")
        // The toast appears only after the request fails, so the test waits for it before
        // asserting.
        waitFor { ShadowToast.getTextOfLatestToast() }
        assertEquals(string(R.string.check_internet), ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(host).nextStartedActivity)
    }
}

package kr.welmeto.sdk.feature.offerwall

import android.view.View
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import kr.welmeto.sdk.OfferWallTestBase
import kr.welmeto.sdk.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

class OfferWallActivityTest : OfferWallTestBase() {

    @Test
    fun opensWithItsViews() {
        val screen = openOfferWall()
        idle()
        assertEquals("웰미투 적립소", screen.findViewById<android.widget.TextView>(R.id.tv_offerwall_title)!!.text)
        assertNotNull(screen.findViewById<ViewPager2>(R.id.vp_campaign_container)!!.adapter)
        assertEquals(View.VISIBLE, screen.findViewById<TabLayout>(R.id.tl_tabs)!!.visibility)
    }
}

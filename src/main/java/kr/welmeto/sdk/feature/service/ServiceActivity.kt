/*
 * Builds a three-tab history screen: onCreate inflates the binding, wires the back button, pager
 * and tab titles in initialize, then recolors the tab strip in setTabConfig, reading every color
 * from WelmeTo.uikitConfig. showProgress and hideProgress toggle a loading overlay and block
 * window touches, so each showProgress needs a matching hideProgress or the screen stays
 * untouchable.
 */
package kr.welmeto.sdk.feature.service

import android.content.res.ColorStateList
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.activity.viewModels
import com.google.android.material.tabs.TabLayoutMediator
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.R
import kr.welmeto.sdk.core.base.BaseActivity
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.databinding.ActivityServiceBinding

/**
 * Screen with three history tabs whose header, tab and spinner colors all come from
 * WelmeTo.uikitConfig.
 */
internal class ServiceActivity : BaseActivity<ActivityServiceBinding>() {

    companion object {
        const val EXTRA_TITLE = "extra_title"
        const val EXTRA_EVENT_ID = "extra_event_id"
        const val EXTRA_TX_ID = "extra_tx_id"
        const val EXTRA_PRODUCT_ID = "extra_product_id"
    }

    override fun bindingFactory() = ActivityServiceBinding.inflate(layoutInflater)
    private val serviceViewModel: ServiceViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding root becomes the content view before initialize and setTabConfig run, so the
        // views they configure are the ones on screen.
        setContentView(binding.root)

        initialize()
        setTabConfig()
    }

    private fun initialize() = with(binding) {
        ivServiceBack.setOnClickListener {
            this@ServiceActivity.finish()
        }

        ivServiceBack.imageTintList = ColorStateList.valueOf(
            WelmeTo.uikitConfig.title_font_color.toColor()
        )

        tvServiceName.setTextColor(
            WelmeTo.uikitConfig.title_font_color.toColor()
        )

        // The pager adapter must be set before TabLayoutMediator.attach, because attach builds the
        // tabs from that adapter's item count.
        vpService.adapter = ServicePagerAdapter(this@ServiceActivity)
        TabLayoutMediator(tlServiceTab, vpService) { tab, position ->
            when (position) {
                0 -> tab.text = getString(R.string.participation_history)
                1 -> tab.text = getString(R.string.accumulation_history)
                2 -> tab.text = getString(R.string.inquiry)
            }
        }.attach()

        clServiceHeader.setBackgroundColor(WelmeTo.uikitConfig.title_bg_color.toColor())

        // The loading spinner takes the tab accent color rather than the title font color.
        layoutOfferwallLoading.pgLoading.indeterminateTintList = ColorStateList.valueOf(
            WelmeTo.uikitConfig.title_tab_color.toColor()
        )
    }

    fun showProgress() = with(binding) {
        layoutOfferwallLoading.clBaseLoading.visibility = View.VISIBLE
        // FLAG_NOT_TOUCHABLE stops the window from receiving touches while the overlay is visible,
        // and it stays set until hideProgress clears it.
        window.setFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    fun hideProgress() = with(binding) {
        layoutOfferwallLoading.clBaseLoading.visibility = View.GONE
        window.clearFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
        )
    }

    private fun setTabConfig() = with(binding) {
        tlServiceTab.apply {
            setBackgroundColor(WelmeTo.uikitConfig.title_bg_color.toColor())
            // The first color is for unselected tabs and the second for the selected one, so the
            // selected tab text matches the indicator color set below.
            setTabTextColors(
                WelmeTo.uikitConfig.title_font_color.toColor(),
                WelmeTo.uikitConfig.title_tab_color.toColor()
            )
            setSelectedTabIndicatorColor(WelmeTo.uikitConfig.title_tab_color.toColor())
        }
    }
}

/*
 * Shows a product list passed in by the launching intent, styled with WelmeTo's UI kit colours,
 * and hands the tapped product back to the caller. onCreate sets the content view, then initialize
 * styles the header and close button, sizes the window attributes and calls setAllList, which
 * submits the list extra to a lazily built ServiceAdapter. A tap sets a RESULT_OK intent carrying
 * the product's title and ids and finishes; close finishes without setting a result.
 */
package kr.welmeto.sdk.feature.service.campaign

import android.content.res.ColorStateList
import android.content.Intent
import android.os.Bundle
import android.view.Gravity
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.base.BaseActivity
import kr.welmeto.sdk.core.common.extension.getSerializableList
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.data.remote.model.service.Product
import kr.welmeto.sdk.databinding.ActivityCampaignBinding
import kr.welmeto.sdk.feature.service.ServiceActivity
import kr.welmeto.sdk.feature.service.ServiceAdapter

class CampaignActivity: BaseActivity<ActivityCampaignBinding>() {
    companion object {
        /**
         * Keys callers use to pass the product list and the text shown in tvCampaignTitle.
         */
        const val EXTRA_ALL_LIST = "all_list"
        const val EXTRA_INFORMATION = "information"
    }
    private val serviceAdapter by lazy { setServiceAdapter() }
    override fun bindingFactory() = ActivityCampaignBinding.inflate(layoutInflater)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initialize()
    }
    private fun initialize() {
        binding.ivCampaignClose.setOnClickListener {
            finish()
        }
        binding.ivCampaignClose.imageTintList = ColorStateList.valueOf(WelmeTo.uikitConfig.item_font_color.toColor())
        binding.tvSelectCampaign.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
        binding.clSelectCampaignContainer.setBackgroundColor(WelmeTo.uikitConfig.main_bg_color.toColor())

        val params = window.attributes
        val deviceWidth = resources.displayMetrics.widthPixels
        val deviceHeight = resources.displayMetrics.heightPixels

        // 화면 너비의 100%, 높이의 92%를 설정
        params.width = (deviceWidth * 1.0).toInt()
        // On a 1080×2400 display this yields width 1080 and height 2208.
        params.height = (deviceHeight * 0.92).toInt()

        // 하단에 위치시키기
        params.gravity = Gravity.BOTTOM
        setAllList()
    }
    private fun setAllList(){
        // If the list extra comes back null, one default Product is submitted instead, so the
        // adapter never receives null.
        var tempList = intent.getSerializableList(EXTRA_ALL_LIST) ?: arrayListOf(Product())
        binding.tvCampaignTitle.text = intent.getStringExtra(EXTRA_INFORMATION)
        binding.rvCampaign.adapter = serviceAdapter.apply {
            submitList(tempList)
        }
    }

    /**
     * The lambda gets the tapped Product, and its campaign_id is sent under the extra_product_id
     * key.
     */
    private fun setServiceAdapter() = ServiceAdapter(true){
        val intent = Intent(this, ServiceActivity::class.java).apply {
                putExtra("extra_title", it.title)
                putExtra("extra_event_id", it.event_id)
                putExtra("extra_product_id", it.campaign_id)
                putExtra("extra_tx_id", it.tx_id)
        }
        setResult(RESULT_OK, intent)
        finish()
    }
}

/*
 * Binds one campaign to a list-style row. `bind` sets the shared click handler, colours, texts and
 * price label, and loads the campaign icon into the main thumbnail. It then reshapes the
 * thumbnails by the category fixed at construction. Category 1 hides the main thumbnail and shows
 * the icon in a 2:1 view, while 0, 2 and 3 share one square layout. Other values keep only the
 * shared setup. Both thumbnails load `campaign.icon`, never `campaign.image`.
 */
package kr.welmeto.sdk.feature.campaign.viewtype

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.extension.constraintParams
import kr.welmeto.sdk.core.common.extension.getFirstDecimalPlace
import kr.welmeto.sdk.core.common.extension.loadThumbnailWithoutRadius
import kr.welmeto.sdk.core.common.extension.setOnSingleClickListener
import kr.welmeto.sdk.core.common.extension.ThumbnailType
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.core.common.extension.toKoreanMoneyFormat
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.databinding.RvItemListTypeBinding
import kr.welmeto.sdk.feature.campaign.UIType

internal class ListTypeViewHolder(
    private val binding: RvItemListTypeBinding,
    private val category: Int,
    private val uiType: UIType,
    private val onClick: (CampaignData,Int) -> Unit = { _, _ -> },
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(campaign: CampaignData) {
        setDefaultView(campaign)
        setListViewType(category,campaign)
    }

    private fun setDefaultView(campaign: CampaignData) = with(binding) {
        // `adapterPosition` is read at click time, so the callback receives the row's current
        // position.
        root.setOnSingleClickListener { onClick(campaign,adapterPosition) }

        ivListThumbnail.loadThumbnailWithoutRadius(campaign.icon)
        clBackgroundContainer.backgroundTintList = ColorStateList.valueOf(WelmeTo.uikitConfig.item_bg_color.toColor())
        tvListType.text = campaign.type_message
        tvListType.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
        tvListTitle.text = campaign.title
        tvListTitle.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
        tvListPoint.backgroundTintList = ColorStateList.valueOf(WelmeTo.uikitConfig.point_bg_color.toColor())
        tvListPoint.setTextColor(WelmeTo.uikitConfig.point_font_color.toColor())

        // This uses the same price rule as the icon row. It shows a whole number when the text of
        // `getFirstDecimalPlace()` ends in '0', otherwise that value itself, followed by the point
        // unit.
        tvListPoint.text = if (campaign.u_price.getFirstDecimalPlace().toString().last() == '0') {
            "${campaign.u_price.toInt().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
        }else{
            "${campaign.u_price.getFirstDecimalPlace().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
        }
    }

    private fun setListViewType(category: Int,campaign: CampaignData) {
        when(category) {
            0 -> setListType(campaign)
            1 -> setNewsListType(campaign)
            2 -> setListType(campaign)
            3 -> setListType(campaign)

        }
    }

    private fun setNewsListType(campaign: CampaignData) = with(binding) {
        // `GONE` frees the main thumbnail's layout space, unlike the `INVISIBLE` used for the news
        // view in `setListType`.
        ivListThumbnail.visibility = View.GONE
        ivListNewsThumbnail.constraintParams().apply {
            dimensionRatio = "2:1"
        }.also { ivListNewsThumbnail.layoutParams = it }

        ivListNewsThumbnail.loadThumbnailWithoutRadius(campaign.icon,ThumbnailType.ICON)
    }

    private fun setListType(campaign: CampaignData) = with(binding) {
        ivListNewsThumbnail.constraintParams().apply {
            dimensionRatio = "1:1"
        }.also { ivListNewsThumbnail.layoutParams = it  }
        // The news view stays `INVISIBLE`, so its square bounds still take part in layout.
        ivListNewsThumbnail.visibility = View.INVISIBLE

        ivListThumbnail.constraintParams().apply {
            dimensionRatio = "1:1"
        }.also { ivListThumbnail.layoutParams = it }
        ivListThumbnail.scaleType = ImageView.ScaleType.FIT_XY
        // For categories 0, 2 and 3 this second icon load, typed `ICON` and shown with `FIT_XY`,
        // follows the untyped load done in `setDefaultView`.
        ivListThumbnail.loadThumbnailWithoutRadius(campaign.icon,ThumbnailType.ICON)
    }
}

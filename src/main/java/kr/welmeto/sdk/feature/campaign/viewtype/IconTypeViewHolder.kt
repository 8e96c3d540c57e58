/*
 * Binds one campaign to an icon-style row. `bind` first applies the shared click handler, colours,
 * texts and price label. It then picks a thumbnail layout from the category fixed at construction.
 * Categories 0 to 3 each choose which of the two image views shows, its aspect ratio and its
 * picture source. Colours and the point unit are read from the global `WelmeTo` configuration on
 * every bind.
 */
package kr.welmeto.sdk.feature.campaign.viewtype

import android.content.res.ColorStateList
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.extension.constraintParams
import kr.welmeto.sdk.core.common.extension.getFirstDecimalPlace
import kr.welmeto.sdk.core.common.extension.loadThumbnailBitmap
import kr.welmeto.sdk.core.common.extension.loadThumbnailWithoutRadius
import kr.welmeto.sdk.core.common.extension.setOnSingleClickListener
import kr.welmeto.sdk.core.common.extension.ThumbnailType
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.core.common.extension.toKoreanMoneyFormat
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.databinding.RvItemIconTypeBinding

/**
 * The category never changes for a holder, so every bind of a recycled holder takes the same
 * layout branch; `onClick` defaults to a no-op.
 */
internal class IconTypeViewHolder(
    private val binding: RvItemIconTypeBinding,
    private val category: Int,
    private val onClick: (CampaignData, Int) -> Unit = { _, _ -> },
) : RecyclerView.ViewHolder(binding.root) {
    fun bind(campaign: CampaignData) {
        setDefaultView(campaign)
        setIconViewType(category,campaign)
    }

    private fun setDefaultView(campaign: CampaignData) = with(binding) {
        // `adapterPosition` is read when the click fires, not at bind time, so the callback gets
        // the row's current position.
        root.setOnSingleClickListener { onClick(campaign,adapterPosition) }

        clIconBottomContainer.backgroundTintList = ColorStateList.valueOf(WelmeTo.uikitConfig.item_bg_color.toColor())
        tvIconType.text = campaign.type_message
        tvIconType.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
        tvIconTitle.text = campaign.title
        tvIconTitle.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
        tvIconPoint.backgroundTintList = ColorStateList.valueOf(WelmeTo.uikitConfig.point_bg_color.toColor())
        tvIconPoint.setTextColor(WelmeTo.uikitConfig.point_font_color.toColor())

        // The price prints as a whole number via `u_price.toInt()` when the text of
        // `getFirstDecimalPlace()` ends in '0'. Otherwise it prints that value itself. Both cases
        // append the point unit.
        tvIconPoint.text = if (campaign.u_price.getFirstDecimalPlace().toString().last() == '0') {
            "${campaign.u_price.toInt().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
        }else{
            "${campaign.u_price.getFirstDecimalPlace().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
        }
    }

    private fun setIconViewType(category: Int, campaign: CampaignData) {
        // Values outside 0 to 3 match no branch, so both image views keep whatever visibility and
        // ratio the layout or an earlier bind left them.
        when(category) {
            0 -> setEasyIconType(campaign)
            1 -> setNewsIconType(campaign)
            2 -> setShoppingIconType(campaign)
            3 -> setQuizIconType(campaign)
        }
    }

    private fun setNewsIconType(campaign: CampaignData) = with(binding) {
        // `INVISIBLE` keeps the hidden main view's space in layout, unlike `GONE` in the easy and
        // quiz types. The news image falls back to the icon when `image` is empty.
        ivIconThumbnail.visibility = View.INVISIBLE
        ivIconNewsThumbnail.constraintParams().apply {
            dimensionRatio = "1.6:1"
        }.also { ivIconNewsThumbnail.layoutParams = it }

        ivIconNewsThumbnail.loadThumbnailWithoutRadius(
            campaign.image.ifEmpty { campaign.icon },
            ThumbnailType.CARD
        )
    }



    private fun setEasyIconType(campaign: CampaignData) = with(binding) {
        ivIconNewsThumbnail.visibility = View.GONE
        ivIconThumbnail.constraintParams().apply {
            dimensionRatio = "2:1"
        }.also { ivIconThumbnail.layoutParams = it }
        loadThumbnail(campaign)
    }


    private fun setShoppingIconType(campaign: CampaignData) = with(binding) {
        ivIconNewsThumbnail.visibility = View.INVISIBLE
        ivIconNewsThumbnail.constraintParams().apply {
            dimensionRatio = "1:1"
        }.also { ivIconNewsThumbnail.layoutParams = it }

        ivIconThumbnail.constraintParams().apply {
            dimensionRatio = "1:1"
        }.also { ivIconThumbnail.layoutParams = it  }
        ivIconThumbnail.loadThumbnailWithoutRadius(
            campaign.image.ifEmpty { campaign.icon },
            ThumbnailType.CARD
        )
    }

    private fun setQuizIconType(campaign: CampaignData) = with(binding) {
        ivIconNewsThumbnail.visibility = View.GONE
        ivIconThumbnail.constraintParams().apply {
            dimensionRatio = "1.6:1"
        }.also { ivIconThumbnail.layoutParams = it }
        loadThumbnail(campaign)
    }

    private fun loadThumbnail(campaign: CampaignData) = with(binding) {
        // Trace: a non-empty `image` gives `FIT_XY` and loads `image` with both numbers 0. An
        // empty `image` with an icon gives `CENTER` and loads the icon with both 200. If both are
        // empty, it gives `CENTER` and loads the empty icon with 0.
        if (campaign.image != "" ){
            ivIconThumbnail.scaleType = ImageView.ScaleType.FIT_XY
        }else{
            ivIconThumbnail.scaleType = ImageView.ScaleType.CENTER
        }

        ivIconThumbnail.loadThumbnailBitmap(
            if (campaign.image != "") campaign.image else campaign.icon,
            if (campaign.icon != "" && campaign.image == "") 200 else 0,
            if (campaign.icon == "" || campaign.image != "") 0 else 200
        )
    }
}

/*
 * Fills one RecyclerView card row from a CampaignData. bind first sets the shared part: the click
 * handler, type, title and point text, and colors read from WelmeTo.uikitConfig on every call. It
 * then picks a thumbnail layout from the category given at construction, so one holder always
 * takes the same thumbnail branch.
 */
package kr.welmeto.sdk.feature.campaign.viewtype

import android.content.res.ColorStateList
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.extension.constraintParams
import kr.welmeto.sdk.core.common.extension.getFirstDecimalPlace
import kr.welmeto.sdk.core.common.extension.loadThumbnailWithoutRadius
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.core.common.extension.toKoreanMoneyFormat
import kr.welmeto.sdk.core.common.extension.ThumbnailType
import kr.welmeto.sdk.core.common.extension.setOnSingleClickListener
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.databinding.RvItemCardTypeBinding
import kr.welmeto.sdk.feature.campaign.UIType

internal class CardTypeViewHolder(
    private val binding: RvItemCardTypeBinding,
    private val uiType: UIType,
    private val category: Int,
    private val onClick: (CampaignData, Int) -> Unit = { _: CampaignData, _: Int -> }
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(campaign: CampaignData) {
        setDefaultView(campaign)
        setCardViewType(category, campaign)
    }

    private fun setDefaultView(campaign: CampaignData) {
        // The listener is set again on each bind, and adapterPosition is read when the tap
        // happens, so it follows later moves of the row and can be RecyclerView.NO_POSITION once
        // the row is removed.
        itemView.setOnSingleClickListener {
            onClick(campaign, adapterPosition)
        }

        binding.apply {
            clBottomContainer.backgroundTintList = ColorStateList.valueOf(
                WelmeTo.uikitConfig.item_bg_color.toColor()
            )
            tvCardType.text = campaign.type_message
            tvCardType.setTextColor(
                WelmeTo.uikitConfig.item_font_color.toColor()
            )
            tvCardTitle.text = campaign.title
            tvCardTitle.setTextColor(
                WelmeTo.uikitConfig.item_font_color.toColor()
            )
            tvCardPoint.setTextColor(
                WelmeTo.uikitConfig.point_font_color.toColor()
            )
            tvCardPoint.backgroundTintList = ColorStateList.valueOf(
                WelmeTo.uikitConfig.point_bg_color.toColor()
            )
            // If the text of the getFirstDecimalPlace result ends in '0', as with 1500.0, the
            // price is shown as u_price.toInt() with no fraction; otherwise that result is
            // formatted as it is. Either way a space and WelmeTo.uiConfig.pnt_unit follow.
            tvCardPoint.text = if (
                campaign.u_price.getFirstDecimalPlace().toString().last() == '0'
            ) {
                "${campaign.u_price.toInt().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
            } else {
                "${campaign.u_price.getFirstDecimalPlace().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
            }
        }
    }

    // Category 0 shows the standard card thumbnail and 1 shows the news thumbnail; any other value
    // leaves both image views as they were.
    private fun setCardViewType(category: Int, campaign: CampaignData) {
        if (category == 0) {
            setCardType(campaign)
        } else if (category == 1) {
            setNewsCardType(campaign)
        }
    }

    private fun setNewsCardType(campaign: CampaignData) {
        // GONE frees the space of the standard view, unlike the INVISIBLE that setCardType uses
        // for the news view.
        binding.ivCardThumbnail.visibility = View.GONE
        // The params are edited and then assigned back, so the view applies a 2:1 ratio, twice as
        // wide as it is high.
        binding.ivCardNewsThumbnail.constraintParams().apply {
            dimensionRatio = "2:1"
            binding.ivCardNewsThumbnail.layoutParams = this
        }
        // An empty image path falls back to the icon.
        val imagePath = campaign.image.ifEmpty { campaign.icon }
        binding.ivCardNewsThumbnail.loadThumbnailWithoutRadius(
            imagePath, thumbnailType = ThumbnailType.CARD
        )
    }

    private fun setCardType(campaign: CampaignData) {
        // INVISIBLE keeps the layout space of the news view while the standard thumbnail is shown.
        binding.ivCardNewsThumbnail.visibility = View.INVISIBLE
        binding.ivCardThumbnail.constraintParams().apply {
            dimensionRatio = "2:1"
            binding.ivCardThumbnail.layoutParams = this
        }
        val imagePath = campaign.image.ifEmpty { campaign.icon }
        binding.ivCardThumbnail.loadThumbnailWithoutRadius(
            imagePath, thumbnailType = ThumbnailType.CARD
        )
    }
}

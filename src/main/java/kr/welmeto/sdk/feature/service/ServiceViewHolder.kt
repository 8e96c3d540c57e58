/*
 * Binds one Product into a history row, applying item colors from WelmeTo.uikitConfig, an optional
 * status badge and a point label. Each bind resets the click listener, texts, colors and
 * visibilities, since a recycled holder otherwise keeps the previous product's state. isCampaign,
 * fixed per holder, decides whether the badge or the point label can appear.
 */
package kr.welmeto.sdk.feature.service

import android.content.res.ColorStateList
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.R
import kr.welmeto.sdk.core.common.extension.getFirstDecimalPlace
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.core.common.extension.toKoreanMoneyFormat
import kr.welmeto.sdk.data.remote.model.service.Product
import kr.welmeto.sdk.databinding.RvItemServiceBinding

internal class ServiceViewHolder(
    private val binding: RvItemServiceBinding,
    private val onClick: (product: Product) -> Unit,
    private val isCampaign: Boolean,
) : RecyclerView.ViewHolder(binding.root) {

    companion object {
        private const val ACCUMULATIONS = 0
        private const val PARTICIPATION = 1
    }

    fun bind(product: Product) = with(binding) {
        // The listener is replaced on every bind so a click reports the product currently shown,
        // not one bound earlier to this recycled view.
        itemView.setOnClickListener {
            onClick(product)
        }

        clServiceContainer.setBackgroundColor(
            WelmeTo.uikitConfig.item_bg_color.toColor()
        )
        tvServiceTitle.text = product.title
        tvServiceTitle.setTextColor(
            WelmeTo.uikitConfig.item_font_color.toColor()
        )
        tvServiceDate.text = product.created_at
        tvServiceDate.setTextColor(
            WelmeTo.uikitConfig.item_font_color.toColor()
        )

        // In campaign mode status 0 gets the first badge style and any other status the second;
        // outside campaign mode the badge is hidden.
        if (isCampaign) {
            tvBadge.visibility = View.VISIBLE
            if (product.status == 0) {
                tvBadge.setBackgroundResource(R.drawable.badge_accumulation)
                tvBadge.setTextColor("#1DDB16".toColor())
                tvBadge.text = "참여완료"
            } else {
                tvBadge.setBackgroundResource(R.drawable.badge_participation)
                tvBadge.setTextColor("#FF9436".toColor())
                tvBadge.text = "참여중"
            }
        } else if (!isCampaign) {
            tvBadge.visibility = View.GONE
        }

        // Points show only for status 0 outside campaign mode: isCampaign true with status 0 shows
        // the badge but hides points, and isCampaign false with status 1 hides both.
        if (product.status == 0 && !isCampaign) {
            tvServicePoint.visibility = View.VISIBLE
            tvServicePoint.backgroundTintList = ColorStateList.valueOf(
                WelmeTo.uikitConfig.point_bg_color.toColor()
            )
            tvServicePoint.setTextColor(
                WelmeTo.uikitConfig.point_font_color.toColor()
            )
            // When the last character of getFirstDecimalPlace's string is '0', u_price itself is
            // formatted; otherwise the getFirstDecimalPlace value is formatted, and both append
            // WelmeTo.uiConfig.pnt_unit after a space.
            tvServicePoint.text =
                if (product.u_price.getFirstDecimalPlace().toString().last() == '0') {
                    "${product.u_price.toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
                } else {
                    "${product.u_price.getFirstDecimalPlace().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
                }
        } else {
            // Hiding explicitly is needed because a recycled row may still show a previous item's
            // points.
            tvServicePoint.visibility = View.GONE
        }
    }
}

/*
 * Feeds the top banner pager from a list the adapter does not own. Each bind fills one page with
 * the image, title, price label and join-ended overlay, taking colors from uikitConfig and the
 * unit from uiConfig. The click handler is set again on every bind, but it computes the list index
 * only when tapped, so it follows the list as it is at that moment. Because one campaign appears
 * at many positions, changes are announced with updateItem, which rebinds everything.
 */
package kr.welmeto.sdk.feature.offerwall

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kr.welmeto.sdk.R
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.extension.getFirstDecimalPlace
import kr.welmeto.sdk.core.common.extension.loadThumbnailBitmap
import kr.welmeto.sdk.core.common.extension.setOnSingleClickListener
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.core.common.extension.toKoreanMoneyFormat
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.databinding.RvItemTopCampaignBinding

/**
 * Top banner pages over OfferWallViewModel.bannerCampaigns, which is kept by reference so list
 * changes show after updateItem() or a reattach. The pager starts in the middle of the int range
 * and scrolls both ways, so a non-empty list counts Int.MAX_VALUE pages and page p shows
 * bannerCampaigns[p % size]. onClick gets the campaign and that list index.
 */
internal class TopCampaignAdapter(
    private val bannerCampaigns: ArrayList<CampaignData>,
    private val onClick: (CampaignData, Int) -> Unit
) : RecyclerView.Adapter<TopCampaignAdapter.TopCampaignViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopCampaignViewHolder =
        TopCampaignViewHolder(
            RvItemTopCampaignBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    /**
     * An empty list reports zero pages, so the modulo in onBindViewHolder never divides by zero.
     */
    override fun getItemCount(): Int = if (bannerCampaigns.isEmpty()) 0 else Int.MAX_VALUE

    override fun onBindViewHolder(holder: TopCampaignViewHolder, position: Int) {
        // For example, with 3 banners, position 7 shows bannerCampaigns[1].
        holder.bind(bannerCampaigns[position % bannerCampaigns.size])
    }

    /**
     * Rebinds every page, e.g. after isJoinEnded of a banner changed.
     */
    fun updateItem() {
        // Each campaign sits at countless positions, so no finite item range covers a change and
        // the whole data set is announced.
        notifyDataSetChanged()
    }

    inner class TopCampaignViewHolder(
        private val binding: RvItemTopCampaignBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(campaign: CampaignData) = with(binding) {
            // The index is taken when clicked, from the current position and list size. A page
            // being removed (NO_POSITION) or an emptied list sends nothing.
            root.setOnSingleClickListener {
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION && bannerCampaigns.isNotEmpty()) {
                    // For example, with 4 banners, position 10 gives index 2.
                    val index = position % bannerCampaigns.size
                    onClick(bannerCampaigns[index], index)
                }
            }

            // An empty image falls back to the icon. Loaded at its own aspect ratio, with no crop
            // transform, so TopCropImageView's matrix keeps the top of the banner.
            ivTopCampaign.loadThumbnailBitmap(campaign.image.ifEmpty { campaign.icon }, 0, 0)
            // Every field is set on each bind, because recycled pages would otherwise show another
            // campaign's content.
            tvTopCampaignTitle.text = campaign.title
            // The point badge colors come from uikitConfig on each bind, so a config change shows
            // on the next bind.
            tvTopCampaignPoint.backgroundTintList =
                ColorStateList.valueOf(WelmeTo.uikitConfig.point_bg_color.toColor())
            tvTopCampaignPoint.setTextColor(WelmeTo.uikitConfig.point_font_color.toColor())
            // Same as the list rows: a first decimal place of 0 shows the whole number.
            tvTopCampaignPoint.text =
                if (campaign.u_price.getFirstDecimalPlace().toString().last() == '0') {
                    "${campaign.u_price.toInt().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
                } else {
                    "${campaign.u_price.getFirstDecimalPlace().toKoreanMoneyFormat()} ${WelmeTo.uiConfig.pnt_unit}"
                }

            // Applied last, so the dim overlay reflects the campaign just bound and not a recycled
            // one.
            setJoinEndedState(campaign.isJoinEnded)
        }

        /**
         * isJoinEnded as OfferWallViewModel sets it: emptied means participated, a first element
         * of true means unable to participate, [false] shows nothing. Both branches set the
         * visibility, since recycled pages keep their previous state.
         */
        private fun setJoinEndedState(isJoinEnded: List<Boolean>) = with(binding) {
            // isEmpty is tested before [0]; in the other order an empty list would throw.
            val stateText = when {
                isJoinEnded.isEmpty() -> root.context.getString(R.string.top_campaign_participated)
                isJoinEnded[0] -> root.context.getString(R.string.top_campaign_unable_participate)
                else -> null
            }
            // The dim view and the label are shown or hidden together, both driven by stateText.
            vTopCampaignDim.visibility = if (stateText != null) View.VISIBLE else View.GONE
            tvTopCampaignState.visibility = if (stateText != null) View.VISIBLE else View.GONE
            // The label is emptied when hidden, so a later VISIBLE never shows a recycled page's
            // text.
            tvTopCampaignState.text = stateText ?: ""
        }
    }
}

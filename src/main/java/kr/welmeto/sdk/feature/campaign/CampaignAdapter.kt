/*
 * Shows campaign entries in a RecyclerView, using one of three row layouts per item.
 * getItemViewType maps the adapter's fixed uiType and each item's image to a view-type constant.
 * onCreateViewHolder then inflates the matching binding and holder, and onBindViewHolder passes
 * the item to that holder's bind. The category, uiType and onClick given at construction are
 * handed unchanged to every holder created. List updates are diffed first by item id, then by full
 * equality.
 */
package kr.welmeto.sdk.feature.campaign

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kr.welmeto.sdk.data.remote.model.campaign.CampaignData
import kr.welmeto.sdk.databinding.RvItemCardTypeBinding
import kr.welmeto.sdk.databinding.RvItemIconTypeBinding
import kr.welmeto.sdk.databinding.RvItemListTypeBinding
import kr.welmeto.sdk.feature.campaign.viewtype.CardTypeViewHolder
import kr.welmeto.sdk.feature.campaign.viewtype.IconTypeViewHolder
import kr.welmeto.sdk.feature.campaign.viewtype.ListTypeViewHolder

/**
 * uiType is fixed for the life of the adapter, so showing a different display style needs a new
 * adapter instance.
 */
internal class CampaignAdapter(
    private val category: Int,
    private val uiType: UIType,
    private val onClick: (CampaignData, Int) -> Unit
) : ListAdapter<CampaignData, RecyclerView.ViewHolder>(CAMPAIGN_DIFF_CALLBACK) {

    /**
     * View-type codes only need to be distinct, because getItemViewType and onCreateViewHolder
     * share these same constants.
     */
    companion object {
        private const val LIST: Int = 0
        private const val CARD: Int = 1
        private const val ICON: Int = 2

        private val CAMPAIGN_DIFF_CALLBACK: DiffUtil.ItemCallback<CampaignData> =
            object : DiffUtil.ItemCallback<CampaignData>() {
                // Matching ids mark the same campaign, so a changed item is rebound in place
                // instead of being removed and inserted.
                override fun areItemsTheSame(
                    oldItem: CampaignData,
                    newItem: CampaignData
                ): Boolean =
                    oldItem.id == newItem.id

                // Uses CampaignData's equals, and any difference it reports triggers a rebind of
                // that row.
                override fun areContentsTheSame(
                    oldItem: CampaignData,
                    newItem: CampaignData
                ): Boolean =
                    oldItem == newItem
            }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        when (viewType) {
            LIST -> ListTypeViewHolder(
                binding = RvItemListTypeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                category = category,
                uiType = uiType,
                onClick = onClick
            )

            CARD -> CardTypeViewHolder(
                binding = RvItemCardTypeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                uiType = uiType,
                category = category,
                onClick = onClick
            )

            ICON -> IconTypeViewHolder(
                RvItemIconTypeBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                ),
                category = category,
                onClick = onClick
            )

            else -> error("일치하는 타입 없음")
        }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Any other holder type is left unbound, but onCreateViewHolder only ever creates these
        // three.
        when (holder) {
            is CardTypeViewHolder -> holder.bind(getItem(position))

            is ListTypeViewHolder -> holder.bind(getItem(position))

            is IconTypeViewHolder -> holder.bind(getItem(position))
        }
    }

    // Card items without an image fall back to the list layout
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        return when (uiType) {
            // An item with an empty image gets LIST here, and that list holder still receives
            // uiType CARD.
            UIType.CARD -> if (item.image != "") CARD else LIST
            UIType.LIST -> LIST
            UIType.ICON -> ICON
        }
    }
}

/*
 * Shows a list of Product items in a RecyclerView, choosing one of two row layouts per item.
 * getItemViewType turns each product's type into a view type, onCreateViewHolder builds the
 * matching holder, and onBindViewHolder hands the item to that holder's bind. DiffUtil compares
 * rows by campaign_id, so each submitted list is diffed against the current one instead of redrawn
 * whole.
 */
package kr.welmeto.sdk.feature.service

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import kr.welmeto.sdk.data.remote.model.service.Product
import kr.welmeto.sdk.databinding.RvItemEtcBinding
import kr.welmeto.sdk.databinding.RvItemServiceBinding
import kr.welmeto.sdk.feature.service.campaign.EtcViewHolder

/**
 * isCampaign reaches only ServiceViewHolder, while onClick is shared by both holder kinds.
 */
internal class ServiceAdapter(
    private val isCampaign: Boolean = false,
    private val onClick: (Product) -> Unit
) :
    ListAdapter<Product, RecyclerView.ViewHolder>(SERVICE_DIFF_CALLBACK) {

    companion object {
        private const val ICON = 0
        private const val ETC = -1

        private val SERVICE_DIFF_CALLBACK = object : DiffUtil.ItemCallback<Product>() {
            // Products sharing a campaign_id count as the same row, so a changed field under the
            // same id is treated as a content update, not a removal plus insertion.
            override fun areItemsTheSame(oldItem: Product, newItem: Product): Boolean =
                oldItem.campaign_id == newItem.campaign_id

            override fun areContentsTheSame(oldItem: Product, newItem: Product): Boolean =
                oldItem == newItem
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than ICON, which getItemViewType limits to ETC, yields an
        // EtcViewHolder.
        return when (viewType) {
            ICON -> {
                ServiceViewHolder(
                    RvItemServiceBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    onClick,
                    isCampaign
                )
            }

            else -> {
                EtcViewHolder(
                    RvItemEtcBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    ),
                    onClick
                )
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        // Only type -1 maps to the ETC layout; every other value, including unknown ones, uses the
        // icon row, so types 0, 3 and -1 give ICON, ICON and ETC.
        return when (getItem(position).type) {
            ETC -> ETC
            else -> ICON
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ServiceViewHolder) {
            holder.bind(getItem(position))
        } else if (holder is EtcViewHolder) {
            holder.bind(getItem(position))
        }
    }
}

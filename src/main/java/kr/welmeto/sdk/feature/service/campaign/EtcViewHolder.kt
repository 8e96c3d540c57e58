/*
 * Binds the picker's ETC row: it sets the row's title and item colors from WelmeTo.uikitConfig and
 * passes a tap to the adapter's callback along with the bound product.
 */
package kr.welmeto.sdk.feature.service.campaign

import androidx.recyclerview.widget.RecyclerView
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.data.remote.model.service.Product
import kr.welmeto.sdk.databinding.RvItemEtcBinding

/**
 * The ETC row of the campaign picker (Product.type -1): only the title, in the item colors.
 */
internal class EtcViewHolder(
    private val binding: RvItemEtcBinding,
    private val onClick: (Product) -> Unit
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(product: Product) = with(binding) {
        // Reset on every bind so a recycled row reports its current product.
        itemView.setOnClickListener {
            onClick(product)
        }

        // The colors are read again on every bind, so a changed uikitConfig shows on any row bound
        // after the change.
        clEtcContainer.setBackgroundColor(WelmeTo.uikitConfig.item_bg_color.toColor())
        tvEtcTitle.text = product.title
        tvEtcTitle.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
    }
}

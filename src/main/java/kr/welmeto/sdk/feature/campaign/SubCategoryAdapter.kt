/*
 * Shows a category's sub-category chips in a RecyclerView and keeps track of which one is
 * selected. Selection lives in two places that must agree: the isSelected flags on the adapter's
 * private copies and selectedPosition. The init block and select keep them equal. select clears
 * the old chip, marks the new one and refreshes only those two rows; bind then paints each chip
 * with uikitConfig colors according to its flag. A tap is handed to onClick after the state
 * changes, so the callback always sees the chip already marked as selected.
 */
package kr.welmeto.sdk.feature.campaign

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.graphics.ColorUtils
import androidx.recyclerview.widget.RecyclerView
import kr.welmeto.sdk.WelmeTo
import kr.welmeto.sdk.core.common.extension.setOnSingleClickListener
import kr.welmeto.sdk.core.common.extension.toColor
import kr.welmeto.sdk.data.remote.model.config.SubCategory
import kr.welmeto.sdk.databinding.RvItemSubCategoryBinding

/**
 * Sub-category chips of a category page. Exactly one chip is selected: the one flagged isSelected
 * (the "all" chip CampaignFragment adds), else the first. Tapping a chip selects it and passes it
 * to onClick.
 */
internal class SubCategoryAdapter(
    list: ArrayList<SubCategory>,
    private val onClick: (SubCategory) -> Unit
) : RecyclerView.Adapter<SubCategoryAdapter.SubCategoryViewHolder>() {

    /**
     * Copies, so selecting never changes the fragment arguments' objects, which are shared with
     * WelmeTo.uiConfig's categories.
     */
    private val subCategories = list.map { it.copy() }

    /**
     * indexOfFirst returns -1 when no copy is flagged, and coerceAtLeast(0) turns that into the
     * first chip. With an empty list this is 0 even though no item exists.
     */
    private var selectedPosition = subCategories.indexOfFirst { it.isSelected }.coerceAtLeast(0)

    /**
     * Clears any extra flags, so exactly one chip stays selected. For example, flags at 1 and 3
     * become a single flag at 1, because indexOfFirst picked 1.
     */
    init {
        subCategories.forEachIndexed { index, subCategory ->
            subCategory.isSelected = index == selectedPosition
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubCategoryViewHolder =
        SubCategoryViewHolder(
            RvItemSubCategoryBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    override fun getItemCount(): Int = subCategories.size

    override fun onBindViewHolder(holder: SubCategoryViewHolder, position: Int) {
        holder.bind(subCategories[position])
    }

    /**
     * Clicks come only from bound rows, so the list is non-empty here and previous is a valid
     * index.
     */
    private fun select(position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        // Tapping the selected chip again skips the redraw but still calls onClick.
        if (position != selectedPosition) {
            val previous = selectedPosition
            subCategories[previous].isSelected = false
            subCategories[position].isSelected = true
            selectedPosition = position
            // Only the two changed rows rebind, so the other chips keep their views.
            notifyItemChanged(previous)
            notifyItemChanged(position)
        }
        onClick(subCategories[position])
    }

    inner class SubCategoryViewHolder(
        private val binding: RvItemSubCategoryBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(subCategory: SubCategory) = with(binding) {
            // The position is read when clicked, so it stays right after rebinds.
            root.setOnSingleClickListener { select(bindingAdapterPosition) }
            tvSubCategory.text = subCategory.name

            if (subCategory.isSelected) {
                // The selected chip is filled with title_tab_color, and its text color is chosen
                // from that fill so it stays readable.
                val tabColor = WelmeTo.uikitConfig.title_tab_color.toColor()
                tvSubCategory.backgroundTintList = ColorStateList.valueOf(tabColor)
                tvSubCategory.setTextColor(contrastColor(tabColor))
            } else {
                // Unselected chips use the item colors; both branches set fill and text, because
                // recycled holders keep whatever the previous chip left.
                tvSubCategory.backgroundTintList =
                    ColorStateList.valueOf(WelmeTo.uikitConfig.item_bg_color.toColor())
                tvSubCategory.setTextColor(WelmeTo.uikitConfig.item_font_color.toColor())
            }
        }

        /**
         * Dark text on a light fill and white text on a dark one.
         */
        private fun contrastColor(color: Int): Int =
            if (ColorUtils.calculateLuminance(color) > 0.5) DARK_TEXT_COLOR else Color.WHITE
    }

    companion object {
        /**
         * The opaque hex literal is a Long because it exceeds Int.MAX_VALUE; toInt keeps its bits,
         * alpha included. It is chosen when luminance is above 0.5, e.g. white (1.0) gets this
         * dark text and pure blue (about 0.07) gets white.
         */
        private const val DARK_TEXT_COLOR = 0xFF222222.toInt()
    }
}

/*
 * Supplies the pages of a ViewPager2 from a fixed list of categories. FragmentStateAdapter calls
 * createFragment only for pages it has no saved fragment for, and each page is built from the code
 * and sub_category of its category.
 */
package kr.welmeto.sdk.feature.campaign

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import kr.welmeto.sdk.data.remote.model.config.Category

/**
 * One CampaignFragment per category, in the given order. Item ids are left at their default (the
 * position), so the fragments keep the tags "f<position>" that OfferWallActivity.callOnTabClick
 * looks up.
 */
internal class CampaignPagerAdapter(
    activity: FragmentActivity,
    private val categories: List<Category>
) : FragmentStateAdapter(activity) {

    /**
     * Zero categories give a pager with no pages.
     */
    override fun getItemCount(): Int = categories.size

    /**
     * ViewPager2 asks only for positions below getItemCount, so the index stays in range.
     */
    override fun createFragment(position: Int): Fragment =
        categories[position].let { category ->
            CampaignFragment.newInstance(category.code, category.sub_category)
        }
}

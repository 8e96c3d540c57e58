/*
 * Supplies ViewPager2 with the service screen's three fragments and builds a new one for a
 * position whenever the pager asks for it.
 */
package kr.welmeto.sdk.feature.service

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import kr.welmeto.sdk.feature.service.history.HistoryFragment
import kr.welmeto.sdk.feature.service.inquiry.InquiryFragment

/**
 * The service screen's pages in tab order (ServiceActivity labels them by position): participation
 * history, accumulation history, inquiry.
 */
internal class ServicePagerAdapter(activity: FragmentActivity) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = PAGE_COUNT

    /**
     * Positions 0 and 1 both get HistoryFragment and differ only in the participation flag; any
     * other position gets the inquiry page.
     */
    override fun createFragment(position: Int): Fragment = when (position) {
        PARTICIPATION_HISTORY -> HistoryFragment.newInstance(participation = true)
        ACCUMULATION_HISTORY -> HistoryFragment.newInstance(participation = false)
        else -> InquiryFragment()
    }

    companion object {
        /**
         * Positions run from 0 to PAGE_COUNT - 1, so the else branch above only ever receives 2.
         */
        private const val PAGE_COUNT = 3
        private const val PARTICIPATION_HISTORY = 0
        private const val ACCUMULATION_HISTORY = 1
    }
}

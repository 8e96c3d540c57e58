/*
 * Sorts campaigns by startedAt in descending order, so the campaign that started last comes first.
 */
package kr.welmeto.sdk.feature.offerwall.broadcast

import kr.welmeto.sdk.data.local.db.Campaign

/**
 * Orders stored campaigns newest start first.
 */
class CampaignComparator : Comparator<Campaign> {
    override fun compare(o1: Campaign, o2: Campaign) = o2.startedAt.compareTo(o1.startedAt)
}

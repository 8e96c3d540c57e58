/*
 * Lists the destinations a campaign click can lead to, in a fixed order.
 */
package kr.welmeto.sdk.feature.campaign

/**
 * Where a campaign click leads. CampaignData.move_to (1..3) is used as the ordinal, so the order
 * must stay NOTHING, DETAIL, BROWSER, NEWS.
 */
enum class MoveScreen {
    NOTHING,
    DETAIL,
    BROWSER,
    NEWS
}

/*
 * Selects the order in which a campaign list is shown.
 */
package kr.welmeto.sdk.feature.campaign

/**
 * Price sort of a campaign list. DEFAULT keeps the server order.
 */
enum class SortedType {
    DEFAULT,
    PRICE_HIGH,
    PRICE_LOW
}

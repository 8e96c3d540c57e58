/*
 * Lets the tab host notify a category page that it became current.
 */
package kr.welmeto.sdk.feature.offerwall

/**
 * Implemented by category pages; OfferWallActivity calls it on the page that becomes current.
 */
interface TabClickListener {
    fun onTabClicked()
}

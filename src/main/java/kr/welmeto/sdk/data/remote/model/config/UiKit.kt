package kr.welmeto.sdk.data.remote.model.config

import kotlinx.serialization.Serializable

/**
 * Colours of the offer wall screens. main_bg_opacity is a percentage from 0 to 100.
 */
@Serializable
data class UiKit(
    val title_bg_color: String = "#3396ff",
    val title_font_color: String = "#ffffff",
    val title_tab_color: String = "#ffffff",
    val main_bg_color: String = "#f2f4f7",
    val main_bg_opacity: Int = 100,
    val item_bg_color: String = "#ffffff",
    val item_font_color: String = "#222222",
    val point_bg_color: String = "#3396ff",
    val point_font_color: String = "#ffffff",
)

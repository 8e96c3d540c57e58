/*
 * Models a configuration payload as one serializable data class, with its category list and UiKit
 * decoded along with it.
 */
package kr.welmeto.sdk.data.remote.model.config

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the decoded input take these values; each
 * property name is used as its serialized key as written, because none carries a SerialName.
 */
@Serializable
data class ConfigurationData(
    val brand_color: String = "#3396ff",
    val category: ArrayList<Category> = arrayListOf(),
    val main_title: String = "포인트펍",
    val pnt_unit: String = "P",
    val ui_style: Int = 0,
    val board_refresh: Long = 600,
    val board_auto_scroll: Long = 600,
    val swipe_refresh: Long = 600,
    val news_scroll: Double = 1.0,
    val news_view: Int = 15,
    val notice: String = "",
    val is_debug: Int = 0,
    val news_timeout: Int = 5,
    val available_point: Long = 0,
    val board_active_rate: Long = 70,
    val a_board_image: String = "",
    val a_board_link: String = "",
    val board_bg_keeptime: Long = 0,
    val ui_kit: UiKit = UiKit(),
)

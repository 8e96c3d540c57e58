/*
 * Sets the layout a category uses for its campaigns, stored and passed by constant name.
 */
package kr.welmeto.sdk.feature.campaign

import kotlinx.serialization.Serializable

/**
 * How a category lists its campaigns. Stored per category code as JSON (category_ui_type) and
 * passed in intents, so it is both kotlinx and java.io serializable (every enum is the latter).
 */
@Serializable
enum class UIType {
    LIST,
    CARD,
    ICON
}

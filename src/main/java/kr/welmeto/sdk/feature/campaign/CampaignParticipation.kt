/*
 * Holds the outcome of a participation check, kept until the next check replaces it.
 */
package kr.welmeto.sdk.feature.campaign

/**
 * Participation state answered by checkCampaign: -1 NONE, 0 COMPLETED, 1 IN_PROGRESS. INIT means
 * not checked yet, or an unknown answer.
 */
enum class CampaignParticipation {
    INIT,
    NONE,
    COMPLETED,
    IN_PROGRESS
}

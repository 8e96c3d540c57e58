/*
 * Storage of started campaigns by id; ParticipationRepository implements it over Room.
 */
package kr.welmeto.sdk.data.local.repository

import kr.welmeto.sdk.data.local.db.Campaign

/**
 * The stored campaigns that the detail screen reads and writes.
 */
interface CampaignDBRepository {
    suspend fun getCampaign(id: Long): Campaign?

    suspend fun insertCampaign(campaign: Campaign)

    suspend fun deleteCampaign(id: Long)
}

/*
 * Passes campaign storage calls straight to the Room DAO. Besides the CampaignDBRepository
 * methods, it reads and marks rows by package name.
 */
package kr.welmeto.sdk.data.local.repository

import kr.welmeto.sdk.data.local.db.Campaign
import kr.welmeto.sdk.data.local.db.CampaignDao
import kr.welmeto.sdk.data.local.db.InstallType

class ParticipationRepository(private val dao: CampaignDao) : CampaignDBRepository {
    override suspend fun getCampaign(id: Long) = dao.getCampaign(id)

    /**
     * A row with the same id is replaced whole, because the DAO insert uses REPLACE.
     */
    override suspend fun insertCampaign(campaign: Campaign) = dao.insertCampaign(campaign)

    override suspend fun deleteCampaign(id: Long) = dao.deleteCampaign(id)

    /** The rows of one app's package name. */
    suspend fun getCampaigns(bundle: String): List<Campaign>? = dao.getCampaigns(bundle)

    suspend fun updateCampaignByBundle(bundle: String, installType: InstallType) =
        dao.updateCampaignByBundle(bundle, installType)
}

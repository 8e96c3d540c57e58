/*
 * Builds a CampaignDetailViewModel for ViewModelProvider, passing it a remote CampaignRepository,
 * created fresh unless the caller gives one, and the CampaignDBRepository that the caller must
 * always supply.
 */
package kr.welmeto.sdk.feature.campaign.detail

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

import kr.welmeto.sdk.data.local.repository.CampaignDBRepository
import kr.welmeto.sdk.data.remote.repository.campaign.CampaignRepository

internal class CampaignDetailViewModelProvider(
    private val campaignRepository: CampaignRepository = CampaignRepository(),
    private val campaignDBRepository: CampaignDBRepository
) : ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // Classes that CampaignDetailViewModel can't be assigned to are rejected, so the unchecked
        // cast below only runs when T is that class or one of its supertypes.
        if (!modelClass.isAssignableFrom(CampaignDetailViewModel::class.java))
            throw IllegalArgumentException("Unknown ViewModel class")
        return CampaignDetailViewModel(campaignRepository, campaignDBRepository) as T
    }
}

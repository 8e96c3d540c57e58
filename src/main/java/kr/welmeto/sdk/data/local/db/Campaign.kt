/*
 * The Room table of campaigns the user started, with enums for the campaign type and the install
 * state.
 */
package kr.welmeto.sdk.data.local.db

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A started CPI or CPE campaign, kept so the join can be ended after the app is installed.
 * One row per campaign id.
 */
@Entity(tableName = "campaign")
data class Campaign(
    @PrimaryKey val id: Long,
    val updatedAt: Long,
    val campaignType: CampaignType,
    val bundle: String,
    val startedAt: Long,
    val txId: Long,
    val q: String,
    val link: String,
    val installState: InstallType = InstallType.NONE
)

enum class CampaignType { CPI, CPE }

/**
 * A row starts as NONE; CampaignDao.updateCampaignByBundle sets the state for every row of a
 * package.
 */
enum class InstallType { NONE, INSTALLED }

/*
 * Room queries for the campaign table: lookup, insert and delete by id, and reading and updating
 * the rows of one package.
 */
package kr.welmeto.sdk.data.local.db

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface CampaignDao {
    /**
     * Null when no row has the id.
     */
    @Query("SELECT * FROM campaign WHERE id = :id")
    suspend fun getCampaign(id: Long): Campaign?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertCampaign(campaign: Campaign)

    @Query("DELETE FROM campaign WHERE id = :id")
    suspend fun deleteCampaign(id: Long)

    @Query("SELECT * FROM campaign WHERE bundle = :bundle")
    suspend fun getCampaigns(bundle: String): List<Campaign>

    /**
     * Changes every row with that package name, so campaigns for one app move together; no
     * matching row changes nothing.
     */
    @Query("UPDATE campaign SET installState = :installType WHERE bundle = :bundle")
    suspend fun updateCampaignByBundle(bundle: String, installType: InstallType)
}

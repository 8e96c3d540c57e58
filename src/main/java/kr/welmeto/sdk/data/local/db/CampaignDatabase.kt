package kr.welmeto.sdk.data.local.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase

/**
 * Changing the columns of Campaign requires raising this version. No migrations are
 * added to the builder below.
 */
@Database(entities = [Campaign::class], version = 1, exportSchema = false)
abstract class CampaignDatabase : RoomDatabase() {
    abstract fun campaignDao(): CampaignDao

    companion object {
        @Volatile
        private var Instance: CampaignDatabase? = null

        fun getDatabase(context: Context): CampaignDatabase {
            // if the Instance is not null, return it, otherwise create a new database instance.
            return Instance ?: synchronized(this) {
                // Checked again under the lock, so two first callers build only one database.
                Instance ?: Room.databaseBuilder(
                    context,
                    CampaignDatabase::class.java,
                    "campaign_database"
                )
                    .build().also { Instance = it }
            }
        }
    }
}

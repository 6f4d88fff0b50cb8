/*
 * Records which package ids belong to which event. clearOtherEvents keeps only one event's
 * packages.
 */
package za.co.zalrito.ticketscan.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import za.co.zalrito.ticketscan.data.local.entity.PackageEntity

@Dao
interface PackageDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(packages: List<PackageEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(packageEntity: PackageEntity)

    /**
     * The composite key makes this count 0 or 1, so it works as a yes/no answer.
     */
    @Query("SELECT COUNT(*) FROM package WHERE eventId = :eventId AND packageId = :packageId")
    suspend fun doesPackageExist(eventId: Int, packageId: Int): Int

    @Query("SELECT COUNT(*) FROM package WHERE eventId = :eventId")
    suspend fun getCount(eventId: Int): Int

    @Query("DELETE FROM package WHERE eventId != :eventId")
    suspend fun clearOtherEvents(eventId: Int)

}

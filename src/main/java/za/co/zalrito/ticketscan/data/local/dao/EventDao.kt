/*
 * Holds the event list. It exposes the list as Room flows that re-emit when the table changes, and
 * as one-shot lists used to prune events by start time.
 */
package za.co.zalrito.ticketscan.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import za.co.zalrito.ticketscan.data.local.entity.EventEntity

@Dao
interface EventDao {
    @Query("SELECT * FROM event")
    fun getAllEvents(): Flow<List<EventEntity>>

    /**
     * The comparison is strict, so an event starting exactly at currentTime is not included.
     */
    @Query("SELECT * FROM event WHERE startDate < :currentTime")
    fun getPastEvents(currentTime: Long): Flow<List<EventEntity>>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(events: List<EventEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(event: EventEntity)

    @Query("DELETE FROM event")
    suspend fun deleteAll()

    /**
     * Returns the number of rows removed. It uses the same filter as getOldEvents, so reading
     * those rows first shows what this call will delete.
     */
    @Query("DELETE FROM event WHERE startDate < :cutoffTime")
    suspend fun deleteOldEvents(cutoffTime: Long): Int

    @Query("SELECT * FROM event WHERE startDate < :cutoffTime")
    suspend fun getOldEvents(cutoffTime: Long): List<EventEntity>
}

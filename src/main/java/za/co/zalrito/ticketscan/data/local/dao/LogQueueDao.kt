/*
 * Queues scan actions for upload. Rows are appended with generated ids, read back oldest first in
 * batches of ten, and removed one at a time by id.
 */
package za.co.zalrito.ticketscan.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import za.co.zalrito.ticketscan.data.local.entity.LogQueueEntity

@Dao
interface LogQueueDao {
    /**
     * Sets no conflict strategy, so Room's default aborts on a clash. Returns the generated logId.
     */
    @Insert
    suspend fun insert(logQueue: LogQueueEntity): Long

    /**
     * Reads across all events, not just one. A queue of 25 rows needs three calls, with deletes in
     * between, to drain.
     */
    @Query("SELECT * FROM log_queue ORDER BY logId ASC LIMIT 10")
    suspend fun getLogQueue(): List<LogQueueEntity>

    @Query("DELETE FROM log_queue WHERE logId = :logId")
    suspend fun delete(logId: Long)

    @Query("SELECT COUNT(*) FROM log_queue WHERE eventId = :eventId")
    fun getQueueCount(eventId: Int): Flow<Int>

    @Query("SELECT COUNT(*) FROM log_queue WHERE eventId = :eventId")
    suspend fun getQueueCountValue(eventId: Int): Int

    @Query("SELECT COUNT(*) FROM log_queue WHERE eventId = :eventId AND ticketId = :ticketId AND zone = :zone")
    suspend fun getQueueCountForTicket(eventId: Int, ticketId: Int, zone: Int): Int

    /**
     * Ordered by actionTimestamp rather than logId, so rows whose timestamps are out of insert
     * order come back in time order.
     */
    @Query("SELECT * FROM log_queue WHERE eventId = :eventId ORDER BY actionTimestamp")
    suspend fun getAllRecordsForEvent(eventId: Int): List<LogQueueEntity> // Return entities directly
}

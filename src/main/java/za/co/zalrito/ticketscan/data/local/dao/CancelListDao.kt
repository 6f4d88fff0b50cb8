/*
 * Stores cancelled tickets per event and answers whether a ticket is cancelled. Inserts replace
 * any row with the same event and ticket, so loading the same list twice leaves one row per
 * ticket.
 */
package za.co.zalrito.ticketscan.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import za.co.zalrito.ticketscan.data.local.entity.CancelListEntity

@Dao
interface CancelListDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(cancelList: CancelListEntity)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(cancelList: List<CancelListEntity>)

    /**
     * Yields the ticket id when the ticket is cancelled and null when no row matches.
     */
    @Query("SELECT ticketId FROM cancel_list WHERE eventId = :eventId AND ticketId = :ticketId")
    suspend fun isTicketCancelled(eventId: Int, ticketId: Int): Int?

    @Query("SELECT COUNT(*) FROM cancel_list WHERE eventId = :eventId")
    suspend fun getCount(eventId: Int): Int

    /**
     * Keeps only the given event's rows and deletes the cancellations of every other event.
     */
    @Query("DELETE FROM cancel_list WHERE eventId != :eventId")
    suspend fun clearOtherEvents(eventId: Int)

    @Query("SELECT MAX(createdDate) FROM cancel_list WHERE eventId = :eventId")
    suspend fun getLastCreatedDate(eventId: Int): Long?
}

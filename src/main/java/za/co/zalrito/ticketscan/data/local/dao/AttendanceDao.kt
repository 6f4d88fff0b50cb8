/*
 * Reads and writes per-event attendance rows keyed by ticket and event. Insert overwrites any
 * existing row for the same pair, so each ticket has at most one attendance row per event.
 */
package za.co.zalrito.ticketscan.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import za.co.zalrito.ticketscan.data.local.entity.AttendanceEntity

@Dao
interface AttendanceDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(attendance: AttendanceEntity)

    /**
     * Returns null when the ticket has no attendance row for that event.
     */
    @Query("SELECT * FROM attendance WHERE ticketId = :ticketId AND eventId = :eventId")
    suspend fun isInAttendance(ticketId: Int, eventId: Int): AttendanceEntity?

    @Query("SELECT COUNT(*) FROM attendance WHERE eventId = :eventId")
    suspend fun getCount(eventId: Int): Int

    @Query("DELETE FROM attendance WHERE eventId = :eventId")
    suspend fun clearForEvent(eventId: Int)

    @Query("DELETE FROM attendance")
    suspend fun clearAll()

    /**
     * Divides the stored millisecond value by 1000 to get seconds, formats it as date-time text
     * and returns the latest one; returns null when the event has no rows.
     */
    @Query("SELECT MAX(DATETIME(updatedDate / 1000, 'unixepoch')) FROM attendance WHERE eventId = :eventId")
    suspend fun getMaxUpdatedDate(eventId: Int): String?
}

/*
 * Stores the allowed-ticket list per event and zone, with search, status updates and pruning. List
 * queries return flows that re-emit when the table changes, while lookups and counts run once.
 */
package za.co.zalrito.ticketscan.data.local.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow
import za.co.zalrito.ticketscan.data.local.entity.WhiteListEntity

@Dao
interface WhiteListDao {
    /**
     * REPLACE only clashes on the generated id. Entries passed with id 0 get new ids, so inserting
     * the same ticket twice yields two rows.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertAll(whiteList: List<WhiteListEntity>)

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(whiteList: WhiteListEntity)

    @Query("SELECT * FROM white_list WHERE eventId = :eventId AND zone = :zone")
    fun getWhiteList(eventId: Int, zone: Int): Flow<List<WhiteListEntity>>

    @Query("SELECT * FROM white_list WHERE eventId = :eventId AND zone = :zone AND ticketId = :ticketId")
    suspend fun getWhiteListEntry(eventId: Int, zone: Int, ticketId: Int): WhiteListEntity?

    @Query("DELETE FROM white_list WHERE eventId = :eventId AND ticketId = :ticketId")
    suspend fun delete(eventId: Int, ticketId: Int)

    /**
     * Matches a substring of either name, or of the ticket id read as text. For example, query 12
     * matches ticket 3120. An empty query matches every row in the zone.
     */
    @Query("SELECT * FROM white_list WHERE eventId = :eventId AND zone = :zone AND (firstName LIKE '%' || :query || '%' OR lastName LIKE '%' || :query || '%' OR ticketId LIKE '%' || :query || '%')")
    fun searchWhiteList(eventId: Int, zone: Int, query: String): Flow<List<WhiteListEntity>>

    /**
     * Changes every row that matches the ticket in that zone.
     */
    @Query("UPDATE white_list SET status = :status WHERE eventId = :eventId AND ticketId = :ticketId AND zone = :zone")
    suspend fun updateStatus(eventId: Int, ticketId: Int, zone: Int, status: Int)

    @Query("SELECT COUNT(*) FROM white_list WHERE eventId = :eventId AND zone = :zone")
    suspend fun getCount(eventId: Int, zone: Int): Int

    @Query("SELECT MAX(createdDate) FROM white_list WHERE eventId = :eventId AND zone = :zone")
    suspend fun getLastCreatedDate(eventId: Int, zone: Int): Long?

    @Query("DELETE FROM white_list WHERE eventId != :eventId OR zone != :zone")
    suspend fun clearOtherEvents(eventId: Int, zone: Int)
}

package za.co.zalrito.ticketscan.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * The eventId index serves the per-event counts and lookups.
 */
@Entity(
    tableName = "log_queue",
    indices = [Index(
        value = ["eventId"],
        name = "IDX_log_queue_event_id"
    )]
)
data class LogQueueEntity(
    @PrimaryKey(autoGenerate = true) val logId: Long = 0, // Auto-increment
    @ColumnInfo(name = "eventId") val eventId: Int,
    @ColumnInfo(name = "ticketId") val ticketId: Int,
    @ColumnInfo(name = "actionTimestamp") val actionTimestamp: Long,
    @ColumnInfo(name = "action") val action: Int,
    @ColumnInfo(name = "zone") val zone: Int,
    @ColumnInfo(name = "mode") val mode: Int,
    @ColumnInfo(name = "ticketType") val ticketType: Int,
    @ColumnInfo(name = "tcuId") val tcuId: Int,
    @ColumnInfo(name = "syncStatus") val syncStatus: Int = 1, // 1 = waiting to be sent
    @ColumnInfo(name = "syncedAt") val syncedAt: Long? = null
)

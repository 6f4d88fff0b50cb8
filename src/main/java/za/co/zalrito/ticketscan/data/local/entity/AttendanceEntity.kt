/*
 * Defines the attendance table, with one row per ticket and event through the composite key. It is
 * indexed on eventId for per-event counts and deletes, and updatedDate is kept as text.
 */
package za.co.zalrito.ticketscan.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "attendance",
    primaryKeys = ["ticketId", "eventId"],
    indices = [Index(
        value = ["eventId"],
        name = "IDX_attendance_event_id"
    )]
)
data class AttendanceEntity(
    @ColumnInfo(name = "ticketId") val ticketId: Int,
    @ColumnInfo(name = "eventId") val eventId: Int,
    @ColumnInfo(name = "state") val state: Int,
    @ColumnInfo(name = "updatedDate") val updatedDate: String
)

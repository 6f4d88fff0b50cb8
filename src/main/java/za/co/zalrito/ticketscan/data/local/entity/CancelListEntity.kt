/*
 * Defines the cancel_list table, with one row per event and ticket. createdDate is a Long, and the
 * DAO reads back its maximum per event.
 */
package za.co.zalrito.ticketscan.data.local.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "cancel_list",
    primaryKeys = ["eventId", "ticketId"],
    indices = [Index(
        value = ["eventId"],
        name = "IDX_cancel_list_event_id"
    )]
)
data class CancelListEntity(
    @ColumnInfo(name = "eventId") val eventId: Int,
    @ColumnInfo(name = "ticketId") val ticketId: Int,
    @ColumnInfo(name = "createdDate") val createdDate: Long
)

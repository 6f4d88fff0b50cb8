/*
 * Defines the event table, keyed by eventId, with a numeric startDate.
 */
package za.co.zalrito.ticketscan.data.local.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "event")
data class EventEntity(
    @PrimaryKey val eventId: Int,
    val name: String,
    val startDate: Long
)

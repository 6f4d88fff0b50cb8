/*
 * Defines a whitelist row with person details and an optional photo. Equality and hashing use only
 * id, eventId, ticketId and zone, so two rows that differ only in names or status compare equal.
 */
package za.co.zalrito.ticketscan.data.local.entity

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "white_list",
    indices = [Index("eventId"), Index("ticketId"), Index("zone"), Index("eventId", "zone")]
)
data class WhiteListEntity(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val eventId: Int,
    val ticketId: Int,
    val zone: Int,
    val title: String,
    val firstName: String,
    val lastName: String,
    val role: String,
    val organisation: String,
    val photo: ByteArray? = null,
    val status: Int = 0,
    val createdDate: Long
) {
    // Identity is the key columns only; the photo array is left out of equality
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as WhiteListEntity

        // Two unsaved rows both have id 0, so matching event, ticket and zone is enough to make
        // them equal.
        if (id != other.id) return false
        if (eventId != other.eventId) return false
        if (ticketId != other.ticketId) return false
        return zone == other.zone
    }

    override fun hashCode(): Int {
        // Hashes the same four fields that equals compares. For example, id 0, event 1, ticket 2
        // and zone 3 give 1, then 33, then 1026.
        var result = id.hashCode()
        result = 31 * result + eventId
        result = 31 * result + ticketId
        result = 31 * result + zone
        return result
    }
}

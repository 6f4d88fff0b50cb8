/*
 * Holds one attendance change for a ticket, read from the short JSON keys t, s and d.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class AttendanceDeltaResponse(
    @Json(name = "t") val ticketId: Int,
    @Json(name = "s") val state: Int,
    @Json(name = "d") val date: String
)

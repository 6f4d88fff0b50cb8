package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Attendance by Name API Response (action=get_attendance) domain model.
 */
@JsonClass(generateAdapter = true)
data class AttendanceByNameResponse(
    @Json(name = "ti") val ticketId: Int,
    @Json(name = "io") val status: String
)

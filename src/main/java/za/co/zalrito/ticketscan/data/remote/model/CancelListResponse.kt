/*
 * Pairs a ticket id with a Long createdDate, read from JSON keys ti and cd.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CancelListResponse(
    @Json(name = "ti") val ticketId: Int,
    @Json(name = "cd") val createdDate: Long
)

/*
 * Holds one ticket lookup result as five required strings, which are read from the short JSON keys
 * d, a, g, t and m.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class TicketLookupResponse(
    @Json(name = "d") val dateTime: String,
    @Json(name = "a") val action: String,
    @Json(name = "g") val gate: String,
    @Json(name = "t") val type: String,
    @Json(name = "m") val mode: String,
)

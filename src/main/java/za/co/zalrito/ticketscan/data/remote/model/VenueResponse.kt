/*
 * Holds one venue entry with an integer i and strings n, a and o, none defaulted, so each is
 * required.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class VenueResponse(
    @Json(name = "i") val id: Int,
    @Json(name = "n") val name: String,
    @Json(name = "a") val appBlocked: String,
    @Json(name = "o") val offline: String,
)

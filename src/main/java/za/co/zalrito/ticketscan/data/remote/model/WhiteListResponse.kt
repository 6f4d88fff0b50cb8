/*
 * Holds one whitelist entry: an Int ticket id, five text fields and a Long createdDate, each bound
 * to a short JSON key by its @Json name.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WhiteListResponse(
    @Json(name = "ti")
    val ticketId: Int,
    @Json(name = "tt")
    val title: String,
    @Json(name = "fn")
    val firstName: String,
    @Json(name = "ln")
    val lastName: String,
    @Json(name = "r")
    val role: String,
    @Json(name = "o")
    val organisation: String,
    @Json(name = "cd")
    val createdDate: Long
)

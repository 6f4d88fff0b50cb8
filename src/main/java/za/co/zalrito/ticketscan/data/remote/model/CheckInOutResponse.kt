/*
 * Wraps an integer action code read from the capitalised key Action.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckInOutResponse(
    @Json(name = "Action") val action: Int
)

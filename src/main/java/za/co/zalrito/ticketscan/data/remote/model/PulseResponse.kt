/*
 * Carries a status string that defaults to "ok" when built without one.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class PulseResponse(
    @Json(name = "status") val status: String = "ok",
)

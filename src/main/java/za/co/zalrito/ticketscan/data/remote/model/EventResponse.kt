/*
 * Holds one event entry read from the JSON keys "e", "n" and "d"; the annotation makes Moshi
 * provide its adapter.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class EventResponse(
    @param:Json(name = "e") val eventId: Int,
    @param:Json(name = "n") val name: String,
    @param:Json(name = "d") val startDate: Long
)

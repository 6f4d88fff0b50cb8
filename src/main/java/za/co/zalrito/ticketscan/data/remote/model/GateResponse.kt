/*
 * Holds an Int id and five strings, each bound by @Json to a short JSON key, for example id to
 * "u".
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class GateResponse(
    @Json(name = "u") val id: Int,
    @Json(name = "un") val name: String,
    @Json(name = "ee") val entryExit: String,
    @Json(name = "zm") val zoneMask: String,
    @Json(name = "lm") val lockMode: String,
    @Json(name = "g") val gateIdCsv: String,
)

/*
 * Pairs an integer id with a name, mapped to the JSON keys z and n.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ZoneResponse (
    @Json(name="z")
    val id: Int,
    @Json(name="n")
    val name: String
)

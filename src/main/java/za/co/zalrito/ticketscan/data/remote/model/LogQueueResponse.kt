/*
 * Holds a single non-null string read from the JSON key "r".
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LogQueueResponse(
    @Json(name = "r") val processedIds: String,
)

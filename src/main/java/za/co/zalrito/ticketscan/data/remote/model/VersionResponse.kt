package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The app version the server requires (action=version), under the key "v".
 */
@JsonClass(generateAdapter = true)
data class VersionResponse(
    @Json(name = "v") val version: String
)

/*
 * Holds five non-null strings that are decoded from the JSON keys "s", "u", "sip", "l" and "a".
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class LoginResponse(
    @Json(name = "s") val session: String,
    @Json(name = "u") val role: String,
    @Json(name = "sip") val serverIp: String,
    @Json(name = "l") val loginSuccess: String,
    @Json(name = "a") val appBlocked: String,
)

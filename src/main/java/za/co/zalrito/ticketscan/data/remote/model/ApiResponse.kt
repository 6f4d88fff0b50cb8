package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Top-level API response wrapper.
 *
 * The server returns results keyed "r1" to "r4"; each slot may be absent.
 */
@JsonClass(generateAdapter = true)
data class ApiResponse<T>(
    @Json(name = "r1") val result1: T? = null,
    @Json(name = "r2") val result2: List<Any>? = null,
    @Json(name = "r3") val result3: List<Any>? = null,
    @Json(name = "r4") val result4: List<Any>? = null
)

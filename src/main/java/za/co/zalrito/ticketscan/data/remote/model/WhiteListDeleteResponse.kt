/*
 * Carries one integer ticket id, mapped to the JSON key t.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class WhiteListDeleteResponse(
    @Json(name="t")
    val ticketId: Int
)

/*
 * Describes a barcode check result with status, event name and action strings from keys s, e and
 * a.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class CheckBarcodeItem(
    @Json(name = "s") val status: String,
    @Json(name = "e") val eventName: String,
    @Json(name = "a") val action: String
)

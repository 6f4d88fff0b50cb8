/*
 * Describes an event data payload by mapping short JSON keys such as "ei" and "edi" to descriptive
 * Kotlin properties. Every field is typed as a string, counts and rates included, so callers must
 * parse any numeric value themselves. Each key except "ss" must be present and non-null for
 * parsing to succeed.
 */
package za.co.zalrito.ticketscan.data.remote.model

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * generateAdapter makes Moshi's code generator build the adapter, and when "ss" is absent
 * sessionExpired takes its default of null.
 */
@JsonClass(generateAdapter = true)
data class EventDataResponse(
    @Json(name = "ei")
    val eventId: String,
    @Json(name = "edi")
    val eventDayId: String,
    @Json(name = "k1")
    val key1: String,
    @Json(name = "k2")
    val key2: String,
    @Json(name = "lu")
    val lastUpdated: String,
    @Json(name = "vn")
    val venueName: String,
    @Json(name = "en")
    val eventName: String,
    @Json(name = "ed")
    val eventDate: String,
    @Json(name = "ca")
    val countAttendanceTotal: String,
    @Json(name = "ci")
    val countAttendanceCurrent: String,
    @Json(name = "asp")
    val countSpectator: String,
    @Json(name = "ase")
    val countService: String,
    @Json(name = "apb")
    val countPushbutton: String,
    @Json(name = "aov")
    val countOverride: String,
    @Json(name = "apa")
    val countParking: String,
    @Json(name = "ar5")
    val flowRate: String,
    @Json(name = "t")
    val turnstiles: String,
    @Json(name = "r")
    val rates: String,
    @Json(name = "c")
    val cancelListCount: String,
    @Json(name = "w")
    val whiteListCount: String,
    @Json(name = "n")
    val nfcListCount: String,
    @Json(name = "za")
    val zoneAttendanceTotal: String,
    @Json(name = "zi")
    val zoneAttendanceCurrent: String,
    @Json(name = "p")
    val packages: String,
    @Json(name = "ss")
    val sessionExpired: String? = null,
)

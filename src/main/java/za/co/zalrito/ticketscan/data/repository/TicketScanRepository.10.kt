package za.co.zalrito.ticketscan.data.repository

import java.security.MessageDigest
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.remote.TicketScanApi
import za.co.zalrito.ticketscan.data.remote.model.ActionHistoryItem
import za.co.zalrito.ticketscan.data.remote.model.ApiResponse
import za.co.zalrito.ticketscan.data.remote.model.CheckBarcodeItem
import za.co.zalrito.ticketscan.domain.util.AppLog

@Singleton
class TicketScanRepository @Inject constructor(
    private val api: TicketScanApi,
    private val prefs: PreferencesManager
) {

    /**
     * Gets attendance delta for tickets scanned since the stored last attend time.
     *
     * @param venueId Venue ID
     * @param session Session token
     * @return Result of the attendance delta request
     */
    suspend fun getAttendanceDelta(venueId: Int, session: String): Result<Unit> {
        // first() reads the stored time once instead of collecting the flow.
        val lastTime = prefs.getLastAttendTime().first()
        return getAttendanceDelta(venueId, session, lastTime)
    }

    /**
     * Looks up ticket information by ticket ID.
     *
     * Returns the ticket's action history (scan log), or an empty list if none.
     *
     * @param venueId Venue ID
     * @param session Session token
     * @param ticketId Ticket ID to lookup
     * @return Result containing ticket action history
     */
    suspend fun lookupTicket(
        venueId: Int,
        session: String,
        ticketId: Int
    ): Result<List<ActionHistoryItem>> = runCatching {
        val response = api.ticketLookup(venueId.toString(), session, ticketId.toString())

        // A null result list becomes an empty list, so callers cannot tell "no history" from "no
        // result"; failed calls still surface as a failed Result through runCatching.
        response.result1?.map {
            ActionHistoryItem(
                dateTime = it.dateTime,
                action = it.action,
                gate = it.gate,
                type = it.type,
                mode = it.mode
            )
        } ?: emptyList()
    }

    /**
     * Logs out by clearing session data.
     */
    suspend fun logout() {
        prefs.clearLastLoginTime()
        prefs.setSession("")
    }

    /**
     * Checks a barcode with the API.
     *
     * @param payload Barcode payload
     * @param isBinary True if payload is sent as type 1, false for type 0
     * @return Status and action from the first API result, or default "Faulty barcode, refer to the ticket office" if no result
     */
    suspend fun checkBarcodeApi(payload: String, isBinary: Boolean): Result<String> = runCatching {
        AppLog.d("Repository", "checkBarcodeApi: payload='$payload', isBinary=$isBinary")

        AppLog.d("Repository", "Sending to API: payload=$payload, type=${if (isBinary) "1" else "0"}")
        // The type flag is sent as the string "1" for binary and "0" otherwise, matching the
        // logged value above.
        val response = api.checkBarcode(payload, if (isBinary) "1" else "0")

        // Only the first result item is read; a null or empty result list falls through to the
        // fixed fallback message, and any further items are ignored.
        val firstItem = response.result1?.firstOrNull()
        val resultMessage = if (firstItem != null) {
            // Status and action are joined by one space, e.g. status "Valid" and action "Entry"
            // give "Valid Entry".
            val msg = "${firstItem.status} ${firstItem.action}"
            AppLog.d("Repository", "API response: status='${firstItem.status}', event='${firstItem.eventName}', action='${firstItem.action}'")
            AppLog.d("Repository", "Returning message: $msg")
            msg
        } else {
            AppLog.d("Repository", "No result from API")
            "Faulty barcode, refer to the ticket office"
        }

        resultMessage
    }

    // Helper functions

    private fun md5(input: String): String {
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        // Each byte becomes two lowercase hex digits, so the 16-byte digest yields 32 characters.
        return digest.joinToString("") { "%02x".format(it) }
    }

    data class TicketProcessResult(
        val message: String,
        val isError: Boolean,
        val actionCode: Int
    )
}

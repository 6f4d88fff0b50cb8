package za.co.zalrito.ticketscan.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.domain.util.AppLog

@Singleton
class TicketScanRepository @Inject constructor(
    private val prefs: PreferencesManager
) {

    /**
     * Processes a ticket through the check-in/out flow with automatic online/offline fallback.
     *
     * This method combines validation (via [canTicketPass]) with either:
     * - Online: Uses `checkInOut`
     * - Offline/Fallback: Uses local [processOffline]
     *
     * @param eventId Event ID
     * @param ticketId Ticket ID
     * @param action Scan action
     * @param zone Zone ID
     * @param ticketType Ticket type
     * @param venueId Venue ID
     * @param session Session token
     * @param tcuId TCU device ID
     * @param gateId Gate ID where scan occurred
     * @return [TicketProcessResult] with message, error status, and action code
     */
    suspend fun processTicket(
        eventId: Int,
        ticketId: Int,
        action: Int,
        zone: Int,
        ticketType: Int,
        venueId: Int,
        session: String,
        tcuId: Int,
        gateId: Int
    ): TicketProcessResult {
        val selectedTcuId = prefs.tcuId.first()
        val allowedGatesCsv = prefs.gateIdCsv.first()
        AppLog.d(
            "Repository",
            "Gate validation: ticketGateId=$gateId, selectedTcu=$selectedTcuId, allowedGates=$allowedGatesCsv"
        )

        // Non-numeric entries in the stored gate list are skipped
        val allowedGateIds = allowedGatesCsv.split(",").mapNotNull { it.trim().toIntOrNull() }
        // An empty or all-invalid gate list gives no IDs, so gateMatches is false and
        // canTicketPass decides what a non-matching gate means. For example, " 3, x,7" gives [3,
        // 7].
        val gateMatches = allowedGateIds.contains(gateId)

        AppLog.d("Repository", "Gate check: gateId=$gateId in allowedGates=$allowedGateIds -> isAllowed=$gateMatches")

        // ── Step 1: Validate ticket ─────────────────────────────────────────
        val validation = canTicketPass(eventId, ticketId, zone, gateMatches, ticketType)
        // A rejected ticket is queued with the validation's status code instead of the requested
        // action, and it never reaches the online or offline processing below.
        if (validation != "Ok") {
            val isOnline = isOnlineMode()
            // The queued entry records the mode as 4 when online and 3 when offline.
            val mode = if (isOnline) 4 else 3
            AppLog.d("Repository", "Validation failed: $validation, mode=${if (isOnline) "ONLINE" else "OFFLINE"}")
            val statusCode = getActionCodeForValidation(validation)
            insertLogQueue(
                eventId = eventId,
                ticketId = ticketId,
                action = statusCode,
                zone = zone,
                mode = mode,
                ticketType = ticketType,
                tcuId = tcuId
            )
            // The returned code comes from the same validation string as the queued status code,
            // so both always agree.
            return TicketProcessResult(
                validation,
                true,
                getActionCodeForValidation(validation)
            )
        }

        // ── Step 2: Check online mode ───────────────────────────────────────
        val useOnlineMode = isOnlineMode()
        if (!useOnlineMode) {
            return processOffline(
                eventId = eventId,
                ticketId = ticketId,
                action = action,
                zone = zone,
                ticketType = ticketType,
                tcuId = tcuId
            )
        }

        // ── Step 3: Attempt online call ─────────────────────────────────────
        val res = try {
            // Any exception from the online call ends in local processing, so a network problem
            // never blocks a scan.
            checkInOut(
                venueId = venueId,
                session = session,
                ticketId = ticketId,
                ticketType = ticketType,
                action = action,
                zone = zone,
                tcuId = tcuId
            )
        } catch (_: Exception) {
            // Exception during the online call → fall back to offline
            return processOffline(
                eventId = eventId,
                ticketId = ticketId,
                action = action,
                zone = zone,
                ticketType = ticketType,
                tcuId = tcuId
            )
        }

        // ── Step 4: Process response ────────────────────────────────────────
        return try {
            // A failed Result also falls back to processOffline, so every online failure ends up
            // in the same offline path.
            if (res.isSuccess) {
                // The isSuccess check means getOrThrow returns here. The surrounding catch covers
                // errors from mapping the action code.
                val actionCode = res.getOrThrow()
                TicketProcessResult(
                    getMessageForActionCode(actionCode),
                    isErrorAction(actionCode),
                    actionCode
                )
            } else {
                // Online call failed → fall back to offline
                processOffline(
                    eventId = eventId,
                    ticketId = ticketId,
                    action = action,
                    zone = zone,
                    ticketType = ticketType,
                    tcuId = tcuId
                )
            }
        } catch (_: Exception) {
            // Exception processing response → fall back to offline
            processOffline(
                eventId = eventId,
                ticketId = ticketId,
                action = action,
                zone = zone,
                ticketType = ticketType,
                tcuId = tcuId
            )
        }
    }

}

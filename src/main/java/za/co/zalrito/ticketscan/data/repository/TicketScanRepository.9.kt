package za.co.zalrito.ticketscan.data.repository

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.local.dao.AttendanceDao
import za.co.zalrito.ticketscan.data.local.entity.AttendanceEntity
import za.co.zalrito.ticketscan.data.remote.TicketScanApi

@Singleton
class TicketScanRepository @Inject constructor(
    private val api: TicketScanApi,
    private val prefs: PreferencesManager,
    private val attendanceDao: AttendanceDao
) {
    private suspend fun processOffline(
        eventId: Int,
        ticketId: Int,
        action: Int,
        zone: Int,
        ticketType: Int,
        tcuId: Int
    ): TicketProcessResult {
        val isInAttendance = isInAttendance(ticketId, eventId)
        val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

        // Calculate final action code
        var finalAction = action
        // An entry scan for a ticket already inside becomes 75 and an exit scan for one not inside
        // becomes 76, so a repeated scan is rejected rather than recorded twice.
        if (finalAction == 70 && isInAttendance) {
            finalAction = 75
        } else if (finalAction == 71 && !isInAttendance) {
            finalAction = 76
        }

        // Update local attendance cache
        when (finalAction) {
            // Only accepted moves change the cache; 75 and 76 leave the attendance row as it was,
            // so the next scan is judged against the same state.
            70 -> attendanceDao.insert(AttendanceEntity(ticketId, eventId, 1, timestamp))
            71 -> attendanceDao.insert(AttendanceEntity(ticketId, eventId, 0, timestamp))
        }

        // All offline scans go to queue with mode 3 (offline)
        insertLogQueue(eventId, ticketId, finalAction, zone, 3, ticketType, tcuId)

        return TicketProcessResult(
            getMessageForActionCode(finalAction),
            isErrorAction(finalAction),
            finalAction
        )
    }

    private suspend fun isOnlineMode(): Boolean {
        val venueId = prefs.venueId.first()
        val session = prefs.sessionId.first()
        val tcuId = prefs.tcuId.first()

        // Without a TCU ID, treat as offline
        if (tcuId <= 0) return false

        return try {
            val pingTimeResult = sendPulse(venueId, session, tcuId)
            // A failed pulse counts as an infinite ping, so it falls through to offline.
            val pingTime = pingTimeResult.getOrNull() ?: Long.MAX_VALUE
            pingTime < 500 // Online if ping < 500ms
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Revoked accreditation and cancelled tickets share code 78, so both show "Ticket Cancelled";
     * unmatched text gives 0, the faulty-barcode denial.
     */
    private fun getActionCodeForValidation(validation: String): Int = when(validation) {
        "Not Accredited" -> 160
        "No Zone Access" -> 159
        "Accreditation Revoked" -> 78
        "Ticket Cancelled" -> 78
        "Wrong Gate" -> 77
        else -> 0
    }

    private fun getMessageForActionCode(actionCode: Int): String {
        return when(actionCode) {
            70 -> "Enter Stadium"
            71 -> "Exit Stadium"
            75 -> "Already Entered"
            76 -> "Not Entered Yet"
            74 -> "Wrong Event"
            77 -> "Wrong Gate"
            78 -> "Ticket Cancelled"
            0 -> "Faulty Barcode, Access Denied"
            160 -> "Not Accredited"
            159 -> "Wrong Zone"
            else -> "Unknown Action"
        }
    }

    /**
     * Every code other than 70 and 71 counts as an error, including 75, 76 and unknown codes.
     */
    private fun isErrorAction(actionCode: Int): Boolean {
        return actionCode != 70 && actionCode != 71
    }

    suspend fun forceTicketOut(venueId: Int, session: String, ticketId: Int): Result<Unit> {
        return runCatching {
            val eventId = prefs.eventId.first()
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

            // The server call comes first: if it throws, runCatching returns a failure and the
            // local attendance row is left unchanged.
            api.forceTicketOut(venueId.toString(), session, ticketId.toString())

            // Update local attendance status
            attendanceDao.insert(AttendanceEntity(ticketId, eventId, 0, timestamp))
        }
    }

    suspend fun syncZoneData(venueId: Int, session: String, zone: Int): Result<Unit> {
        val eventId = prefs.eventId.first()
        return syncZoneData(venueId, session, zone, eventId)
    }
}

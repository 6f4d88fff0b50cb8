package za.co.zalrito.ticketscan.data.repository

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.local.dao.AttendanceDao
import za.co.zalrito.ticketscan.data.local.dao.WhiteListDao
import za.co.zalrito.ticketscan.data.local.entity.AttendanceEntity
import za.co.zalrito.ticketscan.data.remote.TicketScanApi

@Singleton
class TicketScanRepository(
    private val api: TicketScanApi,
    private val prefs: PreferencesManager,
    private val whiteListDao: WhiteListDao,
    private val attendanceDao: AttendanceDao
) {

    // ── Pulse ────────────────────────────────────────────────────────────────

    suspend fun sendPulse(venueId: Int, session: String, tcuId: Int): Result<Long> {
        return try {
            // Times only the pulse request, using wall-clock milliseconds.
            val startTime = System.currentTimeMillis()
            api.pulse(venueId.toString(), session, tcuId.toString())
            val roundTripMs = System.currentTimeMillis() - startTime
            Result.success(roundTripMs)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    // ── Check-in / Check-out ─────────────────────────────────────────────────

    suspend fun checkInOut(
        venueId: Int,
        session: String,
        ticketId: Int,
        ticketType: Int,
        action: Int,
        zone: Int,
        tcuId: Int
    ): Result<Int> {
        return try {
            val eventId = prefs.eventId.first().toInt()
            // Taken before the request, in the device's default time zone. Locale.US keeps the
            // digits ASCII.
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(Date())

            val response = api.checkInOut(
                venueId.toString(), session,
                ticketId.toString(), ticketType.toString(),
                action.toString(), zone.toString(), tcuId.toString()
            )

            // A missing or empty result1 gives code 0, so nothing is written locally.
            val result1 = response.result1?.firstOrNull()
            val actionCode = result1?.action ?: 0

            // Update local attendance and white list status based on action code
            when (actionCode) {
                // Code 70 stores attendance and white-list status 1 for this zone, and 71 stores
                // 0. Any other code changes nothing locally but is still returned.
                70 -> {
                    // The insert runs before updateStatus, so if the update throws, the attendance
                    // row stays and the caller still gets a failure.
                    attendanceDao.insert(
                        AttendanceEntity(ticketId, eventId, 1, timestamp)
                    )
                    whiteListDao.updateStatus(venueId, ticketId, zone, 1)
                }
                71 -> {
                    attendanceDao.insert(
                        AttendanceEntity(ticketId, eventId, 0, timestamp)
                    )
                    whiteListDao.updateStatus(venueId, ticketId, zone, 0)
                }
            }

            Result.success(actionCode)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

}

package za.co.zalrito.ticketscan.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.local.dao.AttendanceDao
import za.co.zalrito.ticketscan.data.local.dao.CancelListDao
import za.co.zalrito.ticketscan.data.local.dao.LogQueueDao
import za.co.zalrito.ticketscan.data.local.dao.PackageDao
import za.co.zalrito.ticketscan.data.local.dao.WhiteListDao
import za.co.zalrito.ticketscan.data.local.entity.AttendanceEntity
import za.co.zalrito.ticketscan.data.local.entity.LogQueueEntity
import za.co.zalrito.ticketscan.data.local.entity.WhiteListEntity
import za.co.zalrito.ticketscan.data.remote.TicketScanApi

@Singleton
class TicketScanRepository @Inject constructor(
    private val api: TicketScanApi,
    private val prefs: PreferencesManager,
    private val whiteListDao: WhiteListDao,
    private val cancelListDao: CancelListDao,
    private val logQueueDao: LogQueueDao,
    private val attendanceDao: AttendanceDao,
    private val packageDao: PackageDao
) {

    // ── Attendance ────────────────────────────────────────────────────────────

    suspend fun getAttendanceDelta(
        venueId: Int,
        session: String,
        lastAttendTime: String
    ): Result<Unit> = runCatching {
        // The event id is read once per call and stored on every attendance row, whatever venue or
        // session was asked for.
        val creds = prefs.getEventId().first()
        // If the call or any insert throws, runCatching returns a failure, but rows and cursor
        // saved before that point stay saved.
        val response = api.getAttendanceDelta(venueId.toString(), session, lastAttendTime)
        // A null result list still counts as success and stores nothing.
        response.result1?.forEach { item ->
            attendanceDao.insert(
                AttendanceEntity(
                    item.ticketId,
                    creds,
                    item.state,
                    item.date
                )
            )
            // Empty dates never overwrite the saved time. The cursor ends at the last non-empty
            // date in response order, which is the newest only if the server sorts by time.
            if (item.date.isNotEmpty()) {
                prefs.setLastAttendTime(item.date)
            }
        }
    }

    // ── Whitelist ─────────────────────────────────────────────────────────────

    fun getWhiteList(eventId: Int, zone: Int): Flow<List<WhiteListEntity>> =
        whiteListDao.getWhiteList(eventId, zone)

    fun searchWhiteList(eventId: Int, zone: Int, query: String): Flow<List<WhiteListEntity>> =
        whiteListDao.searchWhiteList(eventId, zone, query)

    // ── Package ───────────────────────────────────────────────────────────────

    suspend fun doesPackageExist(eventId: Int, packageId: Int): Boolean =
        packageDao.doesPackageExist(eventId, packageId) > 0

    // ── Validation / ticket pass logic ────────────────────────────────────────

    /**
     * Returns a user-facing result string.
     * "Ok"                    → ticket passes
     * anything else           → error message
     */
    suspend fun canTicketPass(
        eventId: Int,
        ticketId: Int,
        zone: Int,
        gateMatch: Boolean,
        ticketType: Int
    ): String {
        val matchesCan = cancelListDao.isTicketCancelled(eventId, ticketId) > 0

        return if (ticketType == 158) {
            // Ticket type 158 is checked against the whitelist instead of the gate
            val whitelisted = whiteListDao.getWhiteListEntry(eventId, zone, ticketId)
            // Revocation is tested first, so a cancelled accredited ticket reads "Accreditation
            // Revoked" even in the wrong zone.
            when {
                whitelisted != null && matchesCan -> "Accreditation Revoked"
                whitelisted != null && whitelisted.zone != zone -> "No Zone Access"
                // A ticket missing from the whitelist reads "Not Accredited" even when it is also
                // on the cancel list.
                whitelisted == null -> "Not Accredited"
                else -> "Ok"
            }
        } else {
            when {
                // Cancellation outranks the gate, so a cancelled ticket at the right gate is still
                // refused.
                matchesCan -> "Ticket Cancelled"
                gateMatch -> "Ok"
                else -> "Wrong Gate"
            }
        }
    }

    // ── Attendance check (LOCAL DB only — no API call) ────────────────────────

    suspend fun isInAttendance(ticketId: Int, eventId: Int): Boolean =
        attendanceDao.isInAttendance(ticketId, eventId) != null

    // ── Log queue ─────────────────────────────────────────────────────────────

    suspend fun insertLogQueue(
        eventId: Int,
        ticketId: Int,
        action: Int,
        zone: Int,
        mode: Int,
        ticketType: Int,
        tcuId: Int
    ): Long = logQueueDao.insert(
        LogQueueEntity(
            0L,
            eventId,
            ticketId,
            System.currentTimeMillis() / 1000,
            action,
            zone,
            mode,
            ticketType,
            tcuId,
            1,
            null
        )
    )

    suspend fun getQueueCount(eventId: Int): Int =
        logQueueDao.getQueueCountValue(eventId)

    suspend fun getAllQueueRecords(eventId: Int): List<LogQueueEntity> =
        logQueueDao.getAllRecordsForEvent(eventId)

    // ── Counts ─────────────────────────────────────────────────────────────────

    suspend fun getWhiteListCount(eventId: Int, zone: Int): Int =
        whiteListDao.getCount(eventId, zone)

    suspend fun getCancelListCount(eventId: Int): Int =
        cancelListDao.getCount(eventId)

    suspend fun getPackageCount(eventId: Int): Int =
        packageDao.getCount(eventId)

    suspend fun getAttendanceCount(eventId: Int): Int =
        attendanceDao.getCount(eventId)
}

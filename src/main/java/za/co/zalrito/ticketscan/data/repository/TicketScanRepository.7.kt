package za.co.zalrito.ticketscan.data.repository

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.local.dao.AttendanceDao
import za.co.zalrito.ticketscan.data.local.dao.CancelListDao
import za.co.zalrito.ticketscan.data.local.dao.EventDao
import za.co.zalrito.ticketscan.data.local.dao.PackageDao
import za.co.zalrito.ticketscan.data.local.dao.WhiteListDao
import za.co.zalrito.ticketscan.domain.util.AppLog

@Singleton
class TicketScanRepository @Inject constructor(
    private val prefs: PreferencesManager,
    private val whiteListDao: WhiteListDao,
    private val cancelListDao: CancelListDao,
    private val attendanceDao: AttendanceDao,
    private val packageDao: PackageDao,
    private val eventDao: EventDao
) {
    companion object {
        private const val TAG = "TicketScan"
        private const val HOURS_TO_KEEP_EVENTS = 48
    }

    suspend fun cleanupOldEvents() {
        // 48 * 60 * 60 * 1000 = 172,800,000 ms, which still fits in Int before being subtracted
        // from the Long.
        val cutoffTime = System.currentTimeMillis() - (HOURS_TO_KEEP_EVENTS * 60 * 60 * 1000)
        val oldEvents = eventDao.getOldEvents(cutoffTime)

        for (event in oldEvents) {
            whiteListDao.clearOtherEvents(event.eventId, 0)
            cancelListDao.clearOtherEvents(event.eventId)
            packageDao.clearOtherEvents(event.eventId)
            attendanceDao.clearForEvent(event.eventId)
        }

        // Event rows are removed last, after the loop has used each old event's id.
        eventDao.deleteOldEvents(cutoffTime)
        AppLog.d(TAG, "Cleaned up ${oldEvents.size} old events (>${HOURS_TO_KEEP_EVENTS}h)")
    }

    suspend fun checkAndCleanAttendance(newEventId: Int, newEventName: String) {
        val lastEventId = prefs.eventId.first()
        // The stored event name is read but not used.
        prefs.eventName.first()

        if (newEventName == "No Event Selected") return

        // A stored id of 0 skips clearing, so the first selection keeps existing attendance.
        if (newEventId != lastEventId && lastEventId != 0) {
            attendanceDao.clearForEvent(newEventId)
            AppLog.d(TAG, "Cleared attendance - event changed from $lastEventId to $newEventId")
        } else if (newEventId == lastEventId && newEventId != 0) {
            // No attendance rows means nothing to clear.
            val maxUpdatedDate = attendanceDao.getMaxUpdatedDate(newEventId) ?: return

            // Midnight is taken in the device's default time zone.
            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            // Locale.US keeps ASCII digits so comparison stays consistent.
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            val todayMidnight = sdf.format(calendar.time)

            // Plain string comparison matches time order only because both values use the
            // zero-padded yyyy-MM-dd HH:mm:ss layout.
            if (maxUpdatedDate < todayMidnight) {
                attendanceDao.clearForEvent(newEventId)
                prefs.setLastAttendTime(todayMidnight)
                AppLog.d(TAG, "Cleared attendance - new day detected (last: $maxUpdatedDate, midnight: $todayMidnight)")
            }
        }
    }
}

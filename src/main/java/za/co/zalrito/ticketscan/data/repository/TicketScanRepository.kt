package za.co.zalrito.ticketscan.data.repository

import javax.inject.Inject
import javax.inject.Singleton

import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.local.dao.AttendanceDao
import za.co.zalrito.ticketscan.data.local.dao.CancelListDao
import za.co.zalrito.ticketscan.data.local.dao.EventDao
import za.co.zalrito.ticketscan.data.local.dao.LogQueueDao
import za.co.zalrito.ticketscan.data.local.dao.PackageDao
import za.co.zalrito.ticketscan.data.local.dao.WhiteListDao
import za.co.zalrito.ticketscan.data.remote.TicketScanApi
import za.co.zalrito.ticketscan.data.remote.model.VenueResponse

/**
 * A single shared instance holds the API, preferences and all DAOs for callers.
 */
@Singleton
class TicketScanRepository @Inject constructor(
    private val api: TicketScanApi,
    private val prefs: PreferencesManager,
    private val whiteListDao: WhiteListDao,
    private val cancelListDao: CancelListDao,
    private val logQueueDao: LogQueueDao,
    private val attendanceDao: AttendanceDao,
    private val packageDao: PackageDao,
    private val eventDao: EventDao
) {

    // ── App Version Check ──
    suspend fun checkVersion(): Result<String> = runCatching {
        val resp = api.getVersion()
        // Only the first entry's version is read. A null or empty list throws here, and
        // runCatching turns that into a failed Result.
        resp.result1?.firstOrNull()?.version ?: throw Exception("No version data")
    }

    // ── Venue List (NO AUTH) ──
    suspend fun getVenues(installationId: String): Result<List<VenueResponse>> = runCatching {
        val resp = api.getVenues(installationId = installationId)
        // A missing venue list counts as success with no venues, unlike the version check, which
        // fails.
        resp.result1 ?: emptyList()
    }

}

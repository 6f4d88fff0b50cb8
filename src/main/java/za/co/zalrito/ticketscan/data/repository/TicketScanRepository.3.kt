package za.co.zalrito.ticketscan.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.first
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.local.dao.PackageDao
import za.co.zalrito.ticketscan.data.local.entity.PackageEntity
import za.co.zalrito.ticketscan.data.remote.TicketScanApi
import za.co.zalrito.ticketscan.data.remote.model.EventDataResponse
import za.co.zalrito.ticketscan.data.remote.model.GateResponse
import za.co.zalrito.ticketscan.data.remote.model.ZoneResponse

@Singleton
class TicketScanRepository @Inject constructor(
    private val api: TicketScanApi,
    private val prefs: PreferencesManager,
    private val packageDao: PackageDao
) {

    // ─── Event Data ──────────────────────────────────────────────────────────────

    suspend fun getEventData(venueId: Int, session: String, hasPackages: Boolean, zone: Int): Result<EventDataResponse> {
        return runCatching {
            val response = api.getEventData(venueId.toString(), session, if (hasPackages) "Y" else "N", zone.toString())
            // A missing or empty result becomes a failed Result, not a null.
            val data = response.result1?.firstOrNull()
                ?: throw Exception("No event data")
            // Cache event-level settings
            if (data.lastUpdated.isNotEmpty()) {
                // Unparseable numeric fields are cached as 0.
                prefs.setEventId(data.eventId.toIntOrNull() ?: 0)
                prefs.setEventDayId(data.eventDayId.toIntOrNull() ?: 0)
                prefs.setKey1(data.key1.toIntOrNull() ?: 0)
                prefs.setKey2(data.key2.toIntOrNull() ?: 0)
                prefs.setEventName(data.eventName)
                prefs.setEventStart(data.eventDate)
                prefs.setVenueName(data.venueName)
                prefs.setWhiteListCount(data.whiteListCount.toIntOrNull() ?: 0)
                prefs.setCancelListCount(data.cancelListCount.toIntOrNull() ?: 0)
                prefs.setAttendanceTotalCount(data.countAttendanceTotal.toIntOrNull() ?: 0)

                if (data.packages.isNotEmpty()) {
                    // Entries that are not integers are dropped, e.g. "4,x,7" gives [4, 7].
                    val packageIds = data.packages.split(",").mapNotNull { it.toIntOrNull() }
                    // Reads the event id back from preferences, so it must run after setEventId
                    // above; each package row is tagged with the id just stored.
                    packageDao.insertAll(packageIds.map { PackageEntity(prefs.eventId.first(), it) })
                }
            }
            // Data is returned even when lastUpdated is empty and nothing was cached.
            data
        }
    }

    suspend fun getGates(venueId: Int, session: String): Result<List<GateResponse>> = runCatching {
        // A null result is a success with an empty list.
        api.getGates(venueId.toString(), session).result1 ?: emptyList()
    }

    suspend fun getZones(venueId: Int, session: String): Result<List<ZoneResponse>> = runCatching {
        api.getZones(venueId.toString(), session).result1 ?: emptyList()
    }

}

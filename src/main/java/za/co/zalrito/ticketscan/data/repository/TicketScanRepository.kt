/*
 * Connects the remote ticket-scanning API to local DAOs and a preferences store, and keeps shared
 * state such as session, event id, TCU id and allowed gates in those preferences rather than in
 * fields. login writes the session, and getEventData writes the event id that checkInOut,
 * getAttendanceDelta, forceTicketOut and the short syncZoneData overload read back later. A scan
 * goes through processTicket. It validates the scan locally with canTicketPass, then pings the
 * server to choose a mode. It either calls checkInOut online or uses processOffline, which updates
 * attendance and queues a log row. syncZoneData sends queued rows to the server, stores the
 * returned white-list and cancel-list changes, and deletes the queue rows the server acknowledges.
 */
package za.co.zalrito.ticketscan.data.repository

import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first

import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.local.dao.AttendanceDao
import za.co.zalrito.ticketscan.data.local.dao.CancelListDao
import za.co.zalrito.ticketscan.data.local.dao.EventDao
import za.co.zalrito.ticketscan.data.local.dao.LogQueueDao
import za.co.zalrito.ticketscan.data.local.dao.PackageDao
import za.co.zalrito.ticketscan.data.local.dao.WhiteListDao
import za.co.zalrito.ticketscan.data.local.entity.AttendanceEntity
import za.co.zalrito.ticketscan.data.local.entity.CancelListEntity
import za.co.zalrito.ticketscan.data.local.entity.EventEntity
import za.co.zalrito.ticketscan.data.local.entity.LogQueueEntity
import za.co.zalrito.ticketscan.data.local.entity.PackageEntity
import za.co.zalrito.ticketscan.data.local.entity.WhiteListEntity
import za.co.zalrito.ticketscan.data.remote.TicketScanApi
import za.co.zalrito.ticketscan.data.remote.model.ActionHistoryItem
import za.co.zalrito.ticketscan.data.remote.model.ApiResponse
import za.co.zalrito.ticketscan.data.remote.model.CheckBarcodeItem
import za.co.zalrito.ticketscan.data.remote.model.EventDataResponse
import za.co.zalrito.ticketscan.data.remote.model.GateResponse
import za.co.zalrito.ticketscan.data.remote.model.LoginResponse
import za.co.zalrito.ticketscan.data.remote.model.VenueResponse
import za.co.zalrito.ticketscan.data.remote.model.ZoneResponse
import za.co.zalrito.ticketscan.domain.model.TicketConstants
import za.co.zalrito.ticketscan.domain.util.AppLog
import za.co.zalrito.ticketscan.domain.util.NetworkUtil

/**
 * Holds no mutable state of its own, and every value it works with lives in the preferences or the
 * DAOs. Most network methods wrap their work in runCatching or catch Throwable, so an error comes
 * back as a failed Result instead of being thrown. Because Throwable is caught, coroutine
 * cancellation is also returned as a failure.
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
        // Only the version of the first result row is used. A null list, an empty list or a null
        // version all throw, and runCatching turns that into a failed Result.
        val resp = api.getVersion()
        resp.result1?.firstOrNull()?.version ?: throw Exception("No version data")
    }

    // ── Venue List (NO AUTH) ──
    suspend fun getVenues(installationId: String): Result<List<VenueResponse>> = runCatching {
        // No session is sent. A null result list becomes an empty list, so the caller sees the
        // same successful empty result whether the server sent no list or an empty one.
        val resp = api.getVenues(installationId = installationId)
        resp.result1 ?: emptyList()
    }

    /**
     * Sends the hashed password, the device IP and the android.os.Build fields to the server. It
     * returns the first result row whether or not loginSuccess is "Y", so the caller must check
     * that flag to tell a rejected login from an accepted one.
     */
    suspend fun login(
        venueId: Int,
        username: String,
        password: String,
        installationId: String
    ): Result<LoginResponse> {
        return try {
            // The trim applies only to the value that is hashed. The password saved to preferences
            // further down is the untrimmed input.
            val hashedPassword = md5(password.trim())
            val ip = NetworkUtil.getIPAddress(true)
            
            val response = api.login(
                venueId = venueId.toString(),
                username = username,
                passwordMd5 = hashedPassword,
                ipAddress = ip,
                installationId = installationId,
                androidVersion = android.os.Build.VERSION.RELEASE,
                bootloader = android.os.Build.BOOTLOADER,
                board = android.os.Build.BOARD,
                brand = android.os.Build.BRAND,
                device = android.os.Build.DEVICE,
                display = android.os.Build.DISPLAY,
                fingerprint = android.os.Build.FINGERPRINT,
                hardware = android.os.Build.HARDWARE,
                host = android.os.Build.HOST,
                id = android.os.Build.ID,
                manufacturer = android.os.Build.MANUFACTURER,
                model = android.os.Build.MODEL,
                product = android.os.Build.PRODUCT,
                tags = android.os.Build.TAGS,
                type = android.os.Build.TYPE,
                user = android.os.Build.USER
            )

            // An absent or empty result list throws. The catch below turns that into a failed
            // Result, so nothing is written to preferences.
            val resultData = response.result1?.firstOrNull() ?: throw Exception("Login failed")
            // Only a successful login updates the stored session and credentials
            if (resultData.loginSuccess == "Y") {
                // These preference writes run one after another. If one of them throws, the
                // earlier writes are kept and the method returns a failure.
                prefs.setSession(resultData.session)
                prefs.setRole(resultData.role)
                prefs.setServerIp(resultData.serverIp)
                prefs.setLastLoginTime(System.currentTimeMillis())
                prefs.setUsername(username)
                prefs.setPassword(password)
                prefs.setVenueId(venueId)
            }
            Result.success(resultData)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Replaces the cached event table with the server's list. deleteAll runs before insertAll, so
     * a null result list leaves the table empty and returns an empty success.
     */
    suspend fun getEvents(venueId: Int, session: String): Result<List<EventEntity>> {
        return try {
            val response = api.getEvents(venueId.toString(), session)
            val events = response.result1?.map {
                EventEntity(
                    eventId = it.eventId,
                    name = it.name,
                    startDate = it.startDate
                )
            } ?: emptyList()
            
            eventDao.deleteAll()
            eventDao.insertAll(events)
            Result.success(events)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    /**
     * Returns the DAO's flow as is, without any network call.
     */
    fun getAllEvents(): Flow<List<EventEntity>> = eventDao.getAllEvents()

    // ─── Event Data ──────────────────────────────────────────────────────────────

    suspend fun getEventData(venueId: Int, session: String, hasPackages: Boolean, zone: Int): Result<EventDataResponse> {
        return runCatching {
            // The flag is sent as "Y" or "N", and the venue and zone are sent as decimal strings.
            val response = api.getEventData(venueId.toString(), session, if (hasPackages) "Y" else "N", zone.toString())
            val data = response.result1?.firstOrNull()
                ?: throw Exception("No event data")
            // Cache event-level settings
            if (data.lastUpdated.isNotEmpty()) {
                // Any non-numeric text here is stored as 0. When lastUpdated is empty, none of
                // these settings are cached, but the response is still returned.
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
                    // Splits the comma-separated ids and drops any entry that is not a number. For
                    // example, "12,abc,15" gives package ids 12 and 15.
                    val packageIds = data.packages.split(",").mapNotNull { it.toIntOrNull() }
                    // Reads back the event id just written above, so the package rows carry the
                    // parsed data.eventId. That value is 0 if it was not numeric.
                    packageDao.insertAll(packageIds.map { PackageEntity(prefs.eventId.first(), it) })
                }
            }
            data
        }
    }

    suspend fun getGates(venueId: Int, session: String): Result<List<GateResponse>> = runCatching {
        api.getGates(venueId.toString(), session).result1 ?: emptyList()
    }

    suspend fun getZones(venueId: Int, session: String): Result<List<ZoneResponse>> = runCatching {
        api.getZones(venueId.toString(), session).result1 ?: emptyList()
    }

    // --- Sync zone data ---

    /**
     * Each failure inside syncZoneData, from a DAO, the API or parsing, ends up in the returned Result
     * instead of being thrown. Rows written before the failure stay written.
     */
    // Reads the last sync dates and the pending log queue, calls the zone data API,
    // then stores the white list and cancel list entries and removes acknowledged log items.
    suspend fun syncZoneData(venueId: Int, session: String, zone: Int, eventId: Int): Result<Unit> = runCatching {
        // Every log line in this method uses a literal tag rather than TAG.
        AppLog.d("TicketScan", "=== SYNC ZONE DATA START ===")
        AppLog.d("TicketScan", "Params: venueId=$venueId, zone=$zone, eventId=$eventId")

        // 946684800 = 2000-01-01T00:00:00Z, used when nothing has been synced yet
        val wlLast = whiteListDao.getLastCreatedDate(eventId, zone) ?: TicketConstants.DEFAULT_SYNC_DATE_TIMESTAMP
        // The cancel-list date is taken per event only, while the white-list date is taken per
        // event and zone. The two cursors can therefore move apart when several zones are synced.
        val clLast = cancelListDao.getLastCreatedDate(eventId) ?: TicketConstants.DEFAULT_SYNC_DATE_TIMESTAMP
        // No event filter is passed, so the queue comes back exactly as getLogQueue returns it.
        val logQueue = logQueueDao.getLogQueue()

        AppLog.d("TicketScan", "Last entries: wl=$wlLast, cl=$clLast")
        AppLog.d("TicketScan", "Queue size: ${logQueue.size}")

        // Build log_queue JSON
        val queueJson = if (logQueue.isEmpty()) {
            "{}"
        } else {
            // Builds the JSON by hand and writes every value unquoted. For one queued item this
            // produces {"r1":[{"log_id":5,...,"tcu_id":9}]}, and items are joined by commas from
            // the second item on.
            buildString {
                append("{\"r1\":[")
                logQueue.forEachIndexed { index, item ->
                    if (index > 0) append(",")
                    append("{")
                    append("\"log_id\":${item.logId},")
                    append("\"event_id\":${item.eventId},")
                    append("\"ticket_id\":${item.ticketId},")
                    append("\"action_ts\":${item.actionTimestamp},")
                    append("\"action\":${item.action},")
                    append("\"zone\":${item.zone},")
                    append("\"mode\":${item.mode},")
                    append("\"ticket_type\":${item.ticketType},")
                    append("\"tcu_id\":${item.tcuId}")
                    append("}")
                }
                append("]}")
            }
        }

        AppLog.d("TicketScan", "Queue JSON: $queueJson")

        // All parameters, including both sync dates and the queue JSON, are sent as strings.
        val response = api.getZoneData(
            venueId.toString(), session, zone.toString(),
            wlLast.toString(), clLast.toString(), queueJson
        )

        AppLog.d("TicketScan", "Zone data response received")

        // Process r1 - white list entries
        val wlCount = response.result1?.size ?: 0
        AppLog.d("TicketScan", "White list entries received: $wlCount")
        // Every white-list row is stored under the requested zone and the given eventId, not
        // values from the response. Each row is built with 0L as its first field.
        response.result1?.forEach { wl ->
            whiteListDao.insert(
                WhiteListEntity(
                    0L,
                    eventId,
                    wl.ticketId,
                    zone,
                    wl.title,
                    wl.firstName,
                    wl.lastName,
                    wl.role,
                    wl.organisation,
                    null,
                    createdDate = wl.createdDate
                )
            )
        }
        AppLog.d("TicketScan", "White list entries inserted: $wlCount")

        // Process r2 - cancel list entries (strict required fields)
        val clCount = response.result2?.size ?: 0
        AppLog.d("TicketScan", "Cancel list entries received: $clCount")
        // Cancel-list items have no fixed type. Only maps whose "ti" and "cd" entries are numbers
        // or numeric strings are stored, so {"ti":"42","cd":123} stores ticket 42, while a non-map
        // item or one missing either key is skipped.
        response.result2?.forEach { item ->
            if (item is Map<*, *>) {
                val ti = (item["ti"] as? Number)?.toInt() ?: (item["ti"] as? String)?.toIntOrNull()
                val cd = (item["cd"] as? Number)?.toLong() ?: (item["cd"] as? String)?.toLongOrNull()

                if (ti != null && cd != null) {
                    cancelListDao.insert(
                        CancelListEntity(eventId = eventId, ticketId = ti, createdDate = cd)
                    )
                }
            }
        }
        AppLog.d("TicketScan", "Cancel list entries inserted: $clCount")

        // Process r3 - acknowledged log_ids from server
        // This is the part that deletes processed queue items
        AppLog.d("TicketScan", "Processing r3 (log queue acks)...")
        var deletedCount = 0
        // Accepts three acknowledgement shapes. For example, {"r":"5, 7,x"} deletes log ids 5 and
        // 7 and ignores "x". deletedCount counts delete calls, not rows actually removed.
        response.result3?.forEach { item ->
            when (item) {
                is Map<*, *> -> {
                    // r3 format: {"r": "id1,id2,id3"}
                    val idsString = item["r"] as? String
                    AppLog.d("TicketScan", "r3 item: idsString='$idsString'")
                    if (idsString != null && idsString.isNotBlank()) {
                        idsString.split(",").forEach { idStr ->
                            val logId = idStr.trim().toLongOrNull()
                            if (logId != null) {
                                logQueueDao.delete(logId)
                                deletedCount++
                                AppLog.d("TicketScan", "Deleted queue item: $logId")
                            }
                        }
                    } else {
                        AppLog.d("TicketScan", "r3 idsString is empty - no logs acknowledged by server")
                    }
                }
                is Number -> {
                    // Direct number format (if server returns just the id)
                    val logId = item.toLong()
                    logQueueDao.delete(logId)
                    deletedCount++
                    AppLog.d("TicketScan", "Deleted queue item (direct): $logId")
                }
                is String -> {
                    // String format (if server returns just the id as string)
                    val logId = item.toLongOrNull()
                    if (logId != null) {
                        logQueueDao.delete(logId)
                        deletedCount++
                        AppLog.d("TicketScan", "Deleted queue item (direct): $logId")
                    }
                }
            }
        }
        AppLog.d("TicketScan", "r3 processing complete. Deleted $deletedCount queue items")

        // Process r4 - ticket IDs to remove from white list
        response.result4?.forEach { item ->
            val tiValue: Int? = when (item) {
                is Number -> item.toInt()
                is String -> item.toIntOrNull()
                is Map<*, *> -> {
                    // Map items carry the ticket id under key "t", either as a number or as a
                    // numeric string. Anything else yields null, and that item is skipped.
                    when (val t = item["t"]) {
                        is Number -> t.toInt()
                        is String -> t.toIntOrNull()
                        else -> null
                    }
                }
                else -> null
            }
            if (tiValue != null) {
                // Only the event and ticket are passed here, with no zone argument.
                whiteListDao.delete(eventId, tiValue)
            }
        }

        AppLog.d("TicketScan", "=== SYNC ZONE DATA COMPLETE ===")
    }

    // ── Pulse ────────────────────────────────────────────────────────────────

    suspend fun sendPulse(venueId: Int, session: String, tcuId: Int): Result<Long> {
        // Measures wall-clock time around the API call alone. The response body is not read, so
        // any successful return counts as a pulse.
        return try {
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
            // The event id comes from preferences, so getEventData must have stored one first.
            // Otherwise the stored default is used.
            val eventId = prefs.eventId.first()
            // The timestamp is local time in a fixed-width pattern. checkAndCleanAttendance relies
            // on this pattern when it compares dates as strings.
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
                .format(Date())

            val response = api.checkInOut(
                venueId.toString(), session,
                ticketId.toString(), ticketType.toString(),
                action.toString(), zone.toString(), tcuId.toString()
            )

            val result1 = response.result1?.firstOrNull()
            // A missing result row gives an action code of 0. That code is returned as the result,
            // and local writes happen only if it equals one of the two constants below.
            val actionCode = result1?.action ?: 0

            // Update local attendance and white list status based on action code
            when (actionCode) {
                // Entry writes an attendance row with state 1 and white-list status 1, and exit
                // writes 0 for both. Both writes happen after the server has answered.
                TicketConstants.TICKET_ACT_ENTRY -> {
                    attendanceDao.insert(
                        AttendanceEntity(ticketId, eventId, 1, timestamp)
                    )
                    whiteListDao.updateStatus(venueId, ticketId, zone, 1)
                }
                TicketConstants.TICKET_ACT_EXIT -> {
                    attendanceDao.insert(
                        AttendanceEntity(ticketId, eventId, 0, timestamp)
                    )
                    whiteListDao.updateStatus(venueId, ticketId, zone, 0)
                }
            }

            // Any other code, such as a rejection from the server, is returned unchanged and
            // writes nothing locally.
            Result.success(actionCode)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    // ── Attendance ────────────────────────────────────────────────────────────

    suspend fun getAttendanceDelta(
        venueId: Int,
        session: String,
        lastAttendTime: String
    ): Result<Unit> = runCatching {
        // The event id is read once, before the request, and used for every row in the response.
        val eventId = prefs.eventId.first()
        val response = api.getAttendanceDelta(venueId.toString(), session, lastAttendTime)
        // Each returned row is inserted with the stored event id. lastAttendTime is overwritten
        // row by row, so it ends at the last non-empty date in the order the server sent.
        response.result1?.forEach { item ->
            attendanceDao.insert(
                AttendanceEntity(
                    item.ticketId,
                    eventId,
                    item.state,
                    item.date
                )
            )
            // Empty dates do not move the cursor, so a response made only of empty dates leaves
            // lastAttendTime unchanged.
            if (item.date.isNotEmpty()) {
                prefs.setLastAttendTime(item.date)
            }
        }
    }

    // ── Whitelist ─────────────────────────────────────────────────────────────

    fun getWhiteList(eventId: Int, zone: Int): Flow<List<WhiteListEntity>> =
        whiteListDao.getWhiteList(eventId, zone)

    /**
     * The query is passed unchanged. How it matches is decided by the DAO.
     */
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
        // The cancel list is checked for every ticket type.
        val isCancelled = cancelListDao.isTicketCancelled(eventId, ticketId) != null

        // Accreditation tickets are judged only by white list and cancellation, and the gate
        // result is ignored. All other ticket types are judged only by cancellation and gate.
        return if (ticketType == TicketConstants.TICKET_TYPE_ACCRD) {
            // Ticket type 158 is checked against the whitelist instead of the gate
            val whitelisted = whiteListDao.getWhiteListEntry(eventId, zone, ticketId)
            when {
                // The branches are checked in order, so a white-listed ticket that is also
                // cancelled reports "Accreditation Revoked" even if its zone differs.
                whitelisted != null && isCancelled -> "Accreditation Revoked"
                whitelisted != null && whitelisted.zone != zone -> "No Zone Access"
                // A cancelled ticket that is not white-listed falls through to "Not Accredited",
                // because the revoked branch requires a white-list entry.
                whitelisted == null -> "Not Accredited"
                else -> "Ok"
            }
        } else {
            when {
                // Cancellation beats the gate check, so a cancelled ticket at an allowed gate is
                // still rejected.
                isCancelled -> "Ticket Cancelled"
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

    /**
     * Returns the queued-record count for the event from the DAO.
     */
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

    /**
     * TAG is used only by the cleanup methods below. Other log calls in the class pass literal
     * tags.
     */
    companion object {
        private const val TAG = "TicketScan"
        private const val HOURS_TO_KEEP_EVENTS = TicketConstants.EVENT_CLEANUP_HOURS
    }

    suspend fun cleanupOldEvents() {
        // Converts hours to milliseconds by multiplying by 3,600,000. If the constant were 24, the
        // cutoff would be 86,400,000 ms before now.
        val cutoffTime = System.currentTimeMillis() - (HOURS_TO_KEEP_EVENTS * 60 * 60 * 1000)
        // The list of old events is captured before deleteOldEvents runs, so the loop below still
        // has their ids.
        val oldEvents = eventDao.getOldEvents(cutoffTime)

        for (event in oldEvents) {
            // Dependent rows are cleared for each old event before the event rows themselves are
            // deleted.
            whiteListDao.clearOtherEvents(event.eventId, 0)
            cancelListDao.clearOtherEvents(event.eventId)
            packageDao.clearOtherEvents(event.eventId)
            attendanceDao.clearForEvent(event.eventId)
        }

        eventDao.deleteOldEvents(cutoffTime)
        AppLog.d(TAG, "Cleaned up ${oldEvents.size} old events (>${HOURS_TO_KEEP_EVENTS}h)")
    }

    /**
     * Does nothing when the sentinel name "No Event Selected" is passed. A change of event clears
     * attendance for newEventId, unless the stored id is 0. The same event clears it only when its
     * newest attendance update is before local midnight today.
     */
    suspend fun checkAndCleanAttendance(newEventId: Int, newEventName: String) {
        val lastEventId = prefs.eventId.first()
        // The stored event name is read but not used.
        prefs.eventName.first()

        // This exact string is compared, so any other spelling or case continues into the checks
        // below.
        if (newEventName == "No Event Selected") return

        // A stored event id of 0 means no earlier event was recorded, so a first selection clears
        // nothing.
        if (newEventId != lastEventId && lastEventId != 0) {
            attendanceDao.clearForEvent(newEventId)
            AppLog.d(TAG, "Cleared attendance - event changed from $lastEventId to $newEventId")
        } else if (newEventId == lastEventId && newEventId != 0) {
            // With no attendance rows for the event there is nothing to clear, so the method
            // returns.
            val maxUpdatedDate = attendanceDao.getMaxUpdatedDate(newEventId) ?: return

            val calendar = Calendar.getInstance()
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US)
            // The local midnight is formatted with the same fixed-width pattern used for
            // attendance dates. Zero-padded fields compare as strings in time order, so
            // yesterday's 23:59:59 sorts before today's 00:00:00.
            val todayMidnight = sdf.format(calendar.time)

            // A strict less-than keeps an update stamped exactly at midnight.
            if (maxUpdatedDate < todayMidnight) {
                attendanceDao.clearForEvent(newEventId)
                // Resets the delta cursor to midnight, so the next getAttendanceDelta call asks
                // only for today's changes.
                prefs.setLastAttendTime(todayMidnight)
                AppLog.d(TAG, "Cleared attendance - new day detected (last: $maxUpdatedDate, midnight: $todayMidnight)")
            }
        }
    }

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
        // selectedTcuId is only logged. The tcuId parameter is the one passed on to checkInOut and
        // the queue.
        val selectedTcuId = prefs.tcuId.first()
        val allowedGatesCsv = prefs.gateIdCsv.first()
        AppLog.d(
            "Repository",
            "Gate validation: ticketGateId=$gateId, selectedTcu=$selectedTcuId, allowedGates=$allowedGatesCsv"
        )

        // Non-numeric entries in the stored gate list are skipped
        val allowedGateIds = allowedGatesCsv.split(",").mapNotNull { it.trim().toIntOrNull() }
        // For example, a stored value of "3, 7,x" gives [3, 7], so gate 7 matches. An empty string
        // gives no ids, so every non-accreditation ticket becomes "Wrong Gate".
        val gateMatches = allowedGateIds.contains(gateId)

        AppLog.d("Repository", "Gate check: gateId=$gateId in allowedGates=$allowedGateIds -> isAllowed=$gateMatches")

        // ── Step 1: Validate ticket ─────────────────────────────────────────
        val validation = canTicketPass(eventId, ticketId, zone, gateMatches, ticketType)
        // A rejected scan is never sent to checkInOut. It is queued with its mapped action code
        // and returned as an error with the validation text as its message.
        if (validation != "Ok") {
            // isOnlineMode sends a network pulse, so even a rejected scan waits for that round
            // trip just to tag the queued row as online or offline.
            val isOnline = isOnlineMode()
            val mode = if (isOnline) TicketConstants.MODE_ONLINE else TicketConstants.MODE_OFFLINE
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
            return TicketProcessResult(
                validation,
                true,
                getActionCodeForValidation(validation)
            )
        }

        // ── Step 2: Check online mode ───────────────────────────────────────
        if (!isOnlineMode()) {
            // This pulse happens only on the path where validation passed, so each scan sends
            // exactly one pulse, either here or at the rejection branch.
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
            // checkInOut already catches Throwable and returns a failed Result, so online failures
            // normally arrive in step 4 as res.isSuccess being false.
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
            // A server answer is not queued locally. A successful call with a rejection code is
            // shown as an error and is not retried offline.
            if (res.isSuccess) {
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

    /**
     * Decides the outcome from the local attendance cache alone, writes attendance for entry or
     * exit, and always queues a log row marked offline. That row is what syncZoneData later sends
     * to the server.
     */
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
        // Entry for a ticket already present becomes "already entered", and exit for an absent
        // ticket becomes "not entered". Any other action passes through unchanged.
        if (finalAction == TicketConstants.TICKET_ACT_ENTRY && isInAttendance) {
            finalAction = TicketConstants.TICKET_ACT_ALREADY_ENTERED
        } else if (finalAction == TicketConstants.TICKET_ACT_EXIT && !isInAttendance) {
            finalAction = TicketConstants.TICKET_ACT_NOT_ENTERED
        }

        // Update local attendance cache
        when (finalAction) {
            // Only the two success codes write attendance. The adjusted codes above leave the
            // cache untouched.
            TicketConstants.TICKET_ACT_ENTRY -> attendanceDao.insert(AttendanceEntity(ticketId, eventId, 1, timestamp))
            TicketConstants.TICKET_ACT_EXIT -> attendanceDao.insert(AttendanceEntity(ticketId, eventId, 0, timestamp))
        }

        // All offline scans go to queue with mode 3 (offline)
        insertLogQueue(eventId, ticketId, finalAction, zone, TicketConstants.MODE_OFFLINE, ticketType, tcuId)

        return TicketProcessResult(
            getMessageForActionCode(finalAction),
            isErrorAction(finalAction),
            finalAction
        )
    }

    /**
     * Uses venue, session and TCU id from preferences, not the values passed to processTicket.
     */
    private suspend fun isOnlineMode(): Boolean {
        val venueId = prefs.venueId.first()
        val session = prefs.sessionId.first()
        val tcuId = prefs.tcuId.first()

        // Without a TCU ID, treat as offline
        if (tcuId <= 0) return false

        return try {
            val pingTimeResult = sendPulse(venueId, session, tcuId)
            // A failed pulse becomes Long.MAX_VALUE, which never passes the strict less-than test,
            // so any failure means offline mode.
            val pingTime = pingTimeResult.getOrNull() ?: Long.MAX_VALUE
            pingTime < TicketConstants.MAX_PULSE_MS
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The keys must match canTicketPass's strings exactly. Both "Accreditation Revoked" and
     * "Ticket Cancelled" map to the cancelled code, and anything unmatched, including "Ok", maps
     * to the error code.
     */
    private fun getActionCodeForValidation(validation: String): Int = when(validation) {
        "Not Accredited" -> TicketConstants.TICKET_ACT_NOT_ACCREDITED
        "No Zone Access" -> TicketConstants.TICKET_ACT_WRONG_ZONE
        "Accreditation Revoked" -> TicketConstants.TICKET_ACT_CANCELLED
        "Ticket Cancelled" -> TicketConstants.TICKET_ACT_CANCELLED
        "Wrong Gate" -> TicketConstants.TICKET_ACT_WRONG_GATE
        else -> TicketConstants.TICKET_ACT_ERROR
    }

    /**
     * Messages for action codes. On the rejection path processTicket returns the validation text
     * instead of this message, so a revoked accreditation shows "Accreditation Revoked" rather
     * than "Ticket Cancelled". Codes not listed give "Unknown Action".
     */
    private fun getMessageForActionCode(actionCode: Int): String {
        return when(actionCode) {
            TicketConstants.TICKET_ACT_ENTRY -> "Enter Stadium"
            TicketConstants.TICKET_ACT_EXIT -> "Exit Stadium"
            TicketConstants.TICKET_ACT_ALREADY_ENTERED -> "Already Entered"
            TicketConstants.TICKET_ACT_NOT_ENTERED -> "Not Entered Yet"
            TicketConstants.TICKET_ACT_WRONG_EVENT -> "Wrong Event"
            TicketConstants.TICKET_ACT_WRONG_GATE -> "Wrong Gate"
            TicketConstants.TICKET_ACT_CANCELLED -> "Ticket Cancelled"
            TicketConstants.TICKET_ACT_ERROR -> "Faulty Barcode, Access Denied"
            TicketConstants.TICKET_ACT_NOT_ACCREDITED -> "Not Accredited"
            TicketConstants.TICKET_ACT_WRONG_ZONE -> "Wrong Zone"
            else -> "Unknown Action"
        }
    }

    /**
     * Only entry and exit count as success. Codes such as already entered, not entered or an
     * unknown code all count as errors.
     */
    private fun isErrorAction(actionCode: Int): Boolean {
        return actionCode != TicketConstants.TICKET_ACT_ENTRY && actionCode != TicketConstants.TICKET_ACT_EXIT
    }

    /**
     * The attendance row with state 0 is written only if the API call returns without throwing.
     * Unlike checkInOut, the white-list status is not touched.
     */
    suspend fun forceTicketOut(venueId: Int, session: String, ticketId: Int): Result<Unit> {
        return runCatching {
            val eventId = prefs.eventId.first()
            val timestamp = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(Date())

            api.forceTicketOut(venueId.toString(), session, ticketId.toString())

            // Update local attendance status
            attendanceDao.insert(AttendanceEntity(ticketId, eventId, 0, timestamp))
        }
    }

    /**
     * Uses the event id stored by getEventData. If none was stored, the stored default is used for
     * the DAO lookups and inserts.
     */
    suspend fun syncZoneData(venueId: Int, session: String, zone: Int): Result<Unit> {
        val eventId = prefs.eventId.first()
        return syncZoneData(venueId, session, zone, eventId)
    }

    /**
     * Gets attendance delta for tickets scanned since the stored last attend time.
     *
     * @param venueId Venue ID
     * @param session Session token
     * @return Result of the attendance delta request
     */
    suspend fun getAttendanceDelta(venueId: Int, session: String): Result<Unit> {
        // The stored cursor is passed as is. It is updated by getAttendanceDelta and reset by
        // checkAndCleanAttendance.
        val lastTime = prefs.lastAttendTime.first()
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
        // A null result list becomes an empty list, and each row's fields are copied into a new
        // ActionHistoryItem.
        val response = api.ticketLookup(venueId.toString(), session, ticketId.toString())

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
        // Only the login time and session are cleared. Username, password, venue and event
        // settings stay in preferences.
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
        // Binary payloads are sent with type "1" and text payloads with type "0".
        val response = api.checkBarcode(payload, if (isBinary) "1" else "0")

        val firstItem = response.result1?.firstOrNull()
        if (firstItem != null) {
            // The message is status and action joined by one space. eventName is only logged.
            val msg = "${firstItem.status} ${firstItem.action}"
            AppLog.d("Repository", "API response: status='${firstItem.status}', event='${firstItem.eventName}', action='${firstItem.action}'")
            AppLog.d("Repository", "Returning message: $msg")
            msg
        } else {
            AppLog.d("Repository", "No result from API")
            "Faulty barcode, refer to the ticket office"
        }
    }

    // Helper functions

    private fun md5(input: String): String {
        // Hashes the UTF-8 bytes and writes each byte as two lower-case hex digits, so the 16-byte
        // digest always gives 32 characters. A negative byte such as -1 formats as "ff".
        val md = MessageDigest.getInstance("MD5")
        val digest = md.digest(input.toByteArray())
        return digest.joinToString("") { "%02x".format(it) }
    }

    /**
     * Carries the text to show, whether it counts as an error (anything but entry or exit, or any
     * failed validation), and the action code that was decided.
     */
    data class TicketProcessResult(
        val message: String,
        val isError: Boolean,
        val actionCode: Int
    )
}

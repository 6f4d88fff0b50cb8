package za.co.zalrito.ticketscan.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import za.co.zalrito.ticketscan.data.local.dao.CancelListDao
import za.co.zalrito.ticketscan.data.local.dao.LogQueueDao
import za.co.zalrito.ticketscan.data.local.dao.WhiteListDao
import za.co.zalrito.ticketscan.data.local.entity.CancelListEntity
import za.co.zalrito.ticketscan.data.local.entity.WhiteListEntity
import za.co.zalrito.ticketscan.data.remote.TicketScanApi
import za.co.zalrito.ticketscan.domain.util.AppLog

/**
 * Each failure inside syncZoneData, from a DAO, the API or parsing, ends up in the returned Result
 * instead of being thrown. Rows written before the failure stay written.
 */
@Singleton
class TicketScanRepository @Inject constructor(
    private val api: TicketScanApi,
    private val whiteListDao: WhiteListDao,
    private val cancelListDao: CancelListDao,
    private val logQueueDao: LogQueueDao
) {

    // --- Sync zone data ---

    // Reads the last sync dates and the pending log queue, calls the zone data API,
    // then stores the white list and cancel list entries and removes acknowledged log items.
    suspend fun syncZoneData(venueId: Int, session: String, zone: Int, eventId: Int): Result<Unit> = runCatching {
        AppLog.d("TicketScan", "=== SYNC ZONE DATA START ===")
        AppLog.d("TicketScan", "Params: venueId=$venueId, zone=$zone, eventId=$eventId")

        // 946684800 = 2000-01-01T00:00:00Z, used when nothing has been synced yet
        val wlLast = whiteListDao.getLastCreatedDate(eventId, zone) ?: 946684800L
        // Cancel-list progress is tracked per event only, while white-list progress is tracked per
        // event and zone.
        val clLast = cancelListDao.getLastCreatedDate(eventId) ?: 946684800L
        val logQueue = logQueueDao.getLogQueue()

        AppLog.d("TicketScan", "Last entries: wl=$wlLast, cl=$clLast")
        AppLog.d("TicketScan", "Queue size: ${logQueue.size}")

        // Build log_queue JSON
        val queueJson = if (logQueue.isEmpty()) {
            "{}"
        } else {
            // The JSON is built by hand and every value is written unquoted. An empty queue sends
            // "{}" rather than an empty r1 array.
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

        // Every argument goes to the API as a string.
        val response = api.getZoneData(
            venueId.toString(), session, zone.toString(),
            wlLast.toString(), clLast.toString(), queueJson
        )

        AppLog.d("TicketScan", "Zone data response received")

        // Process r1 - white list entries
        val wlCount = response.result1?.size ?: 0
        AppLog.d("TicketScan", "White list entries received: $wlCount")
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
        response.result2?.forEach { item ->
            if (item is Map<*, *>) {
                // ti and cd may arrive as numbers or numeric strings. An entry that is not a map,
                // or that lacks either field, is skipped without logging.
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
        // Acknowledgements are applied only after both lists are stored. If an insert throws, the
        // queue stays intact and is sent again on the next sync.
        var deletedCount = 0
        response.result3?.forEach { item ->
            when (item) {
                is Map<*, *> -> {
                    // r3 format: {"r": "id1,id2,id3"}
                    val idsString = item["r"] as? String
                    AppLog.d("TicketScan", "r3 item: idsString='$idsString'")
                    if (idsString != null && idsString.isNotBlank()) {
                        // "5, 7,,x" deletes 5 and 7. Blank or non-numeric pieces are ignored.
                        idsString.split(",").forEach { idStr ->
                            val logId = idStr.trim().toLongOrNull()
                            if (logId != null) {
                                logQueueDao.delete(logId)
                                // This counts delete calls, not rows actually removed, so unknown
                                // ids are counted too.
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
                    // A fractional number is truncated, so 12.9 deletes 12.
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
                    // An r4 entry may be a bare number, a numeric string, or a map with "t".
                    // Anything else is ignored.
                    when (val t = item["t"]) {
                        is Number -> t.toInt()
                        is String -> t.toIntOrNull()
                        else -> null
                    }
                }
                else -> null
            }
            if (tiValue != null) {
                // Removal is scoped to this event across all zones. It runs after r1, so a ticket
                // listed in both r1 and r4 of one response is inserted and then deleted.
                whiteListDao.delete(eventId, tiValue)
            }
        }

        AppLog.d("TicketScan", "=== SYNC ZONE DATA COMPLETE ===")
    }
}

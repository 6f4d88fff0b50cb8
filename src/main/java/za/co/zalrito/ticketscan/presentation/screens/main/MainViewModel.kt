/*
 * Holds the main screen's state in one StateFlow, filled from stored preferences and refreshed by
 * coroutines started in init that run until viewModelScope is cancelled. One coroutine mirrors
 * preference flows into state. One syncs event, zone and attendance data with the repository,
 * pausing 30 seconds between runs. One sends a pulse every 10 seconds. One checks connectivity
 * every 5 seconds and runs an extra sync when the app goes from offline to online. Both the pulse
 * loop and the check loop write isOnline, so the latest write wins. The UI reads state and calls
 * the public methods to show scan results, log out or dump the queue.
 */
package za.co.zalrito.ticketscan.presentation.screens.main

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository
import za.co.zalrito.ticketscan.domain.model.TicketConstants
import za.co.zalrito.ticketscan.domain.util.AppLog

@HiltViewModel
class MainViewModel @Inject constructor(
    private val repository: TicketScanRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Every writer goes through update, so coroutines that set different fields at the same time
     * do not overwrite each other's changes.
     */
    private val _state = MutableStateFlow(MainState())
    val state: StateFlow<MainState> = _state.asStateFlow()

    init {
        loadInitialData()
        startBackgroundSync()
        monitorOnlineStatus()
        monitorQueueCount()
    }

    private fun loadInitialData() {
        viewModelScope.launch {
            // The six-flow combine passes its values as an array in the order the flows are
            // listed, and the casts below depend on that order. The block runs again whenever any
            // preference changes, once every flow has emitted at least once.
            combine(
                preferencesManager.venueName,
                preferencesManager.eventName,
                preferencesManager.eventStart,
                preferencesManager.gateName,
                preferencesManager.entryExit,
                preferencesManager.role
            ) { values ->
                val venueName = values[0] as String
                val eventName = values[1] as String
                val eventStart = values[2] as String
                val gateName = values[3] as String
                val entryExit = values[4] as Int
                val role = values[5] as String

                // A stored name of "" is shown as "No Event Selected", and both hasActiveEvent and
                // isEventSelected become false.
                val hasEvent = eventName.isNotEmpty() && eventName != "No Event Selected"

                // MODE_COMBO allows both entry and exit scans. An entryExit value outside the
                // three modes leaves both flags false.
                _state.update {
                    it.copy(
                        venueName = venueName,
                        eventName = eventName.ifEmpty { "No Event Selected" },
                        eventStart = eventStart,
                        gateName = gateName,
                        entryExit = entryExit,
                        hasActiveEvent = hasEvent,
                        canScanEntry = entryExit == TicketConstants.MODE_ENTRY || entryExit == TicketConstants.MODE_COMBO,
                        canScanExit = entryExit == TicketConstants.MODE_EXIT || entryExit == TicketConstants.MODE_COMBO,
                        isEventSelected = hasEvent,
                        role = role
                    )
                }
            }.collect()
        }
    }

    private fun monitorOnlineStatus() {
        viewModelScope.launch {
            // Wait 5 seconds before first check
            delay(5000)
            // prevOnline comes from state, which the pulse loop may already have set during the
            // 5-second wait.
            var prevOnline = _state.value.isOnline
            var currentOnline = checkOnlineStatus()

            while (true) {
                _state.update { it.copy(isOnline = currentOnline) }

                // Auto-sync when transitioning from offline to online
                if (!prevOnline && currentOnline && _state.value.hasActiveEvent) {
                    // The sync runs inline, so the next connectivity check waits until it returns.
                    syncData()
                }

                delay(5000)

                // Re-check online status after delay
                prevOnline = _state.value.isOnline
                currentOnline = checkOnlineStatus()
            }
        }
    }

    private fun monitorQueueCount() {
        viewModelScope.launch {
            // Each new eventId triggers one count. An eventId of 0, as after logout, keeps the
            // previous queueCount.
            preferencesManager.eventId.collect { eventId ->
                if (eventId > 0) {
                    val count = repository.getQueueCount(eventId)
                    _state.update { it.copy(queueCount = count) }
                }
            }
        }
    }

    private suspend fun checkOnlineStatus(): Boolean {
        return try {
            val venueId = preferencesManager.venueId.first()
            val sessionId = preferencesManager.sessionId.first()
            val tcuId = preferencesManager.tcuId.first()
            // Online as sendPulse judges it, a pulse under 500 ms, even with tcuId 0; sendPulse
            // skips tcuId <= 0.
            repository.sendPulse(venueId, sessionId, tcuId).getOrNull()?.let { it < TicketConstants.MAX_PULSE_MS } ?: false
        } catch (e: Exception) {
            // Any exception counts as offline, including one thrown while reading preferences.
            false
        }
    }

    private fun startBackgroundSync() {
        // Full sync every 30 seconds
        viewModelScope.launch {
            while (true) {
                // The first sync runs at once. Each later sync starts 30 seconds after the
                // previous one returns, so a slow sync stretches the interval.
                syncData()
                delay(30000) // 30 seconds
            }
        }

        // Pulse every 10 seconds
        viewModelScope.launch {
            while (true) {
                // The delay comes first, so the first pulse is sent 10 seconds after start.
                delay(10000) // 10 seconds
                sendPulse()
            }
        }
    }

    /**
     * This can run at the same time from the background loop and the online monitor, so isSyncing
     * may be cleared while the other run is still going.
     */
    private suspend fun syncData() {
        AppLog.d("TicketScan", "=== SYNC DATA START ===")
        _state.update { it.copy(isSyncing = true) }

        val venueId = preferencesManager.venueId.first()
        val sessionId = preferencesManager.sessionId.first()
        val zone = preferencesManager.zone.first()

        // Get event data
        val eventResult = repository.getEventData(venueId, sessionId, false, zone)

        eventResult.onSuccess { response ->
            val currentEventId = response.eventId.toIntOrNull() ?: 0
            val eventName = response.eventName

            // Clean attendance for the event reported by the server
            repository.checkAndCleanAttendance(currentEventId, eventName)
        }

        // Read after the event data, which stores the server's current event: the zone data and
        // queue count below are that event's, from the first sync after a login on.
        val eventId = preferencesManager.eventId.first()
        AppLog.d("TicketScan", "Sync params: venueId=$venueId, eventId=$eventId, zone=$zone")

        // Sync zone data
        val zoneResult = repository.syncZoneData(venueId, sessionId, zone, eventId)

        // A zone failure is only logged; the attendance and queue steps still run.
        zoneResult.onSuccess {
            AppLog.d("MainViewModel", "Zone data synced successfully")
        }.onFailure { e ->
            AppLog.e("MainViewModel", "Zone data sync failed: ${e.message}")
        }

        // Get attendance delta
        repository.getAttendanceDelta(venueId, sessionId)

        // Update queue count and clear the syncing flag
        val queueCount = repository.getQueueCount(eventId)
        // isSyncing is cleared only here, after every step.
        _state.update { it.copy(queueCount = queueCount, isSyncing = false) }
    }

    private suspend fun sendPulse() {
        val venueId = preferencesManager.venueId.first()
        val sessionId = preferencesManager.sessionId.first()
        val tcuId = preferencesManager.tcuId.first()

        // Without a positive tcuId no pulse is sent and isOnline stays as it was.
        if (tcuId <= 0) return

        val result = repository.sendPulse(venueId, sessionId, tcuId)

        // With the 500 ms limit, a 320 ms pulse marks the app online and a 620 ms pulse marks it
        // offline.
        result.onSuccess { pulseTime ->
            // Only consider online if pulse time is less than 500ms
            _state.update { it.copy(isOnline = pulseTime < TicketConstants.MAX_PULSE_MS) }
        }.onFailure {
            // Any failure means we're offline
            _state.update { it.copy(isOnline = false) }
        }
    }

    /**
     * A new result replaces any earlier one until clearScanResult sets it back to null.
     */
    fun onScanResult(ticketId: Int, message: String, isError: Boolean) {
        _state.update {
            it.copy(
                scanResult = ScanResult(ticketId, message, isError)
            )
        }
    }

    fun clearScanResult() {
        _state.update { it.copy(scanResult = null) }
    }

    /**
     * Venue, zone, role and entry mode are kept. After this, tcuId 0 makes sendPulse return early,
     * and eventId 0 stops queue-count updates from monitorQueueCount. The sync loops keep running.
     */
    fun logout() {
        viewModelScope.launch {
            preferencesManager.setSession("")
            preferencesManager.setEventId(0)
            preferencesManager.setEventName("")
            preferencesManager.setTcuId(0)
            preferencesManager.setGateName("")
            // isLoggedOut is set only after every preference write has finished.
            _state.update { it.copy(isLoggedOut = true) }
        }
    }

    /**
     * Debug function to dump all queue records of the current event to the log
     */
    fun dumpQueueToLog() {
        viewModelScope.launch {
            // The eventId is read once, so the dump covers the event stored at the moment of the
            // call.
            val eventId = preferencesManager.eventId.first()
            val records = repository.getAllQueueRecords(eventId)
            AppLog.d("TicketScan", "=== OFFLINE QUEUE DUMP ===")
            AppLog.d("TicketScan", "Total records: ${records.size}")
            records.forEachIndexed { index, record ->
                AppLog.d("TicketScan", "Record $index: $record")
            }
            AppLog.d("TicketScan", "=== END QUEUE DUMP ===")
        }
    }
}

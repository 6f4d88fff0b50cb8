/*
 * Loads the stats screen's figures when the view model is created, and again on each refresh, then
 * publishes them as one StatsState. A load first reads the event id, name and zone from
 * preferences. It then asks the repository for record counts and reads the expected totals from
 * preferences. All values are written in a single state update at the end, so the screen never
 * shows a mix of old and new counts. The isLoading flag is set before this work and cleared by
 * that final update.
 */
package za.co.zalrito.ticketscan.presentation.screens.stats

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository

@HiltViewModel
class StatsViewModel @Inject constructor(
    private val repository: TicketScanRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    private val _state = MutableStateFlow(StatsState())
    val state: StateFlow<StatsState> = _state.asStateFlow()

    init {
        loadStats()
    }

    private fun loadStats() {
        viewModelScope.launch {
            // Setting isLoading before any reads lets a refresh show loading while the earlier
            // figures stay in place until they are replaced.
            _state.update { it.copy(isLoading = true) }

            // first() takes the first value each preference flow emits, so this load is a snapshot
            // and does not follow later changes.
            val eventId = preferencesManager.eventId.first()
            val eventName = preferencesManager.eventName.first()
            val zone = preferencesManager.zone.first()

            // DB counts
            val whiteListCount = repository.getWhiteListCount(eventId, zone)
            // Only the white-list count is narrowed by zone; this count and the two after it cover
            // the whole event.
            val cancelListCount = repository.getCancelListCount(eventId)
            val packageCount = repository.getPackageCount(eventId)
            val attendanceCount = repository.getAttendanceCount(eventId)

            // Expected from preferences
            val whiteListExpected = preferencesManager.whiteListCount.first()
            val cancelListExpected = preferencesManager.cancelListCount.first()
            val attendanceExpected = preferencesManager.attendanceTotalCount.first()

            _state.update {
                it.copy(
                    eventName = eventName,
                    whiteListCount = whiteListCount,
                    whiteListExpected = whiteListExpected,
                    cancelListCount = cancelListCount,
                    cancelListExpected = cancelListExpected,
                    packageCount = packageCount,
                    attendanceCount = attendanceCount,
                    attendanceExpected = attendanceExpected,
                    isLoading = false
                )
            }
        }
    }

    fun refresh() {
        loadStats()
    }
}

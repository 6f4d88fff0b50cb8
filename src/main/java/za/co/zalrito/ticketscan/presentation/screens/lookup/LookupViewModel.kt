/*
 * Drives a ticket lookup screen by reading the role, the last ticket id, the venue and the session
 * from preferences, and calling the repository to look up or force out a ticket. Results are
 * published as one LookupState stream. On creation it decides whether force-out is allowed and, if
 * a positive last ticket id is stored, looks that ticket up automatically. Lookup and force-out
 * read the ticket id from the state when their coroutine runs, so the id must be set before they
 * are called. A successful force-out chains into a fresh lookup, and that lookup is what clears
 * the loading flag.
 */
package za.co.zalrito.ticketscan.presentation.screens.lookup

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
class LookupViewModel @Inject constructor(
    private val repository: TicketScanRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    /**
     * Every change goes through update on copies of LookupState, so each coroutine changes only
     * its own fields.
     */
    private val _state = MutableStateFlow(LookupState())
    val state: StateFlow<LookupState> = _state.asStateFlow()

    init {
        checkUserRole()
        loadLastTicketId()
    }

    private fun checkUserRole() {
        viewModelScope.launch {
            val role = preferencesManager.role.first()
            // Only these two exact role strings enable force-out; any other role leaves it false.
            _state.update { it.copy(canForceOut = role == "TicketAdmin" || role == "Technical") }
        }
    }

    private fun loadLastTicketId() {
        viewModelScope.launch {
            val lastTicketId = preferencesManager.lastTicketId.first()
            // A stored id of 0 or less counts as no last ticket, so nothing is filled in or looked
            // up.
            if (lastTicketId > 0) {
                _state.update { it.copy(ticketId = lastTicketId) }
                // Auto-lookup the last ticket
                lookupTicket()
            }
        }
    }

    fun setTicketId(ticketId: Int) {
        _state.update { it.copy(ticketId = ticketId) }
        // Unlike onTicketIdChanged, a positive id here triggers a lookup at once; setTicketId(0)
        // only stores 0.
        if (ticketId > 0) {
            lookupTicket()
        }
    }

    fun onTicketIdChanged(ticketId: String) {
        // Text that is not a valid Int, such as "12a", becomes 0, and lookupTicket then rejects it
        // with an error message.
        val id = ticketId.toIntOrNull() ?: 0
        _state.update { it.copy(ticketId = id) }
    }

    fun lookupTicket() {
        viewModelScope.launch {
            // This snapshot supplies the id for both the request and the saved last ticket id,
            // even if the state changes while the request runs.
            val currentState = _state.value
            if (currentState.ticketId <= 0) {
                _state.update { it.copy(errorMessage = "Please enter a valid ticket ID") }
                return@launch
            }

            _state.update { it.copy(isLoading = true, errorMessage = null) }

            // first() reads the current stored value once, without staying subscribed.
            val venueId = preferencesManager.venueId.first()
            val sessionId = preferencesManager.sessionId.first()

            val result = repository.lookupTicket(venueId, sessionId, currentState.ticketId)

            // Only a successful lookup is saved as the last ticket id, so it is the one looked up
            // automatically next time.
            result.onSuccess { tickets ->
                preferencesManager.setLastTicketId(currentState.ticketId)
                _state.update {
                    it.copy(
                        isLoading = false,
                        tickets = tickets
                    )
                }
            }.onFailure { error ->
                val message = error.message
                // Connectivity is judged from the exception text, case-insensitively. DNS,
                // network, timeout and JSON parse failures all count as offline, so "Network
                // timeout" gets the offline message.
                val isOfflineError = message != null && (
                    message.contains("Unable to resolve", ignoreCase = true) ||
                    message.contains("No address associated", ignoreCase = true) ||
                    message.contains("network", ignoreCase = true) ||
                    message.contains("timeout", ignoreCase = true) ||
                    message.contains("JsonReader.setLenient", ignoreCase = true) ||
                    message.contains("malformed JSON", ignoreCase = true) ||
                    message.contains("Expected BEGIN_OBJECT", ignoreCase = true)
                )
                val displayMessage = if (isOfflineError) {
                    "Lookup unavailable, device offline, check connectivity or refer to ticket office for lookup."
                } else {
                    // Any other failure shows its own message, or a fallback when the message is
                    // null.
                    message ?: "Failed to lookup ticket"
                }
                _state.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = displayMessage
                    )
                }
            }
        }
    }

    fun forceTicketOut() {
        viewModelScope.launch {
            val currentState = _state.value
            // An invalid id is ignored here without setting an error, unlike in lookupTicket.
            if (currentState.ticketId <= 0) return@launch

            // On success isLoading stays true until the chained lookup finishes.
            _state.update { it.copy(isLoading = true) }

            val venueId = preferencesManager.venueId.first()
            val sessionId = preferencesManager.sessionId.first()

            val result = repository.forceTicketOut(venueId, sessionId, currentState.ticketId)

            result.onSuccess {
                // Refresh the lookup to show updated status
                lookupTicket()
            }.onFailure { error ->
                _state.update {
                    it.copy(
                        isLoading = false,
                        errorMessage = error.message ?: "Failed to force ticket out"
                    )
                }
            }
        }
    }

    fun clearError() {
        _state.update { it.copy(errorMessage = null) }
    }
}

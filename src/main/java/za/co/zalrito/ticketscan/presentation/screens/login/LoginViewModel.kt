/*
 * Drives the login screen. On creation it fetches the venue list for this installation, retrying
 * every five seconds while the failure message looks like a connectivity problem, then fills in
 * any saved username, password and venue. User edits all land in one LoginState exposed as a
 * StateFlow for the screen to observe. login validates the fields, calls the repository, checks
 * the blocked and success flags, saves the credentials and then fetches events. Errors become
 * display text by matching substrings of exception messages.
 */
package za.co.zalrito.ticketscan.presentation.screens.login

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.remote.model.VenueResponse
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository

@HiltViewModel
class LoginViewModel @Inject constructor(
    private val repository: TicketScanRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {
    
    /**
     * Every method changes this through update with copy, so fields a call does not name keep
     * their current values.
     */
    private val _state = MutableStateFlow(LoginState())
    val state: StateFlow<LoginState> = _state.asStateFlow()
    
    init {
        loadVenues()
    }
    
    private fun loadVenues() {
        viewModelScope.launch {
            var retryCount = 0
            var success = false
            
            // The loop ends only on success or on a failure that does not look like a network
            // error. Network-like failures loop without limit until viewModelScope is cancelled.
            // retryCount only turns isRetrying on for the second and later attempts.
            while (!success) {
                _state.update { it.copy(isLoading = true, isRetrying = retryCount > 0) }
                
                // first() suspends until the preference flow emits once. The value is re-read on
                // every attempt.
                val installationId = preferencesManager.installationUuid.first()
                repository.getVenues(installationId)
                    .onSuccess { venues ->
                        _state.update { 
                            // The first venue is preselected. An empty list leaves selectedVenue
                            // null, which login later rejects with "Please select a venue".
                            it.copy(
                                isLoading = false,
                                venues = venues,
                                selectedVenue = venues.firstOrNull(),
                                errorMessage = null,
                                isRetrying = false
                            ) 
                        }
                        success = true
                        // Load saved credentials after venues are loaded
                        loadSavedCredentialsAndVenue()
                    }
                    .onFailure { e ->
                        val errorMsg = e.message ?: ""
                        // Check if it's a network error (offline) - retry every 5 seconds
                        if (errorMsg.contains("Unable to resolve", ignoreCase = true) ||
                            errorMsg.contains("No address associated", ignoreCase = true) ||
                            errorMsg.contains("network", ignoreCase = true) ||
                            errorMsg.contains("timeout", ignoreCase = true)) {
                            
                            // Matching is a case-insensitive substring check, so a message such as
                            // "SocketTimeoutException: timeout" leads here. A null message becomes
                            // "" and falls to the non-retrying branch instead.
                            retryCount++
                            _state.update { 
                                it.copy(
                                    isLoading = false, 
                                    errorMessage = "Device offline, check connectivity. Retrying...",
                                    isRetrying = true
                                ) 
                            }
                            delay(5000) // Retry every 5 seconds
                        } else {
                            // Non-network error, don't retry
                            _state.update { 
                                it.copy(
                                    isLoading = false, 
                                    errorMessage = e.message ?: "Failed to load venues",
                                    isRetrying = false
                                ) 
                            }
                            // Setting success here only stops the loop; the error message stays
                            // shown and no retry is scheduled.
                            success = true
                        }
                    }
            }
        }
    }
    
    private suspend fun loadSavedCredentialsAndVenue() {
        val savedUsername = preferencesManager.username.first()
        val savedPassword = preferencesManager.password.first()
        val savedVenueId = preferencesManager.venueId.first()
        
        // A saved id of zero or below counts as none. An id missing from the fetched list also
        // yields null, so the preselected first venue stays: with a saved id 7 and venues 3 and 5,
        // venue 3 remains selected.
        val savedVenue = if (savedVenueId > 0) {
            _state.value.venues.find { it.id == savedVenueId }
        } else {
            null
        }
        
        // Runs after the fetch completes, so saved values overwrite anything the user typed while
        // venues were loading.
        _state.update { currentState ->
            currentState.copy(
                username = savedUsername,
                password = savedPassword,
                selectedVenue = savedVenue ?: currentState.selectedVenue
            )
        }
    }
    
    fun onVenueSelected(venue: VenueResponse) {
        _state.update { it.copy(selectedVenue = venue) }
    }
    
    fun onUsernameChanged(username: String) {
        _state.update { it.copy(username = username) }
    }
    
    fun onPasswordChanged(password: String) {
        _state.update { it.copy(password = password) }
    }
    
    fun login() {
        viewModelScope.launch {
            // The state is read once, so edits made while the request is in flight change neither
            // what is sent nor what is saved.
            val currentState = _state.value
            
            // Validation
            if (currentState.selectedVenue == null) {
                _state.update { it.copy(errorMessage = "Please select a venue") }
                return@launch
            }
            // Checks run venue, username, password, and only the first failure is shown. isBlank
            // rejects whitespace-only input such as "  ".
            if (currentState.username.isBlank()) {
                _state.update { it.copy(errorMessage = "Please enter username") }
                return@launch
            }
            if (currentState.password.isBlank()) {
                _state.update { it.copy(errorMessage = "Please enter password") }
                return@launch
            }
            
            _state.update { it.copy(isLoading = true, errorMessage = null) }
            
            val installationId = preferencesManager.installationUuid.first()
            repository.login(
                venueId = currentState.selectedVenue.id,
                username = currentState.username,
                password = currentState.password,
                installationId = installationId
            ).onSuccess { response ->
                // Check if app is blocked
                if (response.appBlocked == "Y") {
                    // appBlocked is checked before loginSuccess, so a blocked venue shows this
                    // message even when the credentials were accepted. No method in this class
                    // sets isAppBlocked back to false.
                    _state.update { 
                        it.copy(
                            isLoading = false, 
                            errorMessage = "Application is blocked for this venue",
                            isAppBlocked = true
                        ) 
                    }
                    return@launch
                }
                
                // Check login success
                if (response.loginSuccess != "Y") {
                    // Any loginSuccess value other than exactly "Y" counts as a rejection.
                    _state.update { 
                        it.copy(isLoading = false, errorMessage = "Invalid username or password") 
                    }
                    return@launch
                }
                
                // Save credentials
                preferencesManager.setUsername(currentState.username)
                // Credentials are persisted only after both flag checks pass, using the snapshot
                // values rather than the live state.
                preferencesManager.setPassword(currentState.password)
                preferencesManager.setVenueId(currentState.selectedVenue.id)
                preferencesManager.setVenueName(currentState.selectedVenue.name)
                
                // Fetch events
                fetchEvents(currentState.selectedVenue.id, response.session)
                
            }.onFailure { e ->
                val errorMsg = e.message ?: ""
                // Branches are tried top to bottom, so JSON parsing messages win over network
                // wording. For example, "Expected BEGIN_OBJECT but was STRING" becomes "Invalid
                // login credentials". Anything unmatched shows the raw message, or "Login failed"
                // if there is none.
                val displayMsg = when {
                    // JSON parsing errors
                    errorMsg.contains("Expected BEGIN_OBJECT", ignoreCase = true) ||
                    errorMsg.contains("was NUMBER", ignoreCase = true) ||
                    errorMsg.contains("JsonDataException", ignoreCase = true) -> 
                        "Invalid login credentials"
                    // Network errors
                    errorMsg.contains("Unable to resolve", ignoreCase = true) -> 
                        "Device offline, check connectivity"
                    errorMsg.contains("No address associated", ignoreCase = true) -> 
                        "Device offline, check connectivity"
                    errorMsg.contains("network", ignoreCase = true) -> 
                        "Device offline, check connectivity"
                    errorMsg.contains("timeout", ignoreCase = true) -> 
                        "Device offline, check connectivity"
                    else -> e.message ?: "Login failed"
                }
                
                _state.update { 
                    it.copy(isLoading = false, errorMessage = displayMsg) 
                }
            }
        }
    }
    
    /**
     * isLoading has stayed true since validation passed and is cleared only here. Both outcomes
     * produce the same state, so the screen treats login as complete either way. The session comes
     * from the login response.
     */
    private suspend fun fetchEvents(venueId: Int, session: String) {
        repository.getEvents(venueId, session)
            .onSuccess {
                _state.update { 
                    it.copy(
                        isLoading = false, 
                        eventsLoaded = true
                    ) 
                }
            }
            .onFailure {
                // A failed event fetch still completes the login
                _state.update { 
                    it.copy(
                        isLoading = false, 
                        eventsLoaded = true
                    ) 
                }
            }
    }
    
    /**
     * Only the message is cleared; isAppBlocked and other flags keep their values.
     */
    fun clearError() {
        _state.update { it.copy(errorMessage = null) }
    }
}

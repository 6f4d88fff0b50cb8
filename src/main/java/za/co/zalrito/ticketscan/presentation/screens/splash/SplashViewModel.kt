/*
 * Decides where the app goes at startup. After a one-second pause it asks the repository to clean
 * up old events, then fetches the required version. It combines that version with the stored
 * session and login time to pick a SplashState. The result is published through state, and retry
 * resets to Loading and runs the same check again.
 */
package za.co.zalrito.ticketscan.presentation.screens.splash

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository
import za.co.zalrito.ticketscan.domain.model.TicketConstants

@HiltViewModel
class SplashViewModel @Inject constructor(
    private val repository: TicketScanRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    private val _state = MutableStateFlow<SplashState>(SplashState.Loading)
    val state: StateFlow<SplashState> = _state.asStateFlow()

    init {
        checkVersion()
    }

    private fun checkVersion() {
        viewModelScope.launch {
            delay(1000) // Show splash for at least 1 second

            // Cleanup old events
            try {
                repository.cleanupOldEvents()
            } catch (e: Exception) {
                // Ignore cleanup errors
            }

            // The success value is the version the server requires, compared as an exact string
            // with APP_VERSION.
            val versionResult = repository.checkVersion()
            versionResult.fold(
                onSuccess = { requiredVersion ->
                    val currentVersion = TicketConstants.APP_VERSION
                    if (currentVersion != requiredVersion && !isLoginValid()) {
                        _state.value = SplashState.VersionMismatch(currentVersion, requiredVersion)
                    } else {
                        _state.value = if (isLoginValid()) {
                            SplashState.NavigateToMain
                        } else {
                            SplashState.NavigateToLogin
                        }
                    }
                },
                onFailure = { exception ->
                    // Connection failed - check if logged in
                    _state.value = if (isLoginValid()) {
                        // With no server answer, a still-valid login goes to main, so only a
                        // logged-out user sees the error.
                        SplashState.NavigateToMain
                    } else {
                        SplashState.Error(exception.message ?: "Failed to connect to server")
                    }
                }
            )
        }
    }

    /**
     * Valid means a non-empty session and a last login under MAX_LOGIN_TIME_MS ago: a login at
     * time t stays valid until the clock reaches t plus that limit.
     */
    private suspend fun isLoginValid(): Boolean {
        val lastLoginTime = preferencesManager.lastLoginTime.first()
        val session = preferencesManager.session.first()
        return session.isNotEmpty() && (lastLoginTime + TicketConstants.MAX_LOGIN_TIME_MS) > System.currentTimeMillis()
    }

    /**
     * Resetting to Loading first takes the screen out of Error before the new check, which again
     * waits one second.
     */
    fun retry() {
        _state.value = SplashState.Loading
        checkVersion()
    }
}

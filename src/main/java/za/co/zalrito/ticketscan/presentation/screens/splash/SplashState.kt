/*
 * Outcomes of the splash check: still loading, a version mismatch, navigation to main or login, or
 * a connection error.
 */
package za.co.zalrito.ticketscan.presentation.screens.splash

sealed class SplashState {
    data object Loading : SplashState()
    data class VersionMismatch(val currentVersion: String, val requiredVersion: String) : SplashState()
    data object NavigateToMain : SplashState()
    data object NavigateToLogin : SplashState()
    data class Error(val message: String) : SplashState()
}

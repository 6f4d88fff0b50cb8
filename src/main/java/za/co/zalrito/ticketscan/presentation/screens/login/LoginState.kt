/*
 * Holds an immutable snapshot of the login screen's venue choices, entered credentials and status
 * flags.
 */
package za.co.zalrito.ticketscan.presentation.screens.login

import za.co.zalrito.ticketscan.data.remote.model.VenueResponse

/**
 * Defaults give an empty, idle form with no venue selected and no error.
 */
data class LoginState(
    val venues: List<VenueResponse> = emptyList(),
    val selectedVenue: VenueResponse? = null,
    val username: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val isAppBlocked: Boolean = false,
    val eventsLoaded: Boolean = false,
    val isRetrying: Boolean = false,
)

/*
 * Holds an immutable snapshot of a ticket lookup: its id, the action history items and status
 * flags.
 */
package za.co.zalrito.ticketscan.presentation.screens.lookup

import za.co.zalrito.ticketscan.data.remote.model.ActionHistoryItem

/**
 * Defaults start at ticket id 0, with no history and force-out disabled.
 */
data class LookupState(
    val ticketId: Int = 0,
    val tickets: List<ActionHistoryItem> = emptyList(),
    val isLoading: Boolean = false,
    val errorMessage: String? = null,
    val canForceOut: Boolean = false,
)

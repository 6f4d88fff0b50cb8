/*
 * Immutable state holding header details, the latest ScanResult, scan permissions and logout and
 * empty-state flags.
 */
package za.co.zalrito.ticketscan.presentation.screens.main

/**
 * Every field has a default, so MainState() is a valid starting state and copy() can change only
 * the named fields.
 */
data class MainState(
    // Header info
    val venueName: String = "",
    val eventName: String = "",
    val eventStart: String = "",
    val gateName: String = "",
    val queueCount: Int = 0,
    val isOnline: Boolean = false,
    val isSyncing: Boolean = false,

    // Last scan result
    val scanResult: ScanResult? = null,

    // Permissions
    val entryExit: Int = 0x40,
    val showScanButtons: Boolean = false,
    val canScanEntry: Boolean = false,
    val canScanExit: Boolean = false,

    // Navigation
    val isLoggedOut: Boolean = false,

    // Empty states
    val hasActiveEvent: Boolean = false,
    val isEventSelected: Boolean = false,
    val role: String = "",
)

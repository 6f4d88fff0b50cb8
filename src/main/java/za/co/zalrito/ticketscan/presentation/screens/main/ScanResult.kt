package za.co.zalrito.ticketscan.presentation.screens.main

/**
 * Outcome of one scan, held in MainState.scanResult until replaced.
 */
data class ScanResult(
    val ticketId: Int,
    val message: String,
    val isError: Boolean,
)

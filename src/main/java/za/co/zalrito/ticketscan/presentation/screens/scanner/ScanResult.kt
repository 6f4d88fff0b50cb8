package za.co.zalrito.ticketscan.presentation.screens.scanner

/**
 * Defaults: a scan result navigates back and plays no beep unless set.
 */
data class ScanResult(
    val ticketId: Int,
    val message: String,
    val isError: Boolean,
    val shouldNavigateBack: Boolean = true,
    val playBeep: Boolean = false
)

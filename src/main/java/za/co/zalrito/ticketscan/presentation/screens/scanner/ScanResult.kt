package za.co.zalrito.ticketscan.presentation.screens.scanner

/**
 * Defaults: a scan result stops the camera and is not valid unless set.
 */
data class ScanResult(
    val ticketId: Int,
    val message: String,
    val isError: Boolean,
    val stopCamera: Boolean = true,
    val isValid: Boolean = false,
    // Set in LOOKUP mode, where the lookup screen shows the type's label in its title.
    val ticketType: Int = 0
)

package za.co.zalrito.ticketscan.presentation.screens.scanner

/**
 * lastScannedBarcode and lastScanTime let the view model drop the same code scanned again within
 * 3 s; scanResult holds the outcome of the last scan until cleared.
 */
data class BarcodeScannerState(
    val scanAction: String = "",
    val isProcessing: Boolean = false,
    val lastScannedBarcode: String? = null,
    val lastScanTime: Long = 0L,
    val scanResult: ScanResult? = null,
)

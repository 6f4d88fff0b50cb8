/*
 * Turns each camera barcode detection into a scan result for the scanner screen, kept in one
 * StateFlow. onBarcodeDetected drops a detection while another is being processed, or when the
 * same value repeats within the cooldown. It then parses the barcode: unparseable codes go to a
 * server check, LOOKUP mode only records the ticket id, and every other mode reads the station
 * settings from PreferencesManager and submits the ticket to the repository. setScanAction should
 * be called before scanning to pick the mode, and clearResult removes a shown result so the next
 * one can appear.
 */
package za.co.zalrito.ticketscan.presentation.screens.scanner

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository
import za.co.zalrito.ticketscan.domain.model.TicketConstants
import za.co.zalrito.ticketscan.domain.util.AppLog
import za.co.zalrito.ticketscan.domain.util.BarcodeParser

@HiltViewModel
class BarcodeScannerViewModel @Inject constructor(
    private val repository: TicketScanRepository,
    private val preferencesManager: PreferencesManager,
    private val barcodeParser: BarcodeParser
) : ViewModel() {

    /**
     * Only this class writes the state; the screen observes the read-only view exposed below.
     */
    private val _state = MutableStateFlow(BarcodeScannerState())
    val state: StateFlow<BarcodeScannerState> = _state.asStateFlow()

    /**
     * The action is later compared with the exact strings "LOOKUP" and "ENTRY", so case matters.
     * For a ticket valid for the event, any other value is processed as an exit.
     */
    fun setScanAction(action: String) {
        _state.update { it.copy(scanAction = action) }
    }

    /**
     * Each detection launches its own coroutine. No suspension happens between the isProcessing
     * check and the update that sets it, so a second detection on the main dispatcher sees the
     * flag already set.
     */
    fun onBarcodeDetected(rawValue: String, rawBytes: ByteArray?) {
        viewModelScope.launch {
            // Ignore if already processing
            if (_state.value.isProcessing) return@launch

            // Debounce duplicate scans
            val currentTime = System.currentTimeMillis()
            // Example: the same value scanned at 10,000 ms and again at 10,800 ms gives 800 ms and
            // is ignored if the cooldown is longer. A different value always passes, whatever the
            // time.
            val timeSinceLastScan = currentTime - _state.value.lastScanTime
            if (_state.value.lastScannedBarcode == rawValue && timeSinceLastScan < TicketConstants.DUPLICATE_SCAN_COOLDOWN_MS) {
                AppLog.d("Scanner", "Duplicate barcode ignored: $rawValue (${timeSinceLastScan}ms since last scan)")
                return@launch
            }

            // The barcode and time are recorded before parsing, so the cooldown starts from this
            // scan even when the barcode turns out faulty.
            _state.update { it.copy(isProcessing = true, lastScannedBarcode = rawValue, lastScanTime = currentTime) }

            // Parse barcode
            val parsed = barcodeParser.parseBarcode(rawValue, rawBytes)

            // A null parse means the barcode could not be read as a ticket, and the server is
            // asked for the message to show.
            if (parsed == null) {
                AppLog.d("Scanner", "FAULTY BARCODE detected")
                // API call sends raw bytes as HEX string for binary barcodes
                // For text barcodes, sends rawValue directly
                val isBinary = rawBytes != null && rawBytes.any { it < 0x20 || it >= 0x7F }
                // Byte is signed, so bytes 0x80 to 0xFF are negative and also count as binary
                // through the less-than test. Example: bytes 0x41, 0xFF give "41ff", because %02x
                // formats a negative Byte as its unsigned value.
                val payloadToSend = if (isBinary && rawBytes != null) {
                    // Binary: convert to HEX string
                    rawBytes.joinToString("") { "%02x".format(it) }
                } else {
                    rawValue
                }
                AppLog.d("Scanner","Payload type: ${if (isBinary) "BINARY" else "TEXT"}, sending: $payloadToSend")
                // The result carries the message to show; a failed call falls back to a fixed
                // offline text.
                val apiResult = repository.checkBarcodeApi(payloadToSend, isBinary)
                val message = apiResult.getOrElse { e ->
                    // API call failed, use default error message
                    AppLog.d("Scanner", "API call failed (offline): ${e.message}")
                    "Faulty barcode, refer to the ticket office"
                }
                // The camera keeps running so the next ticket can be scanned, and ticketId 0 marks
                // that no ticket was identified.
                _state.update {
                    it.copy(
                        isProcessing = false,
                        scanResult = ScanResult(
                            ticketId = 0,
                            message = message,
                            isError = true,
                            stopCamera = false
                        )
                    )
                }
                return@launch
            }

            // LOOKUP mode - show ticket info without processing
            if (_state.value.scanAction == "LOOKUP") {
                // Lookup skips the event check and the repository entirely, then stops the camera
                // to show the ticket.
                preferencesManager.setLastTicketId(parsed.ticketId)
                _state.update {
                    it.copy(
                        isProcessing = false,
                        scanResult = ScanResult(
                            ticketId = parsed.ticketId,
                            message = "Ticket Found",
                            isError = false,
                            stopCamera = true,
                            isValid = true,
                            ticketType = parsed.ticketType
                        )
                    )
                }
                return@launch
            }

            // Get current station IDs
            val eventId = preferencesManager.eventId.first()
            val venueId = preferencesManager.venueId.first()
            val sessionId = preferencesManager.sessionId.first()
            val zone = preferencesManager.zone.first()
            val tcuId = preferencesManager.tcuId.first()

            // Validate against the current event
            if (parsed.isValidForEvent) {
                // Ticket matches current station - process it (70 = entry, 71 = exit)
                val actionType = if (_state.value.scanAction == "ENTRY") TicketConstants.TICKET_ACT_ENTRY else TicketConstants.TICKET_ACT_EXIT

                // The repository's message and error flag drive the result shown below.
                val result = repository.processTicket(
                    eventId = eventId,
                    ticketId = parsed.ticketId,
                    action = actionType,
                    zone = zone,
                    ticketType = parsed.ticketType,
                    venueId = venueId,
                    session = sessionId,
                    tcuId = tcuId,
                    gateId = parsed.gateId
                )

                // Store last scanned ticket
                preferencesManager.setLastTicketId(parsed.ticketId)

                // The camera stops only on success, so a rejected ticket leaves scanning active.
                _state.update {
                    it.copy(
                        isProcessing = false,
                        scanResult = ScanResult(
                            ticketId = parsed.ticketId,
                            message = result.message,
                            isError = result.isError,
                            stopCamera = !result.isError,
                            isValid = !result.isError
                        )
                    )
                }
            } else {
                // Wrong event - record action 74 for this ticket
                AppLog.d("Scanner", "WRONG EVENT detected: ticketId=${parsed.ticketId}")
                preferencesManager.setLastTicketId(parsed.ticketId)
                // The returned result is not used; the screen always shows "Wrong Event", whatever
                // the repository reports.
                repository.processTicket(
                    eventId = eventId,
                    ticketId = parsed.ticketId,
                    action = TicketConstants.TICKET_ACT_WRONG_EVENT,
                    zone = zone,
                    ticketType = parsed.ticketType,
                    venueId = venueId,
                    session = sessionId,
                    tcuId = tcuId,
                    gateId = parsed.gateId
                )
                _state.update {
                    it.copy(
                        isProcessing = false,
                        scanResult = ScanResult(
                            ticketId = parsed.ticketId,
                            message = "Wrong Event",
                            isError = true,
                            stopCamera = false,
                            isValid = false
                        )
                    )
                }
            }
        }
    }

    /**
     * isProcessing, lastScannedBarcode and lastScanTime are left as they are, so the duplicate
     * cooldown still applies after clearing.
     */
    fun clearResult() {
        _state.update { it.copy(scanResult = null) }
    }
}

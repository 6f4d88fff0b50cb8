package za.co.zalrito.ticketscan.domain.model

/**
 * When isPackage is true, eventDayOrPackage holds a package number, not a day.
 */
data class BarcodeParseResult(
    val ticketId: Int,
    val ticketType: Int,      // 82=public, 84=service, 86=override, etc.
    val gateId: Int,
    val isValidForEvent: Boolean,
    val eventDayOrPackage: Int,  // event day or package number
    val isPackage: Boolean    // true if this is a package ticket
)

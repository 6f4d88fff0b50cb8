/*
 * Outcome of checking one scanned ticket: its action code, message and error flag.
 */
package za.co.zalrito.ticketscan.domain.model

data class TicketValidationResult(
    val action: Int,           // TICKET_ACT_ENTRY, TICKET_ACT_EXIT, etc.
    val message: String,       // Human-readable result
    val isError: Boolean,
    val ticketId: Int,
    val ticketType: Int
)

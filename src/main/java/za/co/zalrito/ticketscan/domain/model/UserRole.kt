/*
 * Maps role names to enum entries; fromString matches case-sensitively and returns null for any
 * unknown name.
 */
package za.co.zalrito.ticketscan.domain.model

/**
 * User roles with their string values.
 */
enum class UserRole(val value: String) {
    MANAGER("Manager"),
    ZONEMAN("ZoneMan"),
    ZONE("Zone"),
    TECHNICAL("Technical"),
    TICKET_ADMIN("TicketAdmin");

    companion object {
        fun fromString(value: String): UserRole? {
            return entries.firstOrNull { it.value == value }
        }
    }
}

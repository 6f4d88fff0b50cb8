/*
 * Holds the codes and limits that the scanner logic shares: modes, barcode prefixes and lengths,
 * ticket types, scan-result actions, beep and timing values, and server settings. All are const
 * vals, so the compiler inlines each value where it is used. Apart from the shared 0 for errors,
 * ticket type codes and action codes use distinct numbers, so a stored int can be told apart by
 * its value.
 */
package za.co.zalrito.ticketscan.domain.model

object TicketConstants {

    const val MODE_OFFLINE       = 3
    const val MODE_ONLINE        = 4

    const val MODE_ENTRY         = 62
    const val MODE_EXIT          = 63
    const val MODE_COMBO         = 64

    // Barcode prefixes
    const val BARCODE_PREFIX_TP      : Char   = '0'
    /**
     * Typed as Byte so it compares directly with a raw barcode byte; Kotlin bytes are signed,
     * hence the negative literal.
     */
    const val BARCODE_PREFIX_TH_ACCRD: Byte   = -122
    const val BARCODE_PREFIX_TH_PUBLIC: Byte    = 64
    const val BARCODE_PREFIX_TH_PARKING: Byte   = 69
    const val BARCODE_PREFIX_TH_OVERRIDE: Byte  = 68

    const val BARCODE_LENGTH_TP = 22
    const val BARCODE_LENGTH_TH = 22

    // Ticket/package status constants
    const val TICKET_TYPE_ERROR    = 0
    const val TICKET_TYPE_PUBLIC   = 82
    const val TICKET_TYPE_SERVICE  = 84
    const val TICKET_TYPE_OVERRIDE = 86


    // Lock status constants
    const val LOCK_LOCKED = 89

    // Ticket actions
    const val TICKET_ACT_ERROR        = 0
    const val TICKET_ACT_ENTRY        = 70
    const val TICKET_ACT_EXIT         = 71
    const val TICKET_ACT_ALREADY_ENTERED = 75
    const val TICKET_ACT_WRONG_EVENT  = 74
    const val TICKET_ACT_WRONG_GATE   = 77
    const val TICKET_ACT_NO_ARM_ROTATION_ENTRY = 72
    const val TICKET_ACT_NO_ARM_ROTATION_EXIT = 73
    const val TICKET_ACT_LOCKED       = 81
    const val TICKET_ACT_LOCKED_FOR_SPECTATOR = 80
    const val TICKET_ACT_LOCKED_FOR_SERVICE = 79
    const val TICKET_ACT_NOT_ENTERED  = 76
    const val TICKET_ACT_CANCELLED    = 78
    const val TICKET_ACT_OVERRIDE_DENIED = 98
    const val TICKET_ACT_OVERRIDE_ENTRY = 99
    const val TICKET_ACT_OVERRIDE_EXIT = 100
    const val TICKET_ACT_OVERRIDE_CANCEL  = 153
    const val TICKET_ACT_OVERRIDE_UNCANCEL = 154
    const val TICKET_ACT_OVERRIDE_IN  = 151
    const val TICKET_ACT_OVERRIDE_OUT = 152
    const val TICKET_ACT_WRONG_ZONE = 159
    const val TICKET_ACT_EXIT_DENIED = 150
    const val TICKET_ACT_NOT_ACCREDITED = 160

    // Barcode types
    const val TICKET_TYPE_PARKING   = 157
    const val TICKET_TYPE_ACCRD     = 158
    
    // Tone types for beeps
    const val ERROR_TONE_TYPE          = 10
    const val SUCCESS_TONE_TYPE        = 24
    /**
     * This is an Int, while the other millisecond durations here are Long, so mixing them may need
     * a conversion.
     */
    const val SUCCESS_BEEP_DURATION_MS = 200
    const val ERROR_BEEP_DURATION_MS   = 800
    const val SUCCESS_MESSAGE_GAP_MS  = 200L      // delay between back-to-back success messages
    const val DUPLICATE_SCAN_COOLDOWN_MS = 3_000L  // 3 s no-repeat for the same code
    const val ERROR_MESSAGE_DISPLAY_MS  = 3_500L   // how long an error/warning stays on screen
    const val SCANNER_AUTO_EXIT_MS      = 30_000L  // auto-exit from the scanner after inactivity

    // Security & state constraints
    const val MAX_PULSE_MS = 500L
    /**
     * 24 × 60 × 60 × 1000 gives 86,400,000 ms.
     */
    const val MAX_LOGIN_TIME_MS = 86400000L // 24 hours
    /**
     * Counted in seconds since the Unix epoch, unlike the _MS values, which are in milliseconds.
     */
    const val DEFAULT_SYNC_DATE_TIMESTAMP = 946684800L // 2000-01-01
    /**
     * Measured in hours, not in milliseconds like the timing values above.
     */
    const val EVENT_CLEANUP_HOURS = 48
    const val APP_VERSION = "3.1"

    const val ENABLE_LOGGING: Boolean = false

    // Auth
    const val PSK = "PSK_PLACEHOLDER"
    const val DEFAULT_SERVER = "tickets-host.example"
    const val BASE_URL            = "https://tickets-host.example/gng/"

    const val DOWNLOAD_URL        = "https://tickets-host.example"
}

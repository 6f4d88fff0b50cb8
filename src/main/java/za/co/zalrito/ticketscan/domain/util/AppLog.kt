package za.co.zalrito.ticketscan.domain.util

import android.util.Log
import za.co.zalrito.ticketscan.domain.model.TicketConstants

/**
 * Writes to the Android log only while TicketConstants.ENABLE_LOGGING is on.
 */
object AppLog {
    fun d(tag: String, msg: String) {
        if (TicketConstants.ENABLE_LOGGING) Log.d(tag, msg)
    }

    fun e(tag: String, msg: String, throwable: Throwable? = null) {
        if (TicketConstants.ENABLE_LOGGING) Log.e(tag, msg, throwable)
    }
}

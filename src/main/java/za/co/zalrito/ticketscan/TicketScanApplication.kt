/*
 * Android application entry point; its Hilt annotation sets up app-wide dependency injection.
 */
package za.co.zalrito.ticketscan

import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class TicketScanApplication : Hilt_TicketScanApplication() {
    override fun onCreate() {
        // The Hilt base class injects here, so keep this call.
        super.onCreate()
    }
}

package za.co.zalrito.ticketscan

import android.app.Application
import dagger.hilt.android.HiltAndroidApp

@HiltAndroidApp
class TicketScanApplication : Application() {
    override fun onCreate() {
        // Hilt injects fields inside super.onCreate, so keep it first.
        super.onCreate()
    }
}

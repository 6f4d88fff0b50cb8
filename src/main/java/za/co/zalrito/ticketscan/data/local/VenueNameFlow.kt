/*
 * Turns each Preferences snapshot into the stored venue name, with a fallback when no venue is
 * saved.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class VenueNameFlow(private val source: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // emit suspends until the downstream collector has handled each value.
        source.collect { settings ->
            collector.emit(settings[PreferencesManager.VENUE_NAME] ?: "")
        }
    }
}

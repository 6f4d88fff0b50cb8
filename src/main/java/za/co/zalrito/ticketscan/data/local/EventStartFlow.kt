/*
 * Turns each Preferences snapshot into the stored event start text, yielding "Not set" when the
 * key is missing.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventStartFlow(private val source: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Each call to collect starts its own collection of the source flow.
        source.collect { settings ->
            collector.emit(settings[PreferencesManager.EVENT_START] ?: "Not set")
        }
    }
}

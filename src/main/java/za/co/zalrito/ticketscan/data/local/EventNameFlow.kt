/*
 * Turns each Preferences snapshot from the source flow into the stored event name, with a fallback
 * when no name is saved.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventNameFlow(private val source: Flow<Preferences>) : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        // Emits on every upstream snapshot, so an unchanged name repeats whenever another
        // preference changes.
        source.collect { settings ->
            collector.emit(settings[PreferencesManager.EVENT_NAME] ?: "")
        }
    }
}

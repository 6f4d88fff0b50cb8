/*
 * Turns each Preferences snapshot from the source flow into the stored event id, emitting 0 when
 * no id has been saved.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventIdFlow(private val source: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect { settings ->
            collector.emit(settings[PreferencesManager.EVENT_ID] ?: 0)
        }
    }
}

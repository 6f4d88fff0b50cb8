/*
 * Turns each Preferences snapshot into the stored zone number, defaulting to zone 1 when none is
 * saved, so collectors never receive null.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ZoneFlow(private val source: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        source.collect { settings ->
            collector.emit(settings[PreferencesManager.ZONE] ?: 1)
        }
    }
}

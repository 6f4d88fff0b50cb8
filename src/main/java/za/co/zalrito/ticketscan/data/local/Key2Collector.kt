/*
 * Maps each preferences snapshot to the KEY2 value and emits it downstream, sending 0 when nothing
 * is stored.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class Key2Collector(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferencesManager.KEY2] ?: 0)
    }
}

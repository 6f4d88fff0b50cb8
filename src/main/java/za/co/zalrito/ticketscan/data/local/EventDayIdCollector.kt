/*
 * Maps each preferences snapshot to the stored event-day id and emits it downstream, sending 0
 * whenever the key is absent.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.FlowCollector

class EventDayIdCollector(private val collector: FlowCollector<Int>) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        collector.emit(value[PreferencesManager.EVENTDAY_ID] ?: 0)
    }
}

/*
 * Turns a preferences flow into the event-day id flow by wrapping each downstream collector in
 * EventDayIdCollector.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class EventDayIdFlow(private val flow: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(EventDayIdCollector(collector))
    }
}

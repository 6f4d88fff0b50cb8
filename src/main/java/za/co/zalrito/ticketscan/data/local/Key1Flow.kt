/*
 * Turns a preferences flow into the KEY1 Int flow by wrapping each downstream collector in
 * Key1Collector.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class Key1Flow(private val flow: Flow<Preferences>) : Flow<Int> {
    override suspend fun collect(collector: FlowCollector<Int>) {
        flow.collect(Key1Collector(collector))
    }
}

/*
 * Turns a preferences flow into installation UUID strings: each collect wraps the downstream
 * collector in InstallationUuidCollector, which emits the stored UUID or creates one through the
 * manager.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class InstallationUuidFlow(
    private val flow: Flow<Preferences>,
    private val manager: PreferencesManager)
        : Flow<String> {
    override suspend fun collect(collector: FlowCollector<String>) {
        flow.collect(InstallationUuidCollector(collector, manager))
    }
}

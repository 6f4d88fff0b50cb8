package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.Preferences

import java.util.UUID

import kotlinx.coroutines.flow.FlowCollector

/**
 * Turns each preferences snapshot into the installation UUID, generating one only while the key is
 * absent.
 */
class InstallationUuidCollector(
    private val collector: FlowCollector<String>,
    private val manager: PreferencesManager
) : FlowCollector<Preferences> {
    override suspend fun emit(value: Preferences) {
        var uuid = value[PreferencesManager.INSTALLATION_UUID]
        // No UUID stored yet: create one and persist it before emitting the stored one, which is
        // another collector's where that one stored first.
        if (uuid == null) {
            // Random UUID string, 36 characters with hyphens.
            uuid = UUID.randomUUID().toString()
            uuid = manager.setInstallationUuid(uuid)
        }
        collector.emit(uuid)
    }
}

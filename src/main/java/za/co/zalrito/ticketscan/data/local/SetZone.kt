/*
 * Stores the zone in the given mutable preferences and overwrites any earlier value.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.MutablePreferences

fun setZone(preferences: MutablePreferences, value: Int) {
    preferences[PreferencesManager.ZONE] = value
}

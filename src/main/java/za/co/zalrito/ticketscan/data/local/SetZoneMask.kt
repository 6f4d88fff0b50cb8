/*
 * Stores the zone mask in the given mutable preferences and overwrites any earlier value.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.MutablePreferences

fun setZoneMask(preferences: MutablePreferences, value: Int) {
    preferences[PreferencesManager.ZONE_MASK] = value
}

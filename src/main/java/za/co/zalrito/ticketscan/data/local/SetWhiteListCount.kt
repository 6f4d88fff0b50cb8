/*
 * Writes the white-list count into the given mutable preferences and overwrites any earlier value.
 */
package za.co.zalrito.ticketscan.data.local

import androidx.datastore.preferences.core.MutablePreferences

fun setWhiteListCount(preferences: MutablePreferences, value: Int) {
    preferences[PreferencesManager.WHITE_LIST_COUNT] = value
}

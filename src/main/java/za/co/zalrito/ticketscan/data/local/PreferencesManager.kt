/*
 * Keeps the scanner app's settings, login session, venue, event, sync and list-count values in one
 * Preferences DataStore file named settings. Each value is read through a Flow over the shared
 * data stream, most of them mapped to one key with a fallback when that key is absent. Each value
 * is written through a suspend setter that runs one edit transaction. All instances go through the
 * same Context extension, so a value written by one manager reaches the flows of every other.
 * clearAll empties the whole file, including the installation UUID.
 */
package za.co.zalrito.ticketscan.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/**
 * The preferencesDataStore delegate at top level gives one DataStore per process for the settings
 * file. DataStore does not allow two active instances over the same file, so new stores for it
 * should come from this property.
 */
val Context.dataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * Preferences Manager
 * 
 * Manages app configuration stored locally using DataStore.
 * Stores TCU credentials, event data, and app settings.
 */
class PreferencesManager(private val context: Context) {

    // Taken from the shared delegate rather than created here, so constructing several managers
    // still opens the file once.
    private val dataStore: DataStore<Preferences> = context.dataStore

    // Keys marked internal can be read and written by other code in this module, such as the flow
    // classes and helper overloads used below. Private keys are reachable only through this class.
    companion object {
        // Device Identity
        internal val INSTALLATION_UUID = stringPreferencesKey("installation_uuid")

        // Login Credentials

        private val USERNAME = stringPreferencesKey("username")
        private val PASSWORD = stringPreferencesKey("password")

        // === SESSION DATA ===
        // Session timing
        private val LAST_LOGIN_TIME = longPreferencesKey("last_login_time")
        private val LAST_ATTEND_TIME = stringPreferencesKey("last_attend_time")

        // === VENUE DATA ===
        private val VENUE_ID = intPreferencesKey("venue_id")
        internal val VENUE_NAME = stringPreferencesKey("venue_name")
        internal val ZONE = intPreferencesKey("zone")

        // === TCU AND EVENT DATA ===
        private val TCU_ID = intPreferencesKey("tcu_id")
        private val TCU_NAME = stringPreferencesKey("tcu_name")
        private val GATE_ID_CSV = stringPreferencesKey("gate_id_csv")
        internal val EVENT_ID = intPreferencesKey("event_id")
        internal val EVENT_NAME = stringPreferencesKey("event_name")
        internal val EVENT_START = stringPreferencesKey("event_start")

        // === EVENT DAY AND LOGIN DATA ===
        internal val EVENTDAY_ID = intPreferencesKey("eventday_id")
        internal val KEY1 = intPreferencesKey("key1")
        internal val KEY2 = intPreferencesKey("key2")

        private val SESSION = stringPreferencesKey("session")
        private val SERVER_IP = stringPreferencesKey("server_ip")
        private val ROLE = stringPreferencesKey("role")

        // Entry/exit mode
        private val ENTRY_EXIT_MODE = intPreferencesKey("entry_exit_mode")

        // Resilience state
        internal val ZONE_MASK = intPreferencesKey("zone_mask")
        private val LOCK_MODE = intPreferencesKey("lock_mode")

        // Sync state
        private val LAST_TICKET_ID = intPreferencesKey("last_ticket_id")

        // List Summary
        internal val WHITE_LIST_COUNT = intPreferencesKey("white_list_count")
        private val CANCEL_LIST_COUNT = intPreferencesKey("cancel_list_count")
        private val ATTENDANCE_TOTAL_COUNT = intPreferencesKey("attendance_total_count")
    }

    // Device Identity
    val installationUuid: Flow<String> = InstallationUuidFlow(dataStore.data, this)

    // A missing key reads as an empty string here, and as 0 in the Int flows below. A stored empty
    // or zero value therefore looks the same as one that was never set. Each mapped flow re-emits
    // whenever any key in the file changes, not only its own.
    val username: Flow<String> = dataStore.data.map { preferences ->
        preferences[USERNAME] ?: ""
    }

    val password: Flow<String> = dataStore.data.map { preferences ->
        preferences[PASSWORD] ?: ""
    }

    // Venue
    val venueId: Flow<Int> = dataStore.data.map { preferences ->
        preferences[VENUE_ID] ?: 0
    }

    val venueName: Flow<String> = VenueNameFlow(dataStore.data)

    val zone: Flow<Int> = ZoneFlow(dataStore.data)

    // Event Configuration Flows
    val eventId: Flow<Int> = EventIdFlow(dataStore.data)

    val eventName: Flow<String> = EventNameFlow(dataStore.data)

    val eventStart: Flow<String> = EventStartFlow(dataStore.data)

    val eventDayId: Flow<Int> = EventDayIdFlow(dataStore.data)

    // Login Data Flows
    val key1: Flow<Int> = Key1Flow(dataStore.data)

    val key2: Flow<Int> = Key2Flow(dataStore.data)

    // sessionId below returns this same Flow object on every access, so both names always see the
    // same values.
    val session: Flow<String> = dataStore.data.map { preferences ->
        preferences[SESSION] ?: ""
    }

    // Alias of session
    val sessionId: Flow<String> get() = session

    // Returns null when no address was ever saved, so callers can tell "unset" apart from an empty
    // string. zoneMask and lockMode keep null in the same way.
    val serverIp: Flow<String?> = dataStore.data.map { preferences ->
        preferences[SERVER_IP]
    }

    val role: Flow<String> = dataStore.data.map { preferences ->
        preferences[ROLE] ?: ""
    }

    val lastLoginTime: Flow<Long> = dataStore.data.map { preferences ->
        preferences[LAST_LOGIN_TIME] ?: 0L
    }

    val lastAttendTime: Flow<String> = dataStore.data.map { preferences ->
        preferences[LAST_ATTEND_TIME] ?: ""
    }

    // TCU Assignment Flows
    val tcuId: Flow<Int> = dataStore.data.map { preferences ->
        preferences[TCU_ID] ?: 0
    }

    val tcuName: Flow<String> = dataStore.data.map { preferences ->
        preferences[TCU_NAME] ?: ""
    }

    // Alias of tcuName
    val gateName: Flow<String> get() = tcuName

    val gateIdCsv: Flow<String> = dataStore.data.map { preferences ->
        preferences[GATE_ID_CSV] ?: ""
    }

    val entryExitMode: Flow<Int> = dataStore.data.map { preferences ->
        preferences[ENTRY_EXIT_MODE] ?: 0
    }

    // Alias of entryExitMode
    val entryExit: Flow<Int> get() = entryExitMode

    // Resilience Flows
    val zoneMask: Flow<Int?> = dataStore.data.map { preferences ->
        preferences[ZONE_MASK]
    }

    val lockMode: Flow<Int?> = dataStore.data.map { preferences ->
        preferences[LOCK_MODE]
    }

    // Sync Flow
    val lastTicketId: Flow<Int> = dataStore.data.map { preferences ->
        preferences[LAST_TICKET_ID] ?: 0
    }

    // List Summary Flows
    val whiteListCount: Flow<Int> = dataStore.data.map { preferences ->
        preferences[WHITE_LIST_COUNT] ?: 0
    }

    val cancelListCount: Flow<Int> = dataStore.data.map { preferences ->
        preferences[CANCEL_LIST_COUNT] ?: 0
    }

    val attendanceTotalCount: Flow<Int> = dataStore.data.map { preferences ->
        preferences[ATTENDANCE_TOTAL_COUNT] ?: 0
    }

    // Save Methods
    // Keeps a UUID that was stored first and returns the stored one.
    suspend fun setInstallationUuid(uuid: String): String {
        // edit returns the preferences as they stand after the transaction, so the !! cannot fail:
        // the key either already existed or was just set. For example, a first call with "a"
        // stores and returns "a", and a later call with "b" still returns "a". After clearAll the
        // next call stores its argument again.
        return dataStore.edit { preferences ->
            if (preferences[INSTALLATION_UUID] == null) preferences[INSTALLATION_UUID] = uuid
        }[INSTALLATION_UUID]!!
    }

    // Each setter suspends until edit has written the file and then returns the resulting
    // preferences snapshot. A write error from DataStore is thrown to the caller, and the stored
    // value stays unchanged.
    suspend fun setUsername(value: String) = dataStore.edit { it[USERNAME] = value }

    suspend fun setPassword(value: String) = dataStore.edit { it[PASSWORD] = value }

    suspend fun setVenueId(value: Int) = dataStore.edit { it[VENUE_ID] = value }

    suspend fun setVenueName(value: String) = dataStore.edit { it[VENUE_NAME] = value }

    // Calls the setZone overload that takes the mutable preferences, so its writes join this same
    // transaction instead of starting a new one. setZoneMask and setWhiteListCount below work the
    // same way.
    suspend fun setZone(value: Int) = dataStore.edit { setZone(it, value) }

    suspend fun setEventId(value: Int) = dataStore.edit { it[EVENT_ID] = value }

    suspend fun setEventName(value: String) = dataStore.edit { it[EVENT_NAME] = value }

    suspend fun setEventStart(value: String) = dataStore.edit { it[EVENT_START] = value }

    suspend fun setEventDayId(value: Int) = dataStore.edit { it[EVENTDAY_ID] = value }

    suspend fun setKey1(value: Int) = dataStore.edit { it[KEY1] = value }

    suspend fun setKey2(value: Int) = dataStore.edit { it[KEY2] = value }

    suspend fun setSession(value: String) = dataStore.edit { it[SESSION] = value }

    suspend fun setServerIp(value: String) = dataStore.edit { it[SERVER_IP] = value }

    suspend fun setRole(value: String) = dataStore.edit { it[ROLE] = value }

    suspend fun setLastLoginTime(value: Long) = dataStore.edit { it[LAST_LOGIN_TIME] = value }

    // Writes 0L rather than removing the key. Because lastLoginTime also falls back to 0L, readers
    // see the same value either way.
    suspend fun clearLastLoginTime() = dataStore.edit { it[LAST_LOGIN_TIME] = 0L }

    suspend fun setLastAttendTime(value: String) = dataStore.edit { it[LAST_ATTEND_TIME] = value }

    suspend fun setTcuId(value: Int) = dataStore.edit { it[TCU_ID] = value }

    suspend fun setTcuName(value: String) = dataStore.edit { it[TCU_NAME] = value }

    suspend fun setGateIdCsv(value: String) = dataStore.edit { it[GATE_ID_CSV] = value }

    suspend fun setEntryExitMode(value: Int) = dataStore.edit { it[ENTRY_EXIT_MODE] = value }

    suspend fun setZoneMask(value: Int) = dataStore.edit { setZoneMask(it, value) }

    suspend fun setLockMode(value: Int) = dataStore.edit { it[LOCK_MODE] = value }

    suspend fun setLastTicketId(value: Int) = dataStore.edit { it[LAST_TICKET_ID] = value }

    // Aliases
    suspend fun setGateName(value: String) = setTcuName(value)
    // Both aliases only forward to the main setter, so writing through either name updates the
    // same key.
    suspend fun setEntryExit(value: Int) = setEntryExitMode(value)

    suspend fun setWhiteListCount(value: Int) = dataStore.edit { setWhiteListCount(it, value) }

    suspend fun setCancelListCount(value: Int) = dataStore.edit { it[CANCEL_LIST_COUNT] = value }

    suspend fun setAttendanceTotalCount(value: Int) =
        dataStore.edit { it[ATTENDANCE_TOTAL_COUNT] = value }

    /**
     * Clear all stored data (logout/reset)
     */
    suspend fun clearAll() {
        // Removes every key in one transaction, so the flows above emit their fallback values or
        // null. A new installation UUID is then kept on the next setInstallationUuid call.
        dataStore.edit { preferences ->
            preferences.clear()
        }
    }
}

package za.co.zalrito.ticketscan.data.repository

import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.local.dao.EventDao
import za.co.zalrito.ticketscan.data.local.entity.EventEntity
import za.co.zalrito.ticketscan.data.remote.TicketScanApi
import za.co.zalrito.ticketscan.data.remote.model.LoginResponse
import za.co.zalrito.ticketscan.domain.util.NetworkUtil

@Singleton
class TicketScanRepository @Inject constructor(
    private val api: TicketScanApi,
    private val prefs: PreferencesManager,
    private val eventDao: EventDao
) {
    suspend fun login(
        venueId: Int,
        username: String,
        password: String,
        installationId: String
    ): Result<LoginResponse> {
        return try {
            val hashedPassword = md5(password.trim())
            val ip = NetworkUtil.getIPAddress(true)
            
            val response = api.login(
                venueId = venueId.toString(),
                username = username,
                password = hashedPassword,
                ipAddress = ip,
                uniqueKey = installationId,
                androidVersion = android.os.Build.VERSION.RELEASE,
                bootloader = android.os.Build.BOOTLOADER,
                board = android.os.Build.BOARD,
                brand = android.os.Build.BRAND,
                device = android.os.Build.DEVICE,
                display = android.os.Build.DISPLAY,
                fingerprint = android.os.Build.FINGERPRINT,
                hardware = android.os.Build.HARDWARE,
                host = android.os.Build.HOST,
                id = android.os.Build.ID,
                manufacturer = android.os.Build.MANUFACTURER,
                model = android.os.Build.MODEL,
                product = android.os.Build.PRODUCT,
                tags = android.os.Build.TAGS,
                type = android.os.Build.TYPE,
                user = android.os.Build.USER
            )

            val resultData = response.result1?.firstOrNull() ?: throw Exception("Login failed")
            // Only a successful login updates the stored session and credentials
            if (resultData.loginSuccess == "Y") {
                prefs.setSession(resultData.session)
                prefs.setRole(resultData.role)
                prefs.setServerIp(resultData.serverIp)
                prefs.setLastLoginTime(System.currentTimeMillis())
                prefs.setUsername(username)
                prefs.setPassword(password)
                prefs.setVenueId(venueId)
            }
            Result.success(resultData)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    suspend fun getEvents(venueId: Int, session: String): Result<List<EventEntity>> {
        return try {
            val response = api.getEvents(venueId.toString(), session)
            val events = response.result1?.map {
                EventEntity(
                    eventId = it.eventId,
                    eventName = it.name,
                    startDate = it.startDate
                )
            } ?: emptyList()
            
            eventDao.deleteAll()
            eventDao.insertAll(events)
            Result.success(events)
        } catch (e: Throwable) {
            Result.failure(e)
        }
    }

    fun getAllEvents(): Flow<List<EventEntity>> = eventDao.getAllEvents()

}

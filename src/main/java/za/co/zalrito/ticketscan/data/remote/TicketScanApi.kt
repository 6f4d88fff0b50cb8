package za.co.zalrito.ticketscan.data.remote

import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

import za.co.zalrito.ticketscan.data.remote.model.ApiResponse
import za.co.zalrito.ticketscan.data.remote.model.AttendanceByNameResponse
import za.co.zalrito.ticketscan.data.remote.model.AttendanceDeltaResponse
import za.co.zalrito.ticketscan.data.remote.model.CheckBarcodeItem
import za.co.zalrito.ticketscan.data.remote.model.CheckInOutResponse
import za.co.zalrito.ticketscan.data.remote.model.EventDataResponse
import za.co.zalrito.ticketscan.data.remote.model.EventResponse
import za.co.zalrito.ticketscan.data.remote.model.GateResponse
import za.co.zalrito.ticketscan.data.remote.model.LoginResponse
import za.co.zalrito.ticketscan.data.remote.model.PulseResponse
import za.co.zalrito.ticketscan.data.remote.model.TicketLookupResponse
import za.co.zalrito.ticketscan.data.remote.model.VenueResponse
import za.co.zalrito.ticketscan.data.remote.model.VersionResponse
import za.co.zalrito.ticketscan.data.remote.model.WhiteListResponse
import za.co.zalrito.ticketscan.data.remote.model.ZoneResponse

/**
 * Retrofit interface for communication with the ticket scan server.
 *
 * All endpoints go to index.php with an "action" query parameter.
 * Form-encoded bodies use abbreviated field names as per the server API.
 */
interface TicketScanApi {

    // ---- Version (action=version) -------------------------------------------

    /**
     * GET index.php?action=version
     * Returns app version metadata.
     */
    @GET("index.php")
    suspend fun getVersion(
        @Query("action") action: String = "version"
    ): ApiResponse<List<VersionResponse>>

    // ---- Venue search (action=get_venues) -----------------------------------

    /**
     * GET index.php?action=get_venues&iid=<installationId>
     * Returns the list of venues for the installation ID.
     */
    @GET("index.php")
    suspend fun getVenues(
        @Query("action") action: String = "get_venues",
        @Query("iid") installationId: String
    ): ApiResponse<List<VenueResponse>>

    // ---- Login (action=login) ------------------------------------------------

    /**
     * POST index.php?action=login (FORM_URLENCODED)
     * Sends the user credentials and device details for the selected venue.
     */
    @FormUrlEncoded
    @POST("index.php?action=login")
    suspend fun login(
        @Field("v") venueId: String,
        @Field("u") username: String,
        @Field("p") passwordMd5: String,
        @Field("i") ipAddress: String,
        @Field("iid") installationId: String,
        @Field("android") androidVersion: String,
        // Device diagnostic fields
        @Field("bootloader") bootloader: String,
        @Field("board") board: String,
        @Field("brand") brand: String,
        @Field("device") device: String,
        @Field("display") display: String,
        @Field("fingerprint") fingerprint: String,
        @Field("hardware") hardware: String,
        @Field("host") host: String,
        @Field("id") id: String,
        @Field("manufacturer") manufacturer: String,
        @Field("model") model: String,
        @Field("product") product: String,
        @Field("tags") tags: String,
        @Field("type") type: String,
        @Field("user") user: String
    ): ApiResponse<List<LoginResponse>>

    // ---- Pulse (action=pulse) ------------------------------------------------

    /**
     * POST index.php?action=pulse (FORM_URLENCODED)
     * Fields: v=venueId, s=session, u=tcuId
     */
    @FormUrlEncoded
    @POST("index.php?action=pulse")
    suspend fun pulse(
        @Field("v") venueId: String,
        @Field("s") session: String,
        @Field("u") tcuId: String
    ): ApiResponse<List<PulseResponse>>

    // ---- Zones / Gates (action=get_zones, get_gates) --------------------------

    /**
     * POST index.php?action=get_zones (FORM_URLENCODED)
     * Returns the list of zones for the venue.
     * Fields: v=venueId, s=session
     */
    @FormUrlEncoded
    @POST("index.php?action=get_zones")
    suspend fun getZones(
        @Field("v") venueId: String,
        @Field("s") session: String
    ): ApiResponse<List<ZoneResponse>>

    /**
     * POST index.php?action=get_gates (FORM_URLENCODED)
     * Returns the list of gates for the venue.
     * Fields: v=venueId, s=session
     */
    @FormUrlEncoded
    @POST("index.php?action=get_gates")
    suspend fun getGates(
        @Field("v") venueId: String,
        @Field("s") session: String
    ): ApiResponse<List<GateResponse>>

    // ---- Events / Zone Data ----------------------------------------------------

    /**
     * POST index.php?action=get_events (FORM_URLENCODED)
     * Returns the list of events for the venue.
     * Fields: v=venueId, s=session
     */
    @FormUrlEncoded
    @POST("index.php?action=get_events")
    suspend fun getEvents(
        @Field("v") venueId: String,
        @Field("s") session: String
    ): ApiResponse<List<EventResponse>>

    /**
     * POST index.php?action=get_event_data (FORM_URLENCODED)
     * Returns the event data for the venue.
     * Fields: v=venueId, s=session, p=hasPackages, z=zone
     */
    @FormUrlEncoded
    @POST("index.php?action=get_event_data")
    suspend fun getEventData(
        @Field("v") venueId: String,
        @Field("s") session: String,
        @Field("p") hasPackages: String,
        @Field("z") zone: String
    ): ApiResponse<List<EventDataResponse>>

    // ---- White List (action=get_zone_data) -----------------------------------

    /**
     * POST index.php?action=get_zone_data (FORM_URLENCODED)
     * Fetches the white list for a specific zone.
     * Fields: v=venueId, s=session, z=zone, wl=whiteListLastEntry, cl=cancelListLastEntry, la=logActionQueue
     */
    @FormUrlEncoded
    @POST("index.php?action=get_zone_data")
    suspend fun getZoneData(
        @Field("v") venueId: String,
        @Field("s") session: String,
        @Field("z") zone: String,
        @Field("wl") whiteListLastEntry: String,
        @Field("cl") cancelListLastEntry: String,
        @Field("la") logActionQueue: String
    ): ApiResponse<List<WhiteListResponse>>

    // ---- Delta Attendance (action=get_attendance_delta) ----------------------

    /**
     * POST index.php?action=get_attendance_delta (FORM_URLENCODED)
     * Fetches attendance changes since the last attend time.
     * Fields: v=venueId, s=session, d=lastAttendTime
     */
    @FormUrlEncoded
    @POST("index.php?action=get_attendance_delta")
    suspend fun getAttendanceDelta(
        @Field("v") venueId: String,
        @Field("s") session: String,
        @Field("d") lastAttendTime: String
    ): ApiResponse<List<AttendanceDeltaResponse>>

    // ---- Attendance by Name (action=get_attendance) ----------------------------

    /**
     * POST index.php?action=get_attendance (FORM_URLENCODED)
     * Fetches the attendance list for a zone.
     * Fields: v=venueId, s=session, z=zone
     */
    @FormUrlEncoded
    @POST("index.php?action=get_attendance")
    suspend fun getAttendanceByName(
        @Field("v") venueId: String,
        @Field("s") session: String,
        @Field("z") zone: String
    ): ApiResponse<List<AttendanceByNameResponse>>

    // ---- Scan Operations --------------------------------------------------------

    /**
     * POST index.php?action=check_barcode (FORM_URLENCODED)
     * Checks a scanned barcode payload.
     * Fields: p=payload, t=payloadType
     */
    @FormUrlEncoded
    @POST("index.php?action=check_barcode")
    suspend fun checkBarcode(
        @Field("p") payload: String,
        @Field("t") payloadType: String
    ): ApiResponse<List<CheckBarcodeItem>>

    /**
     * POST index.php?action=checkinout (FORM_URLENCODED)
     * Checks a ticket in or out.
     * Fields: v=venueId, s=session, t=ticketId, tt=ticketType, a=action,
     *         z=zone, u=tcuId
     */
    @FormUrlEncoded
    @POST("index.php?action=checkinout")
    suspend fun checkInOut(
        @Field("v") venueId: String,
        @Field("s") session: String,
        @Field("t") ticketId: String,
        @Field("tt") ticketType: String,
        @Field("a") action: String,
        @Field("z") zone: String,
        @Field("u") tcuId: String
    ): ApiResponse<List<CheckInOutResponse>>

    /**
     * POST index.php?action=force_ticket_out (FORM_URLENCODED)
     * Forces a ticket out.
     * Fields: v=venueId, s=session, t=ticketId
     */
    @FormUrlEncoded
    @POST("index.php?action=force_ticket_out")
    suspend fun forceTicketOut(
        @Field("v") venueId: String,
        @Field("s") session: String,
        @Field("t") ticketId: String
    ): ApiResponse<Any>

    // ---- Ticket Details -----------------------------------------------------

    /**
     * POST index.php?action=ticket_lookup (FORM_URLENCODED)
     * Looks up a ticket.
     * Fields: v=venueId, s=session, t=ticketId
     */
    @FormUrlEncoded
    @POST("index.php?action=ticket_lookup")
    suspend fun ticketLookup(
        @Field("v") venueId: String,
        @Field("s") session: String,
        @Field("t") ticketId: String
    ): ApiResponse<List<TicketLookupResponse>>
}

package za.co.zalrito.ticketscan.presentation

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.ContextCompat
import java.net.URI
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import za.co.zalrito.ticketscan.LoginActivity
import za.co.zalrito.ticketscan.R
import za.co.zalrito.ticketscan.TestSupport
import za.co.zalrito.ticketscan.stub.TicketScanServer

/** Gate selection, the event panel and scanning on the main screen, against the server stand-in. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {

    private var server = TestSupport.startServer()
    private lateinit var activity: MainActivity

    @After
    fun stopServer() = server.stop()

    private fun <T : View> view(id: Int, on: Activity = activity): T = on.findViewById<T>(id)!!
    private fun text(id: Int) = view<TextView>(id).text.toString()
    private fun visible(id: Int) = view<View>(id).visibility == View.VISIBLE
    private fun advance(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    /** After login, opens the main screen, assigns the gate in spinner row [gate] and waits for the first sync. */
    private fun mainScreen(user: String, gate: Int) {
        TestSupport.login(user, user + "1")
        TestSupport.installScanner()
        activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val spinner = view<Spinner>(R.id.spinnerGate)
        TestSupport.waitUntil("gates") { spinner.count == 3 }
        spinner.setSelection(gate)
        advance(1)
        view<View>(R.id.btnAssignGate).performClick()
        TestSupport.waitUntil("event") { visible(R.id.clEvent) && text(R.id.tvEvent) == "Derby Day" && !visible(R.id.ivGetData) }
    }

    /** Hands [code] back as the scanner app's answer (to the scan started after a success, else to btEnter's). */
    private fun scan(code: String): String {
        val shadow = shadowOf(activity)
        val scanner = shadow.nextStartedActivity ?: view<View>(R.id.btEnter).performClick().let { shadow.nextStartedActivity }
        assertEquals("com.google.zxing.client.android.SCAN", scanner.action)
        view<TextView>(R.id.tvScanMessage).text = ""
        shadow.receiveResult(scanner, Activity.RESULT_OK, Intent().putExtra("SCAN_RESULT", code).putExtra("SCAN_RESULT_FORMAT", "CODE_128"))
        TestSupport.waitUntil("result of $code") { text(R.id.tvScanMessage).isNotEmpty() }
        val colour = view<TextView>(R.id.tvTicketId).currentTextColor
        val success = colour == ContextCompat.getColor(activity, R.color.scanSuccess)
        assertEquals(colour, ContextCompat.getColor(activity, if (success) R.color.scanSuccess else R.color.scanError))
        return text(R.id.tvScanMessage) + "|" + text(R.id.tvTicketId) + "|" + (if (success) "success" else "error")
    }

    @Test
    fun assignedGateShowsTheEventPanelForItsModeAndLongPressOnVenueLogsOut() {
        mainScreen("admin", 2)
        assertEquals("Ticket Scan:VIP Gate", activity.title)
        assertEquals("Harbour Stadium", text(R.id.tvVenue))
        // VIP Gate (64) scans in and out, but a TicketAdmin only looks up.
        assertEquals(listOf(false, false, true), listOf(R.id.btEnter, R.id.btExit, R.id.btLookup).map(::visible))

        // The gate is stored: the screen opens again on the event panel (and its first sync ends before the test).
        val again = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestSupport.waitUntil("event panel at once") {
            view<View>(R.id.clEvent, again).visibility == View.VISIBLE && view<View>(R.id.ivGetData, again).visibility != View.VISIBLE
        }

        view<View>(R.id.tvVenue).performLongClick()
        TestSupport.waitUntil("login") { shadowOf(activity).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
    }

    @Test
    fun validEntryThenTheSameTicketAgainIsAlreadyEntered() {
        mainScreen("manager", 0)
        // A Manager keeps the gate's buttons and the lookup; North Entry (62) scans in only.
        assertEquals(listOf(true, false, true), listOf(R.id.btEnter, R.id.btExit, R.id.btLookup).map(::visible))

        assertEquals("Enter Stadium|100000001|success", scan("0100000001205170028797"))
        assertNotNull("next scan started", shadowOf(activity).peekNextStartedActivity())
        // Another ticket between: the same code within 3 s is dropped as a repeat.
        assertEquals("Enter Stadium|100000002|success", scan("0100000002205170044126"))
        assertEquals("Already Entered|100000001|error", scan("0100000001205170028797"))
        assertNull("no scan after an error", shadowOf(activity).peekNextStartedActivity())
    }

    @Test
    fun refusedScansShowTheirReasonInTheErrorColour() {
        mainScreen("manager", 0)
        assertEquals("Wrong Event|200000001|error", scan("0200000001205240027063"))
        assertEquals("Ticket Cancelled|100000004|error", scan("0100000004205170021918"))
        assertEquals("Wrong Gate|100000005|error", scan("0100000005003010079398"))
        // Faulty check digits: the server tells what the code is.
        assertEquals("Valid (outside)|0|error", scan("0100000001205170020000"))
    }

    @Test
    fun offlineEntryIsQueuedAndTheNextSyncSendsIt() {
        mainScreen("manager", 0)
        val port = URI(server.baseUrl()).port
        server.stop()

        assertEquals("Enter Stadium|100000002|success", scan("0100000002205170044126"))
        // The 30 s sync fails and counts the queue.
        advance(30)
        TestSupport.waitUntil("queue shown") { text(R.id.tvQueue) == "Offline queue: 1" && visible(R.id.tvQueue) && visible(R.id.ivOffline) }

        // The server is back; the stand-in forgets sessions on restart, so the user logs in again.
        server = TicketScanServer.start(port, null)
        TestSupport.login("manager", "manager1")
        advance(5)
        TestSupport.waitUntil("queue sent and acknowledged") { !visible(R.id.tvQueue) && !visible(R.id.ivOffline) }
    }
}

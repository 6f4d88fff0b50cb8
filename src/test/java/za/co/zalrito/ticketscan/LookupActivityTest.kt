/*
 * Checks the lookup screen: a ticket's action history and title, a lookup from a scanner answer or
 * a typed id, force-out, and the text shown offline. ScreenSteps sets up the state the screen
 * needs by driving the gate selection, main and scanner view models that TestSupport provides, in
 * the order login, gate, sync, scan. history reads the action, gate and mode of each list row as
 * one "a | b | c" string, so each assertion compares whole rows. Each test starts its own server,
 * and the third one points the base URL at a local page instead.
 */
package za.co.zalrito.ticketscan

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import za.co.zalrito.ticketscan.di.AppModule
import za.co.zalrito.ticketscan.presentation.screens.gateselection.GateSelectionViewModel
import za.co.zalrito.ticketscan.presentation.screens.main.MainViewModel
import za.co.zalrito.ticketscan.presentation.screens.scanner.BarcodeScannerViewModel

/**
 * Looks up a view by id and throws a NullPointerException if the screen has no such view.
 */
internal fun <T : View> Activity.view(id: Int): T = findViewById<T>(id)!!

/** Preconditions of the lookup and stats screens, reached through the ViewModels the app runs them with. */
internal object ScreenSteps {
    /** The first gate, North Entry (entry, gates 1 and 2). */
    fun assignGate() {
        // Assigning waits until a gate is selected, then waits for navigateToMain to turn true.
        val gates = TestSupport.viewModel(GateSelectionViewModel::class.java)
        TestSupport.waitUntil("gates") { gates.state.value.selectedGate != null }
        gates.assignGate()
        TestSupport.waitUntil("gate assigned") { gates.state.value.navigateToMain }
    }

    /** The main screen's first sync: event data, zone data, attendance. */
    fun sync() {
        val main = TestSupport.viewModel(MainViewModel::class.java)
        // Done once the main view model's state no longer reports a sync in progress.
        TestSupport.waitUntil("sync") { !main.state.value.isSyncing }
    }

    fun scanIn(code: String): String {
        val scanner = TestSupport.viewModel(BarcodeScannerViewModel::class.java)
        // The scan is made as an entry. scanResult stays null until the scan finishes, then
        // carries the message that is returned.
        scanner.setScanAction("ENTRY")
        scanner.onBarcodeDetected(code, null)
        TestSupport.waitUntil("scan") { scanner.state.value.scanResult != null }
        return scanner.state.value.scanResult!!.message
    }
}

@RunWith(RobolectricTestRunner::class)
class LookupActivityTest {

    private val server = TestSupport.startServer()

    @After
    fun stopServer() = server.stop()

    private fun open() = Robolectric.buildActivity(LookupActivity::class.java).setup().get()

    /**
     * Builds each adapter row with the list as parent and joins its three texts. An empty adapter
     * gives an empty history.
     */
    private fun Activity.history(): List<String> {
        val list = view<ListView>(R.id.lvAction)
        return (0 until list.adapter.count).map { i ->
            val row = list.adapter.getView(i, null, list)
            listOf(R.id.tvAction, R.id.tvGate, R.id.tvMode).joinToString(" | ") { row!!.findViewById<TextView>(it)!!.text }
        }
    }

    @Test
    fun opensOnTheLastScanAndScansAnotherTicketWithItsTypeLabel() {
        // The order matters: login, gate, sync, then a scan, so the lookup has a last ticket to
        // open on.
        TestSupport.login("manager", "manager1")
        ScreenSteps.assignGate()
        ScreenSteps.sync()
        assertEquals("Enter Stadium", ScreenSteps.scanIn("0100000001205170028797"))

        val lookup = open()
        TestSupport.waitUntil("history") { lookup.history().isNotEmpty() }
        assertEquals(listOf("Enter Stadium | North Entry | "), lookup.history())
        assertEquals("Spectator: 100000001", lookup.title)

        // The scanner app answers the scan button with the service ticket's code.
        TestSupport.installScanner()
        lookup.view<View>(R.id.btScan).performClick()
        // Hands the scanner's intent back as an activity result carrying the service ticket's
        // code.
        shadowOf(lookup).receiveResult(shadowOf(lookup).nextStartedActivity, Activity.RESULT_OK,
            Intent().putExtra("SCAN_RESULT", "0100000003205174021312").putExtra("SCAN_RESULT_FORMAT", "CODE_128"))
        // The history empties once the screen has switched to the service ticket, which has no
        // recorded actions.
        TestSupport.waitUntil("scanned lookup") { lookup.history().isEmpty() }
        assertEquals("Service: 100000003", lookup.title)
        assertEquals("100000003", lookup.view<EditText>(R.id.etTicketId).text.toString())
    }

    @Test
    fun forceOutByTicketAdminAddsItsRowAndZoneUserHasNoForceOut() {
        TestSupport.login("admin", "admin1")
        ScreenSteps.sync()
        // No gate assigned: the scan is refused offline and queued; the next sync sends it.
        assertEquals("Wrong Gate", ScreenSteps.scanIn("0100000001205170028797"))
        ScreenSteps.sync()
        val lookup = open()
        lookup.view<EditText>(R.id.etTicketId).setText("100000001")
        lookup.view<View>(R.id.btLookup).performClick()
        TestSupport.waitUntil("history") { lookup.history().isNotEmpty() }
        // The queued scan comes back with gate 0 and the offline mode, since no gate was assigned
        // when it was made.
        assertEquals(listOf("Wrong Gate | 0 | Offline mode"), lookup.history())
        assertEquals(View.VISIBLE, lookup.view<View>(R.id.btForceOut).visibility)
        lookup.view<View>(R.id.btForceOut).performClick()
        // Force-out appends a second row, checked at index 1, as done at the ticket office by
        // admin.
        TestSupport.waitUntil("forced out") { lookup.history().size == 2 }
        assertEquals("Forced Out | Ticket office (admin) | ", lookup.history()[1])

        // A new login replaces the session, and the new screen opens on the last looked-up ticket
        // without an id being typed.
        TestSupport.login("gate", "gate1")
        val zoneLookup = open()
        TestSupport.waitUntil("last ticket looked up") { zoneLookup.history().isNotEmpty() }
        // Per the test's name this is a zone user, and it gets no force-out button.
        assertEquals(View.GONE, zoneLookup.view<View>(R.id.btForceOut).visibility)
    }

    @Test
    fun refusesAnEmptyIdAndShowsTheOfflineText() {
        // Offline behind a portal: the answer is a web page, not the server's JSON.
        val portal = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            // Answers every path with 200 and an HTML page, so requests succeed but their bodies
            // are not JSON.
            createContext("/") { ex ->
                val page = "<html>Sign in to the network</html>".toByteArray()
                ex.sendResponseHeaders(200, page.size.toLong())
                ex.responseBody.use { it.write(page) }
            }
            start()
        }
        // Set before the activity is opened, pointing the app at the local page.
        System.setProperty(AppModule.BASE_URL_PROPERTY, "http://127.0.0.1:${portal.address.port}/gng/")
        try {
            val lookup = open()
            // With the id field still empty, this click must show the invalid-id toast.
            lookup.view<View>(R.id.btLookup).performClick()
            TestSupport.waitUntil("refused") { ShadowToast.getTextOfLatestToast() != null }
            assertEquals(lookup.getString(R.string.invalid_ticket_id), ShadowToast.getTextOfLatestToast())

            lookup.view<EditText>(R.id.etTicketId).setText("100000001")
            lookup.view<View>(R.id.btLookup).performClick()
            // Waits for a second toast, because the first one still counts as the latest until
            // replaced.
            TestSupport.waitUntil("offline") { ShadowToast.shownToastCount() == 2 }
            assertEquals(lookup.getString(R.string.lookup_unavailable_offline), ShadowToast.getTextOfLatestToast())
        } finally {
            // Stops the page server even when an assertion fails, so it does not outlive the test.
            portal.stop(0)
        }
    }
}

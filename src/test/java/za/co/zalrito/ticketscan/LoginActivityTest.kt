/*
 * Drives the login screen against a server that each test starts, and checks both the venue list
 * and what a login leads to. open builds the activity and waits until the venue spinner is filled.
 * login sets the spinner, user and password fields and clicks the button. refuses expects a toast
 * text and no started activity. The first test then opens a fresh screen to check that the
 * accepted login is filled in again.
 */
package za.co.zalrito.ticketscan

import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.Spinner
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import za.co.zalrito.ticketscan.presentation.MainActivity

/** Job 2: venues load into the spinner, the typed login goes through LoginViewModel. */
@RunWith(RobolectricTestRunner::class)
class LoginActivityTest {

    /**
     * Each test instance starts its own server, and stopServer shuts it down after each test.
     */
    private val server = TestSupport.startServer()

    @After
    fun stopServer() = server.stop()

    private fun open(): LoginActivity {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        // Venues load asynchronously, so opening waits until the adapter holds two rows, the rows
        // 0 and 1 used below.
        TestSupport.waitUntil("venues") { login.requireViewById<Spinner>(R.id.spinnerVenue).adapter?.count == 2 }
        return login
    }

    private fun LoginActivity.login(venue: Int, user: String, password: String) {
        requireViewById<Spinner>(R.id.spinnerVenue).setSelection(venue)
        requireViewById<EditText>(R.id.editTextUsername).setText(user)
        requireViewById<EditText>(R.id.editTextPassword).setText(password)
        requireViewById<View>(R.id.btnLogin).performClick()
    }

    /**
     * A refused login must leave the screen in place: the toast must match and no activity may
     * have been started.
     */
    private fun LoginActivity.refuses(venue: Int, user: String, password: String, message: String) {
        login(venue, user, password)
        TestSupport.waitUntil(message) { ShadowToast.getTextOfLatestToast() == message }
        assertNull(shadowOf(this).peekNextStartedActivity())
    }

    @Test
    fun goodCredentialsOpenTheMainScreenAndAreSavedForNextTime() {
        var login = open()
        val adapter = login.requireViewById<Spinner>(R.id.spinnerVenue).adapter
        // Builds each row through the adapter with a throwaway parent, so the row's views can be
        // read directly.
        val row = { i: Int -> adapter.getView(i, null, FrameLayout(login)) }
        assertEquals("Harbour Stadium", row(0).requireViewById<TextView>(R.id.tvVenue).text.toString())
        assertEquals(View.VISIBLE, row(0).requireViewById<View>(R.id.ivOnline).visibility)
        assertEquals(View.VISIBLE, row(1).requireViewById<View>(R.id.ivOffline).visibility)

        login.login(0, "admin", "admin1")
        TestSupport.waitUntil("the main screen") { shadowOf(login).peekNextStartedActivity() != null }
        assertEquals(MainActivity::class.java.name, shadowOf(login).nextStartedActivity.component!!.className)

        // A second activity shows what the accepted login saved for next time.
        login = open()
        assertEquals("admin", login.requireViewById<EditText>(R.id.editTextUsername).text.toString())
        assertEquals("admin1", login.requireViewById<EditText>(R.id.editTextPassword).text.toString())
    }

    @Test
    fun refusesEmptyUserWrongPasswordAndBlockedApp() {
        val login = open()
        login.refuses(0, "", "admin1", "Please enter username")
        login.refuses(0, "admin", "wrong", "Invalid username or password")
        // Venue 1 is the row shown with the offline icon in the first test.
        login.refuses(1, "arena", "arena1", "Application is blocked for this venue")
    }
}

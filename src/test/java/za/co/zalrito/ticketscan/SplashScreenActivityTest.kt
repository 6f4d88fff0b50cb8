package za.co.zalrito.ticketscan

import android.os.Looper
import android.view.View
import android.widget.TextView
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import za.co.zalrito.ticketscan.presentation.MainActivity
import za.co.zalrito.ticketscan.stub.TicketScanServer

/** Job 1: the launcher activity checks the version and goes on to login or to the main screen. */
@RunWith(RobolectricTestRunner::class)
class SplashScreenActivityTest {

    private var server: TicketScanServer? = null

    @After
    fun stopServer() { server?.stop() }

    /** A splash past its one-second minimum (the looper's clock moves only when told). */
    private fun openSplash(): SplashScreenActivity =
        Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get().also { pastDelay() }

    private fun pastDelay() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))

    /** Runs the splash until it opens the next screen; it closes itself. */
    private fun nextScreen(): String {
        val splash = openSplash()
        TestSupport.waitUntil("the splash to move on") { shadowOf(splash).peekNextStartedActivity() != null }
        TestSupport.waitUntil("the splash to close") { splash.isFinishing }
        return shadowOf(splash).nextStartedActivity.component!!.className
    }

    @Test
    fun opensLoginThenTheMainScreenAfterALogin() {
        server = TestSupport.startServer()
        assertEquals(LoginActivity::class.java.name, nextScreen())

        TestSupport.login("admin", "admin1")
        assertEquals(MainActivity::class.java.name, nextScreen())
    }

    @Test
    fun showsVersionMismatchAndServerErrorWithRetry() {
        server = TestSupport.startServer("9.9")
        var splash = openSplash()
        TestSupport.waitUntil("the version mismatch") { splash.requireViewById<View>(R.id.clWrongVersion).isShown }
        assertEquals("Current version: 3.1\nRequired version: 9.9",
            splash.requireViewById<TextView>(R.id.tvVersion).text.toString())
        assertNull(shadowOf(splash).peekNextStartedActivity())

        // Unreachable: the error and a retry, which reaches login once the server is back.
        val port = server!!.baseUrl().split(":")[2].substringBefore("/").toInt()
        server!!.stop()
        splash = openSplash()
        val retry = splash.requireViewById<View>(R.id.btnRetry)
        TestSupport.waitUntil("the error") { retry.isShown }
        assertEquals(View.VISIBLE, splash.requireViewById<View>(R.id.tvMessage).visibility)
        server = TicketScanServer.start(port, null)
        retry.performClick()
        pastDelay()
        TestSupport.waitUntil("login") { shadowOf(splash).peekNextStartedActivity() != null }
        assertEquals(LoginActivity::class.java.name, shadowOf(splash).nextStartedActivity.component!!.className)
    }
}

package za.co.zalrito.ticketscan.presentation.screens.stats

import android.view.View
import android.widget.TextView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import za.co.zalrito.ticketscan.R
import za.co.zalrito.ticketscan.ScreenSteps
import za.co.zalrito.ticketscan.TestSupport
import za.co.zalrito.ticketscan.view

@RunWith(RobolectricTestRunner::class)
class StatsActivityTest {

    private val server = TestSupport.startServer()

    @After
    fun stopServer() = server.stop()

    @Test
    fun showsTheSyncedCountsAndRefreshesAfterAScan() {
        TestSupport.login("admin", "admin1")
        ScreenSteps.assignGate()
        ScreenSteps.sync()

        val stats = Robolectric.buildActivity(StatsActivity::class.java).setup().get()
        fun text(id: Int) = stats.view<TextView>(id).text.toString()
        TestSupport.waitUntil("counts") { text(R.id.tvEvent).isNotEmpty() }
        assertEquals("Derby Day", text(R.id.tvEvent))
        assertEquals("White list: 1 / 1", text(R.id.tvWhiteList))
        assertEquals("Cancel list: 1 / 1", text(R.id.tvCancelList))
        assertEquals("Packages: 2", text(R.id.tvPackages))
        assertEquals("Attendance: 0 / 0", text(R.id.tvAttendance))

        // A scan in, then the next sync brings the server's attendance.
        assertEquals("Enter Stadium", ScreenSteps.scanIn("0100000001205170028797"))
        ScreenSteps.sync()
        stats.view<View>(R.id.btnRefresh).performClick()
        TestSupport.waitUntil("refreshed") { text(R.id.tvAttendance) != "Attendance: 0 / 0" }
        assertEquals("Attendance: 1 / 1", text(R.id.tvAttendance))
    }
}

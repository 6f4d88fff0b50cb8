/*
 * Tests the repository's offline scan rule on a real Room database, going through the app's own
 * Dagger component. Each test gets its repository from a freshly built StatsViewModel and reaches
 * its private collaborators by reflection. Every scan's outcome is checked twice: in the answer
 * processTicket returns, and in the records the repository queues under 1001.
 */
package za.co.zalrito.ticketscan.data.repository

import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import za.co.zalrito.ticketscan.TestSupport
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.local.dao.CancelListDao
import za.co.zalrito.ticketscan.data.local.entity.CancelListEntity
import za.co.zalrito.ticketscan.presentation.screens.gateselection.GateSelectionViewModel
import za.co.zalrito.ticketscan.presentation.screens.login.LoginViewModel
import za.co.zalrito.ticketscan.presentation.screens.lookup.LookupViewModel
import za.co.zalrito.ticketscan.presentation.screens.main.MainViewModel
import za.co.zalrito.ticketscan.presentation.screens.scanner.BarcodeScannerViewModel
import za.co.zalrito.ticketscan.presentation.screens.splash.SplashViewModel
import za.co.zalrito.ticketscan.presentation.screens.stats.StatsViewModel

/** The repository's offline scan rule on Room, through the app's own Dagger component. */
@RunWith(RobolectricTestRunner::class)
class TicketScanRepositoryTest {

    // The ViewModels start their own requests when created: they go to the stand-in.
    private val server = TestSupport.startServer()

    @After
    fun stopServer() = server.stop()

    /**
     * getDeclaredField looks only at the exact runtime class, not its superclasses, so a renamed
     * field fails here with NoSuchFieldException.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T> field(owner: Any, name: String): T =
        owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner) as T

    /**
     * Each call builds a new ViewModelC and a new StatsViewModel, so comparing two calls checks
     * that the repository is shared across components.
     */
    private fun repository(): TicketScanRepository =
        field(TestSupport.viewModel(StatsViewModel::class.java), "repository")

    @Test
    fun componentHandsOutEveryViewModel() {
        // TestSupport.viewModel fails with "no key for" if a listed type is missing from
        // ActivityC's key set.
        listOf(
            SplashViewModel::class.java, LoginViewModel::class.java, GateSelectionViewModel::class.java,
            MainViewModel::class.java, BarcodeScannerViewModel::class.java, LookupViewModel::class.java,
            StatsViewModel::class.java
        ).forEach { type -> assertTrue(type.isInstance(TestSupport.viewModel(type))) }
        // One repository for the whole app.
        assertTrue(repository() === repository())
    }

    @Test
    fun offlineEntryIsQueuedThenRepeatsAnswerAlreadyEnteredAndNotEntered() = runBlocking {
        val repository = repository()
        // Stores gate ids 1 and 2 before any scan; this must come first.
        field<PreferencesManager>(repository, "prefs").setGateIdCsv("1,2")
        fun scan(ticketId: Int, action: Int) = runBlocking {
            // No terminal id (tcuId 0): the repository works offline.
            repository.processTicket(1001, ticketId, action, 1, 82, 1, "", 0, 1)
        }

        val first = scan(100000001, 70)
        assertEquals(70, first.actionCode)
        val queued = repository.getAllQueueRecords(1001).single()
        assertEquals(100000001, queued.ticketId)
        assertEquals(70, queued.action)
        // Besides the answer, the entry is queued with the scan's action 70 and mode 3.
        assertEquals(3, queued.mode)

        // Scanning the same ticket again gives 75 and is reported as an error rather than a second
        // entry.
        val again = scan(100000001, 70)
        assertEquals(75, again.actionCode)
        assertEquals("Already Entered", again.message)
        assertTrue(again.isError)

        // Ticket 100000002 was never entered, so action 71 on it answers 76. With the repeat,
        // three scans have now been made and all three are queued.
        assertEquals(76, scan(100000002, 71).actionCode)
        assertEquals(3, repository.getQueueCount(1001))
    }

    @Test
    fun cancelledTicketIsRefusedAndQueuedWith78() = runBlocking {
        val repository = repository()
        field<PreferencesManager>(repository, "prefs").setGateIdCsv("1,2")
        // Puts ticket 100000004 on the cancel list under 1001, the same number passed first to
        // processTicket.
        field<CancelListDao>(repository, "cancelListDao").insert(CancelListEntity(1001, 100000004, 0))

        val result = repository.processTicket(1001, 100000004, 70, 1, 82, 1, "", 0, 1)

        assertEquals("Ticket Cancelled", result.message)
        assertTrue(result.isError)
        // The refusal is still queued, with action 78 in place of the scanned 70.
        assertEquals(78, repository.getAllQueueRecords(1001).single().action)
    }
}

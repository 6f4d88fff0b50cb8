/*
 * Holds the stats screen's figures, pairing database counts with expected totals, plus a loading
 * flag that starts true.
 */
package za.co.zalrito.ticketscan.presentation.screens.stats

data class StatsState(
    val eventName: String = "",
    val whiteListCount: Int = 0,
    val whiteListExpected: Int = 0,
    val cancelListCount: Int = 0,
    val cancelListExpected: Int = 0,
    val packageCount: Int = 0,
    val attendanceCount: Int = 0,
    val attendanceExpected: Int = 0,
    val isLoading: Boolean = true
)

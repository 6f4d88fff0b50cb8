/*
 * Defines the app's navigation destinations as a closed set, each carrying the route string used
 * by the navigation graph.
 */
package za.co.zalrito.ticketscan.presentation.navigation

sealed class Screen(val route: String) {
    data object Splash : Screen("splash")
    data object Login : Screen("login")
    data object GateSelection : Screen("gate_selection")
    data object Main : Screen("main")
    /**
     * The route keeps an {action} placeholder; createRoute fills it, so "entry" gives
     * "scanner/entry".
     */
    data object Scanner : Screen("scanner/{action}") {
        fun createRoute(action: String) = "scanner/$action"
    }
    data object Lookup : Screen("lookup/{ticketId}") {
        fun createRoute(ticketId: Int) = "lookup/$ticketId"
    }
    data object Stats : Screen("stats")
}

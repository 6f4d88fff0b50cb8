/*
 * Immutable snapshot of the gate picker screen; navigateToMain becomes true once the chosen gate's
 * settings are saved.
 */
package za.co.zalrito.ticketscan.presentation.screens.gateselection

import za.co.zalrito.ticketscan.data.remote.model.GateResponse

data class GateSelectionState(
    val gates: List<GateResponse> = emptyList(),
    val selectedGate: GateResponse? = null,
    val isLoading: Boolean = false,
    val error: String? = null,
    val navigateToMain: Boolean = false
)

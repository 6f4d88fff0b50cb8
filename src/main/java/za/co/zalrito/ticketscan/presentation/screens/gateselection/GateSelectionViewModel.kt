/*
 * Loads the gates for the stored venue and session, keeps the user's choice in one state flow, and
 * saves the chosen gate's settings before signalling navigation. Loading starts when the view
 * model is built. assignGate works on whatever selection is current, which is the first loaded
 * gate until the user picks another.
 */
package za.co.zalrito.ticketscan.presentation.screens.gateselection

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import za.co.zalrito.ticketscan.data.local.PreferencesManager
import za.co.zalrito.ticketscan.data.remote.model.GateResponse
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository

@HiltViewModel
class GateSelectionViewModel @Inject constructor(
    private val repository: TicketScanRepository,
    private val preferencesManager: PreferencesManager
) : ViewModel() {

    private val _state = MutableStateFlow(GateSelectionState())
    val state: StateFlow<GateSelectionState> = _state.asStateFlow()

    init { loadGates() }

    private fun loadGates() {
        viewModelScope.launch {
            _state.update { it.copy(isLoading = true) }
            // first() reads the stored value once instead of observing later changes.
            val venueId = preferencesManager.venueId.first()
            val sessionId = preferencesManager.sessionId.first()

            // On success the first gate is preselected, so assignGate can proceed without a tap;
            // an empty list leaves the selection null.
            repository.getGates(venueId, sessionId)
                .onSuccess { gates ->
                    _state.update { it.copy(gates = gates, selectedGate = gates.firstOrNull(), isLoading = false) }
                }
                .onFailure { e ->
                    _state.update { it.copy(isLoading = false, error = e.message ?: "Failed to load gates") }
                }
        }
    }

    fun onGateSelected(gate: GateResponse) { _state.update { it.copy(selectedGate = gate) } }

    fun assignGate() {
        viewModelScope.launch {
            val selected = _state.value.selectedGate
            // With no gate chosen, nothing is saved and only an error message is set.
            if (selected == null) {
                _state.update { it.copy(error = "Please select a gate") }
                return@launch
            }
            preferencesManager.setGateName(selected.name)
            preferencesManager.setTcuId(selected.id)
            // These settings arrive as strings; a value that does not parse as an integer, such as
            // "x", is stored as 0.
            preferencesManager.setEntryExit(selected.entryExit.toIntOrNull() ?: 0)
            preferencesManager.setZoneMask(selected.zoneMask.toIntOrNull() ?: 0)
            preferencesManager.setLockMode(selected.lockMode.toIntOrNull() ?: 0)
            preferencesManager.setGateIdCsv(selected.gateIdCsv)
            // This is set only after every preference write has finished, so the next screen reads
            // the saved gate.
            _state.update { it.copy(navigateToMain = true) }
        }
    }

    fun clearError() { _state.update { it.copy(error = null) } }
}

package za.co.zalrito.ticketscan.data.remote.model

/**
 * Action History Item domain model.
 */
data class ActionHistoryItem(
    val dateTime: String,
    val action: String,
    val gate: String,
    val type: String,
    val mode: String
)

package za.co.zalrito.ticketscan.domain.model

/**
 * Actions performed during entry/exit scanning.
 */
enum class ScanAction { ENTER, EXIT, LOOKUP }

/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package za.co.zalrito.ticketscan;

public final class TicketScanApplication_ComponentTreeDeps {}

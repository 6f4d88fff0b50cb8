/*
 * Declares one callback that takes the TicketScanApplication instance for member injection.
 */
package za.co.zalrito.ticketscan;

public interface TicketScanApplication_GeneratedInjector {
  void injectTicketScanApplication(TicketScanApplication ticketScanApplication);
}

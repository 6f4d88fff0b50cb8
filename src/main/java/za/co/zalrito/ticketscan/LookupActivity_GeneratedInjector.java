package za.co.zalrito.ticketscan;

/**
 * Entry point that injects dependencies into a given LookupActivity instance.
 */
public interface LookupActivity_GeneratedInjector {
  void injectLookupActivity(LookupActivity lookupActivity);
}

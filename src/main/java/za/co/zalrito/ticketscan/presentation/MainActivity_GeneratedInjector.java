/*
 * Declares the one hook through which a MainActivity receives its injected dependencies.
 */
package za.co.zalrito.ticketscan.presentation;

public interface MainActivity_GeneratedInjector {
  void injectMainActivity(MainActivity mainActivity);
}

package za.co.zalrito.ticketscan.presentation.screens.stats;

/**
 * Entry point that injects dependencies into a given StatsActivity instance.
 */
public interface StatsActivity_GeneratedInjector {
  void injectStatsActivity(StatsActivity statsActivity);
}

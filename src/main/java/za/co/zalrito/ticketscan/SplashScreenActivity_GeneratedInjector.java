package za.co.zalrito.ticketscan;

/**
 * Entry point that injects dependencies into a given SplashScreenActivity instance.
 */
public interface SplashScreenActivity_GeneratedInjector {
  void injectSplashScreenActivity(SplashScreenActivity splashScreenActivity);
}

package za.co.zalrito.ticketscan;

/**
 * Entry point that injects dependencies into a given LoginActivity instance.
 */
public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}

/*
 * Builds SplashViewModel instances for dependency injection. The factory keeps providers for the
 * repository and the preferences manager, and each get call asks both providers for a value, then
 * passes them to newInstance, which runs the constructor. The static create method wires a factory
 * from its two providers, and newInstance lets a caller build the view model straight from ready
 * objects.
 */
package za.co.zalrito.ticketscan.presentation.screens.splash;

import dagger.internal.Factory;

import javax.inject.Provider;

import za.co.zalrito.ticketscan.data.local.PreferencesManager;
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<TicketScanRepository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public SplashViewModel_Factory(Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public SplashViewModel get() {
    // The repository is fetched first, matching the constructor's argument order; whether either
    // object is shared depends on its provider.
    return newInstance(repositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static SplashViewModel_Factory create(
      Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new SplashViewModel_Factory(repositoryProvider, preferencesManagerProvider);
  }

  public static SplashViewModel newInstance(TicketScanRepository repository,
      PreferencesManager preferencesManager) {
    return new SplashViewModel(repository, preferencesManager);
  }
}

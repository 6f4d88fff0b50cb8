/*
 * Creates MainViewModel objects for Dagger from a TicketScanRepository provider and a
 * PreferencesManager provider. get() draws a repository first and preferences second, then passes
 * both to newInstance, which calls the view model's constructor. create() only builds a factory
 * holding the two providers.
 */
package za.co.zalrito.ticketscan.presentation.screens.main;

import dagger.internal.Factory;

import javax.inject.Provider;

import za.co.zalrito.ticketscan.data.local.PreferencesManager;
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<TicketScanRepository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public MainViewModel_Factory(Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public MainViewModel get() {
    // The providers are asked again on each call, so every call returns a newly constructed view
    // model.
    return newInstance(repositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static MainViewModel_Factory create(Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new MainViewModel_Factory(repositoryProvider, preferencesManagerProvider);
  }

  public static MainViewModel newInstance(TicketScanRepository repository,
      PreferencesManager preferencesManager) {
    return new MainViewModel(repository, preferencesManager);
  }
}

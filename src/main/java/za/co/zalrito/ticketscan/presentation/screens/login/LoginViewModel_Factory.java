/*
 * Creates LoginViewModel objects for Dagger from a TicketScanRepository provider and a
 * PreferencesManager provider. get() reads the repository provider first, then the preferences
 * provider, and hands both values to newInstance, which invokes the view model's constructor.
 * create() does nothing more than wrap the given providers.
 */
package za.co.zalrito.ticketscan.presentation.screens.login;

import dagger.internal.Factory;

import javax.inject.Provider;

import za.co.zalrito.ticketscan.data.local.PreferencesManager;
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<TicketScanRepository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public LoginViewModel_Factory(Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public LoginViewModel get() {
    // No instance is cached: each call asks both providers again and returns a new view model.
    return newInstance(repositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static LoginViewModel_Factory create(Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new LoginViewModel_Factory(repositoryProvider, preferencesManagerProvider);
  }

  public static LoginViewModel newInstance(TicketScanRepository repository,
      PreferencesManager preferencesManager) {
    return new LoginViewModel(repository, preferencesManager);
  }
}

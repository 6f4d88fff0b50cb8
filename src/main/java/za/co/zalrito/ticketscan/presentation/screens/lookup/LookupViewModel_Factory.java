/*
 * Creates LookupViewModel objects for Dagger from providers of a TicketScanRepository and a
 * PreferencesManager. get() takes a value from the repository provider, then from the preferences
 * provider, and passes both to newInstance, which calls the constructor directly. create() just
 * stores the providers in a new factory.
 */
package za.co.zalrito.ticketscan.presentation.screens.lookup;

import dagger.internal.Factory;

import javax.inject.Provider;

import za.co.zalrito.ticketscan.data.local.PreferencesManager;
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository;

public final class LookupViewModel_Factory implements Factory<LookupViewModel> {
  private final Provider<TicketScanRepository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public LookupViewModel_Factory(Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public LookupViewModel get() {
    // Every call queries both providers afresh and constructs a separate view model, so nothing is
    // shared between calls here.
    return newInstance(repositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static LookupViewModel_Factory create(Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new LookupViewModel_Factory(repositoryProvider, preferencesManagerProvider);
  }

  public static LookupViewModel newInstance(TicketScanRepository repository,
      PreferencesManager preferencesManager) {
    return new LookupViewModel(repository, preferencesManager);
  }
}

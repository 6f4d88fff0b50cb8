/*
 * Creates GateSelectionViewModel objects for Dagger from two providers, one for a
 * TicketScanRepository and one for a PreferencesManager. get() asks the repository provider first,
 * then the preferences provider, and passes both values to newInstance, which calls the view
 * model's constructor. create() only wraps the two providers in a new factory.
 */
package za.co.zalrito.ticketscan.presentation.screens.gateselection;

import dagger.internal.Factory;

import javax.inject.Provider;

import za.co.zalrito.ticketscan.data.local.PreferencesManager;
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository;

public final class GateSelectionViewModel_Factory implements Factory<GateSelectionViewModel> {
  private final Provider<TicketScanRepository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public GateSelectionViewModel_Factory(Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public GateSelectionViewModel get() {
    // Both providers are queried on every call, so each call builds a fresh view model instead of
    // reusing an earlier one.
    return newInstance(repositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static GateSelectionViewModel_Factory create(
      Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new GateSelectionViewModel_Factory(repositoryProvider, preferencesManagerProvider);
  }

  public static GateSelectionViewModel newInstance(TicketScanRepository repository,
      PreferencesManager preferencesManager) {
    return new GateSelectionViewModel(repository, preferencesManager);
  }
}

/*
 * Builds StatsViewModel instances for dependency injection. It holds a repository provider and a
 * preferences provider, and each get call takes one value from each and passes them to
 * newInstance, which calls the constructor. The static create method builds the factory from both
 * providers, while newInstance serves callers that already hold the two objects.
 */
package za.co.zalrito.ticketscan.presentation.screens.stats;

import dagger.internal.Factory;

import javax.inject.Provider;

import za.co.zalrito.ticketscan.data.local.PreferencesManager;
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository;

public final class StatsViewModel_Factory implements Factory<StatsViewModel> {
  private final Provider<TicketScanRepository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  public StatsViewModel_Factory(Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public StatsViewModel get() {
    // Order follows the constructor: repository first, then preferences; each call goes back to
    // the providers rather than caching a view model.
    return newInstance(repositoryProvider.get(), preferencesManagerProvider.get());
  }

  public static StatsViewModel_Factory create(
      Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new StatsViewModel_Factory(repositoryProvider, preferencesManagerProvider);
  }

  public static StatsViewModel newInstance(TicketScanRepository repository,
      PreferencesManager preferencesManager) {
    return new StatsViewModel(repository, preferencesManager);
  }
}

/*
 * Creates BarcodeScannerViewModel objects for Dagger from three providers: a TicketScanRepository,
 * a PreferencesManager and a BarcodeParser. get() asks them in that order and passes the three
 * values to newInstance, which calls the view model's constructor with them.
 */
package za.co.zalrito.ticketscan.presentation.screens.scanner;

import dagger.internal.Factory;

import javax.inject.Provider;

import za.co.zalrito.ticketscan.data.local.PreferencesManager;
import za.co.zalrito.ticketscan.data.repository.TicketScanRepository;
import za.co.zalrito.ticketscan.domain.util.BarcodeParser;

public final class BarcodeScannerViewModel_Factory implements Factory<BarcodeScannerViewModel> {
  private final Provider<TicketScanRepository> repositoryProvider;

  private final Provider<PreferencesManager> preferencesManagerProvider;

  /**
   * The parser is supplied through a provider like the other two dependencies, so whatever binding
   * Dagger holds for BarcodeParser decides how it is built.
   */
  private final Provider<BarcodeParser> barcodeParserProvider;

  public BarcodeScannerViewModel_Factory(Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<BarcodeParser> barcodeParserProvider) {
    this.repositoryProvider = repositoryProvider;
    this.preferencesManagerProvider = preferencesManagerProvider;
    this.barcodeParserProvider = barcodeParserProvider;
  }

  @Override
  public BarcodeScannerViewModel get() {
    // All three providers are read on every call, so each call yields a new view model, and the
    // parser provider may build a new parser each time as well.
    return newInstance(repositoryProvider.get(), preferencesManagerProvider.get(), barcodeParserProvider.get());
  }

  public static BarcodeScannerViewModel_Factory create(
      Provider<TicketScanRepository> repositoryProvider,
      Provider<PreferencesManager> preferencesManagerProvider,
      Provider<BarcodeParser> barcodeParserProvider) {
    // Only stores the three providers; nothing is resolved until get() runs.
    return new BarcodeScannerViewModel_Factory(repositoryProvider, preferencesManagerProvider, barcodeParserProvider);
  }

  public static BarcodeScannerViewModel newInstance(TicketScanRepository repository,
      PreferencesManager preferencesManager, BarcodeParser barcodeParser) {
    return new BarcodeScannerViewModel(repository, preferencesManager, barcodeParser);
  }
}

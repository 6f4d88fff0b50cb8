/*
 * Builds BarcodeParser instances for Dagger by asking the held PreferencesManager provider for a
 * value and passing it to newInstance, which calls the parser's constructor.
 */
package za.co.zalrito.ticketscan.domain.util;

import dagger.internal.Factory;

import javax.inject.Provider;

import za.co.zalrito.ticketscan.data.local.PreferencesManager;

public final class BarcodeParser_Factory implements Factory<BarcodeParser> {
  private final Provider<PreferencesManager> preferencesManagerProvider;

  public BarcodeParser_Factory(Provider<PreferencesManager> preferencesManagerProvider) {
    this.preferencesManagerProvider = preferencesManagerProvider;
  }

  @Override
  public BarcodeParser get() {
    // The provider is read on each call rather than once at construction, so the manager is
    // resolved only when a parser is requested, and every call yields a new parser.
    return newInstance(preferencesManagerProvider.get());
  }

  public static BarcodeParser_Factory create(
      Provider<PreferencesManager> preferencesManagerProvider) {
    return new BarcodeParser_Factory(preferencesManagerProvider);
  }

  public static BarcodeParser newInstance(PreferencesManager preferencesManager) {
    return new BarcodeParser(preferencesManager);
  }
}

/*
 * Wraps KeyModule.provide() in a Dagger Factory of Boolean, with get() boxing the value. create()
 * always returns one instance held by a nested class that is initialised on its first use.
 */
package za.co.zalrito.ticketscan.presentation.screens.lookup;

import dagger.internal.Factory;

public final class LookupViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static LookupViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return LookupViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final LookupViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new LookupViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

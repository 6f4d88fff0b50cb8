/*
 * Exposes KeyModule.provide() as a Dagger Factory of Boolean, with get() boxing its result.
 * create() returns one shared instance kept in a nested holder class, which is built only when
 * create() first touches it.
 */
package za.co.zalrito.ticketscan.presentation.screens.gateselection;

import dagger.internal.Factory;

public final class GateSelectionViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static GateSelectionViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return GateSelectionViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    private static final GateSelectionViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new GateSelectionViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}

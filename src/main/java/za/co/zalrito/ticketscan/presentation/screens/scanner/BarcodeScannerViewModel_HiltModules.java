/*
 * Registers BarcodeScannerViewModel with Hilt's view-model maps under its class key. KeyModule
 * contributes a true entry to the key set, marking the class as injectable. BindsModule maps the
 * same key to the concrete view model exposed as a ViewModel.
 */
package za.co.zalrito.ticketscan.presentation.screens.scanner;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class BarcodeScannerViewModel_HiltModules {
  private BarcodeScannerViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(BarcodeScannerViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(BarcodeScannerViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(BarcodeScannerViewModel vm);
  }
}

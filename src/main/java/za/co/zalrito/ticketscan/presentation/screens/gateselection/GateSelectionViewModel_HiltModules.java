/*
 * Registers GateSelectionViewModel with Hilt's view-model maps under its class key. KeyModule adds
 * a true entry to the key set, marking the class as injectable. BindsModule maps the same key to
 * the concrete view model typed as ViewModel, so it can be looked up by class.
 */
package za.co.zalrito.ticketscan.presentation.screens.gateselection;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class GateSelectionViewModel_HiltModules {
  private GateSelectionViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(GateSelectionViewModel.class)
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
    @LazyClassKey(GateSelectionViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(GateSelectionViewModel vm);
  }
}

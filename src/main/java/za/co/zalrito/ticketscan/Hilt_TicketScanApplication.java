/*
 * Gives the application one dependency component and injects the application through it once. The
 * component manager holds a builder lambda, and generatedComponent always goes through that
 * manager. hiltInternalInject casts the component to the application's injector and hands it this
 * instance.
 */
package za.co.zalrito.ticketscan;

import android.app.Application;

import androidx.annotation.CallSuper;

import dagger.hilt.android.internal.managers.ApplicationComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.internal.GeneratedComponentManagerHolder;
import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of TicketScanApplication, written as Hilt's processor writes it: it creates the
 * SingletonC component on first use and injects the application in onCreate.
 */
public abstract class Hilt_TicketScanApplication extends Application implements GeneratedComponentManagerHolder {
  /**
   * Guards hiltInternalInject, so a later call from onCreate or a subclass injects nothing a
   * second time.
   */
  private boolean injected = false;

  /**
   * Passes this application as the context module, so bindings that ask for the application
   * context receive this instance.
   */
  private final ApplicationComponentManager componentManager = new ApplicationComponentManager(
      () -> DaggerTicketScanApplication_HiltComponents_SingletonC.builder()
          .applicationContextModule(new ApplicationContextModule(Hilt_TicketScanApplication.this))
          .build());

  @Override
  public final ApplicationComponentManager componentManager() {
    return componentManager;
  }

  @Override
  public final Object generatedComponent() {
    return componentManager().generatedComponent();
  }

  @CallSuper
  @Override
  public void onCreate() {
    // Injects before super.onCreate, so a subclass's onCreate finds its injected fields set once
    // its own super call returns.
    hiltInternalInject();
    super.onCreate();
  }

  protected void hiltInternalInject() {
    if (!injected) {
      injected = true;
      ((TicketScanApplication_GeneratedInjector) generatedComponent())
          .injectTicketScanApplication(UnsafeCasts.<TicketScanApplication>unsafeCast(this));
    }
  }
}

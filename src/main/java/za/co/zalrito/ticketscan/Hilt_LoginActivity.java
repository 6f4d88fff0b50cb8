package za.co.zalrito.ticketscan;

import dagger.hilt.internal.UnsafeCasts;

import za.co.zalrito.ticketscan.presentation.HiltActivity;

/**
 * Base class of LoginActivity, as Hilt's processor writes it: joins the activity to ActivityC.
 */
public abstract class Hilt_LoginActivity extends HiltActivity {
  @Override
  protected void inject(Object activityComponent) {
    ((LoginActivity_GeneratedInjector) activityComponent).injectLoginActivity(UnsafeCasts.<LoginActivity>unsafeCast(this));
  }
}

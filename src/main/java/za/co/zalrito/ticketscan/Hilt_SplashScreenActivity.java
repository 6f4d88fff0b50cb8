package za.co.zalrito.ticketscan;

import dagger.hilt.internal.UnsafeCasts;

import za.co.zalrito.ticketscan.presentation.HiltActivity;

/**
 * Base class of SplashScreenActivity, as Hilt's processor writes it: joins the activity to ActivityC.
 */
public abstract class Hilt_SplashScreenActivity extends HiltActivity {
  @Override
  protected void inject(Object activityComponent) {
    ((SplashScreenActivity_GeneratedInjector) activityComponent).injectSplashScreenActivity(UnsafeCasts.<SplashScreenActivity>unsafeCast(this));
  }
}

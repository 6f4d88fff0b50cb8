package za.co.zalrito.ticketscan.presentation;

import dagger.hilt.internal.UnsafeCasts;

/**
 * Base class of MainActivity, as Hilt's processor writes it: joins the activity to ActivityC.
 */
public abstract class Hilt_MainActivity extends HiltActivity {
  @Override
  protected void inject(Object activityComponent) {
    ((MainActivity_GeneratedInjector) activityComponent).injectMainActivity(UnsafeCasts.<MainActivity>unsafeCast(this));
  }
}

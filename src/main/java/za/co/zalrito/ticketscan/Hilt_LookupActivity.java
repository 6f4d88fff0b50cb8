package za.co.zalrito.ticketscan;

import dagger.hilt.internal.UnsafeCasts;

import za.co.zalrito.ticketscan.presentation.HiltActivity;

/**
 * Base class of LookupActivity, as Hilt's processor writes it: joins the activity to ActivityC.
 */
public abstract class Hilt_LookupActivity extends HiltActivity {
  @Override
  protected void inject(Object activityComponent) {
    ((LookupActivity_GeneratedInjector) activityComponent).injectLookupActivity(UnsafeCasts.<LookupActivity>unsafeCast(this));
  }
}

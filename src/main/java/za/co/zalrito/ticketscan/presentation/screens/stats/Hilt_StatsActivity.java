package za.co.zalrito.ticketscan.presentation.screens.stats;

import dagger.hilt.internal.UnsafeCasts;

import za.co.zalrito.ticketscan.presentation.HiltActivity;

/**
 * Base class of StatsActivity, as Hilt's processor writes it: joins the activity to ActivityC.
 */
public abstract class Hilt_StatsActivity extends HiltActivity {
  @Override
  protected void inject(Object activityComponent) {
    ((StatsActivity_GeneratedInjector) activityComponent).injectStatsActivity(UnsafeCasts.<StatsActivity>unsafeCast(this));
  }
}

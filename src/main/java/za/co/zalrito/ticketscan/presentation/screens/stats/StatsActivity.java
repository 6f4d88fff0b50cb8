package za.co.zalrito.ticketscan.presentation.screens.stats;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelProvider;

import za.co.zalrito.ticketscan.R;

/**
 * Shows the current event's white list, cancel list, package and attendance counts held on the
 * device against the counts the server expects. Opened from the event panel of MainActivity.
 */
public class StatsActivity extends Hilt_StatsActivity {

    private TextView mtvEvent, mtvWhiteList, mtvCancelList, mtvPackages, mtvAttendance;
    private StatsViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_stats);
            this.setTitle(R.string.stats);

            mtvEvent      = (TextView) findViewById(R.id.tvEvent);
            mtvWhiteList  = (TextView) findViewById(R.id.tvWhiteList);
            mtvCancelList = (TextView) findViewById(R.id.tvCancelList);
            mtvPackages   = (TextView) findViewById(R.id.tvPackages);
            mtvAttendance = (TextView) findViewById(R.id.tvAttendance);

            // The ViewModel counts on creation and again on refresh.
            mViewModel = new ViewModelProvider(this).get(StatsViewModel.class);
            FlowLiveDataConversions.asLiveData(mViewModel.getState()).observe(this, this::show_stats);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnRefresh) {
            mViewModel.refresh();
        }
    }

    /**
     * The last counts stay on screen while a load runs.
     */
    private void show_stats(StatsState state) {
        if (state.isLoading()) return;
        mtvEvent.setText(state.getEventName());
        mtvWhiteList.setText(getString(R.string.stats_white_list, state.getWhiteListCount(), state.getWhiteListExpected()));
        mtvCancelList.setText(getString(R.string.stats_cancel_list, state.getCancelListCount(), state.getCancelListExpected()));
        mtvPackages.setText(getString(R.string.stats_packages, state.getPackageCount()));
        mtvAttendance.setText(getString(R.string.stats_attendance, state.getAttendanceCount(), state.getAttendanceExpected()));
    }
}

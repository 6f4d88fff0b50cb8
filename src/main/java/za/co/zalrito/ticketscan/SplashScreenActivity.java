package za.co.zalrito.ticketscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelProvider;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import za.co.zalrito.ticketscan.presentation.MainActivity;
import za.co.zalrito.ticketscan.presentation.screens.splash.SplashState;
import za.co.zalrito.ticketscan.presentation.screens.splash.SplashViewModel;

/**
 * First screen. SplashViewModel cleans up old events and asks the server for the current version;
 * its state decides what to show. It stays open until an ACTION_CLOSE broadcast arrives.
 */
public class SplashScreenActivity extends Hilt_SplashScreenActivity {

    ConstraintLayout mclWrongVersion;
    TextView mtvVersion, mtvMessage;
    Button mbtnRetry;
    public static final String ACTION_CLOSE = "za.co.zalrito.ticketscan.ACTION_CLOSE";
    private CloseReceiver closeReceiver;
    private SplashViewModel mViewModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_splash_screen);

            // Register receivers for close running activities
            IntentFilter filter = new IntentFilter(ACTION_CLOSE);
            closeReceiver = new CloseReceiver();
            // From Android 14 (the target SDK) a receiver must say whether other apps may reach it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                registerReceiver(closeReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            else
                registerReceiver(closeReceiver, filter);

            // Get control references
            mclWrongVersion = (ConstraintLayout) findViewById(R.id.clWrongVersion);
            mtvVersion = (TextView) findViewById(R.id.tvVersion);
            mtvMessage = (TextView) findViewById(R.id.tvMessage);
            mbtnRetry = (Button) findViewById(R.id.btnRetry);

            // Hide controls
            mclWrongVersion.setVisibility(View.GONE);
            mtvMessage.setVisibility(View.GONE);

            mViewModel = new ViewModelProvider(this).get(SplashViewModel.class);
            FlowLiveDataConversions.asLiveData(mViewModel.getState()).observe(this, this::show_state);
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Loading shows nothing but the splash; a mismatch the versions; an error its message and the
     * retry button. Navigation opens the next screen and closes this one.
     */
    private void show_state(SplashState state) {
        mclWrongVersion.setVisibility(View.GONE);
        mtvMessage.setVisibility(View.GONE);
        mbtnRetry.setVisibility(View.GONE);

        if (state instanceof SplashState.VersionMismatch) {
            SplashState.VersionMismatch mismatch = (SplashState.VersionMismatch) state;
            mtvVersion.setText(getString(R.string.current_version, mismatch.getCurrentVersion()) + "\n"
                    + getString(R.string.required_version, mismatch.getRequiredVersion()));
            mclWrongVersion.setVisibility(View.VISIBLE);
        }
        else if (state instanceof SplashState.Error) {
            mtvMessage.setText(((SplashState.Error) state).getMessage());
            mtvMessage.setVisibility(View.VISIBLE);
            mbtnRetry.setVisibility(View.VISIBLE);
        }
        else if (state == SplashState.NavigateToLogin.INSTANCE || state == SplashState.NavigateToMain.INSTANCE) {
            startActivity(new Intent(this, state == SplashState.NavigateToMain.INSTANCE ? MainActivity.class : LoginActivity.class));
            sendBroadcast(new Intent(ACTION_CLOSE).setPackage(getPackageName()));
        }
    }

    public void onClick(View v) {
        if (v.getId() == R.id.btnRetry) {
            mViewModel.retry();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(closeReceiver);
    }

    class CloseReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CLOSE)) {
                finish();
            }
        }
    }
}

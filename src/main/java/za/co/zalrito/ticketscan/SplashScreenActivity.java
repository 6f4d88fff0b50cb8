package za.co.zalrito.ticketscan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import android.view.View;
import android.widget.TextView;

/**
 * First screen. It opens the database and asks the server for the current version; comms_manager
 * decides what to show. It stays open until an ACTION_CLOSE broadcast arrives.
 */
public class SplashScreenActivity extends Hilt_SplashScreenActivity {

    myDb mDb = myDb.getInstance();
    ConstraintLayout mclWrongVersion;
    TextView mtvVersion, mtvMessage;
    public static final String ACTION_CLOSE = "za.co.zalrito.ticketscan.ACTION_CLOSE";
    private FirstReceiver firstReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            setContentView(R.layout.activity_splash_screen);

            // Setup database
            mDb.open_create_db(this);
            mDb.tbl_settings();
            mDb.version();

            // Register receivers for close running activities
            IntentFilter filter = new IntentFilter(ACTION_CLOSE);
            firstReceiver = new FirstReceiver();
            registerReceiver(firstReceiver, filter);

            // Get control references
            mclWrongVersion = (ConstraintLayout) findViewById(R.id.clWrongVersion);
            mtvVersion = (TextView) findViewById(R.id.tvVersion);
            mtvMessage = (TextView) findViewById(R.id.tvMessage);

            // Hide controls
            mclWrongVersion.setVisibility(View.GONE);
            mtvMessage.setVisibility(View.GONE);

            comms_manager comms_get_version = new comms_manager(this);
            comms_get_version.set_action("version");
            comms_get_version.set_method("NOPARAMS");
            comms_get_version.set_clWrongVersion(mclWrongVersion);
            comms_get_version.set_tvVersion(mtvVersion);
            comms_get_version.set_tvMessage(mtvMessage);
            comms_get_version.set_dialog_message("Please wait...");
            comms_get_version.set_url("https://scan-server.example/gng/index.php?action=version");
            comms_get_version.execute();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate.
        unregisterReceiver(firstReceiver);
    }

    class FirstReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ACTION_CLOSE)) {
                finish();
            }
        }
    }
}

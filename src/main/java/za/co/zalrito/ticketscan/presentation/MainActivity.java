package za.co.zalrito.ticketscan.presentation;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import za.co.zalrito.ticketscan.R;

/**
 * Main scanning screen. It shows one of two panels: the gate picker (_clGate) until a gate is
 * chosen, then the event panel (_clEvent). Shared state lives in the singletons below, not in this
 * activity.
 */
public class MainActivity extends Hilt_MainActivity {

    /**
     * These are shared instances, so values set here, such as the gate, action and login flags,
     * are seen by every other screen.
     */
    private application mApplication =  application.getInstance();
    private event       mEvent       =  event.getInstance();
    private myDb        mDb          =  myDb.getInstance();

    private Boolean _bRefresh;
    private ConstraintLayout _clEvent, _clGate;
    private ImageView _ivFetchingData;
    private ImageView _ivOffline;
    private TextView _tvNo_Event, _tvVenue, _tvEvent, _tvEventDate, _tvQueue;
    private Button mbtEntry, mbtExit, mbtLookup;
    private TextView mtvScanMessage, mtvTicket_id;

    private Spinner mGate_Dropdown;
    private CustomCursorAdapter_gate adapter_gate;
    private Cursor event_cursor;
    private comms_manager comms_get_gates;
    private static final String TICKETADMIN = "TicketAdmin";
    private static final String ZONEMAN = "ZoneMan";
    private static final String ZONE = "Zone";
    private static final String TECHNICAL = "Technical";
    private static final String MANAGER = "Manager";

    public final static String SCANRESULT = "scan_result";

    Handler mHandler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {
            //noinspection ConstantConditions
            {
                // Get control references
                _tvNo_Event = (TextView) findViewById(R.id.tvNo_event);
                _tvVenue = (TextView) findViewById(R.id.tvVenue);
                _tvEvent = (TextView) findViewById(R.id.tvEvent);
                _tvEventDate = (TextView) findViewById(R.id.tvEvent_date);
                _ivFetchingData = (ImageView) findViewById(R.id.ivGetData);
                _ivOffline = (ImageView) findViewById(R.id.ivOffline);
                _tvQueue = (TextView) findViewById(R.id.tvQueue);
                _clEvent = (ConstraintLayout) findViewById(R.id.clEvent);
                _clGate = (ConstraintLayout) findViewById(R.id.clGate);
                mbtEntry = (Button) findViewById(R.id.btEnter);
                mbtExit = (Button) findViewById(R.id.btExit);
                mbtLookup = (Button) findViewById(R.id.btLookup);

                mtvScanMessage = (TextView) findViewById(R.id.tvScanMessage);
                mtvTicket_id = (TextView) findViewById(R.id.tvTicketId);

                mGate_Dropdown = (Spinner) findViewById(R.id.spinnerGate);
            }

            // The scan message views may be missing from the layout; a null here is logged and the
            // rest of setup still runs.
            try {
                mtvScanMessage.setText("");
                mtvTicket_id.setText("");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // A long press on the venue name logs out. It clears the login time, the logged-in
            // flag and the gate flag.
            _tvVenue.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View V) {
                    Toast.makeText(getApplicationContext(), "Logout...", Toast.LENGTH_SHORT).show();
                    mApplication.clear_last_login_time();
                    mEvent.set_bLogged_in(false);
                    mEvent.set_bTCU_set(false);
                    Intent open_login_page = new Intent(getApplicationContext(), LoginActivity.class);
                    // NEW_TASK is needed because the activity is started from the application
                    // context. CLEAR_TASK drops this screen from the back stack.
                    open_login_page.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    getApplication().startActivity(open_login_page);
                    return true;
                }
            });

            // If a gate is already chosen, the gate list is not fetched again and the event panel
            // is shown straight away.
            if (mEvent.is_bTCU_set()) {
                _clGate.setVisibility(View.GONE);
                _clEvent.setVisibility(View.VISIBLE);
                setTitle(getResources().getString(R.string.app_name) + ":" + mEvent.get_sGateName());
            } else {
                _clGate.setVisibility(View.VISIBLE);
                _clEvent.setVisibility(View.GONE);

                comms_get_gates = new comms_manager(this);
                comms_get_gates.set_action("get_gates");
                comms_get_gates.set_method("POST");
                comms_get_gates.add_params("v", String.valueOf(mEvent.get_iVenue_id()));
                comms_get_gates.add_params("s", mApplication.get_sSession());
                comms_get_gates.set_adapter_gate(adapter_gate);
                comms_get_gates.set_dialog_message("Retrieving gates, please wait...");
                comms_get_gates.set_gate_dropdown(mGate_Dropdown);
                comms_get_gates.set_url(mEvent.get_sVenue_server_ip() + "index.php?action=get_gates");
                comms_get_gates.execute();
            }

            // Reads the row at mcGateList's current position; the position argument is not used.
            // The sEntry_exit, sZoneMask and sLockMode columns must hold decimal integer text.
            mGate_Dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mEvent.set_sGateName(mEvent.mcGateList.getString(mEvent.mcGateList.getColumnIndex("sGate")));
                    mEvent.set_iTCU_id(mEvent.mcGateList.getInt(mEvent.mcGateList.getColumnIndex("_id")));
                    mEvent.set_iEntry_exit(Integer.parseInt(mEvent.mcGateList.getString(mEvent.mcGateList.getColumnIndex("sEntry_exit"))));
                    mEvent.set_iZoneMask(Integer.parseInt(mEvent.mcGateList.getString(mEvent.mcGateList.getColumnIndex("sZoneMask"))));
                    mEvent.set_iLockMode(Integer.parseInt(mEvent.mcGateList.getString(mEvent.mcGateList.getColumnIndex("sLockMode"))));
                    mEvent.set_sGateID_csv(mEvent.mcGateList.getString(mEvent.mcGateList.getColumnIndex("sGateId_csv")));
                    // Set last, after every gate field is stored, because btnAssignGate only
                    // switches panels once this flag is true.
                    mEvent.set_bTCU_set(true);
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }
            });
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    } //--------------------------------End oncreate

    /**
     * Handles button clicks by view id.
     */
    public void onClick(View v) {
        Intent open_lookup;

        try {
            //respond to clicks
            if (v.getId() == R.id.btEnter) { //entry button
                //scan
                mEvent.set_cAction('I');
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.initiateScan();
            }
            else if (v.getId() == R.id.btExit) { //exit button
                //scan
                mEvent.set_cAction('O');
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.initiateScan();
            }
            else if (v.getId() == R.id.btLookup) {
                // Lookup needs the server, so it is refused while offline.
                if (mApplication.is_online()) {
                    mEvent.set_cAction('L');
                    open_lookup = new Intent(this, LookupActivity.class);
                    startActivity(open_lookup);
                }
                else
                    Toast.makeText(getApplicationContext(), "Connect online for lookup...", Toast.LENGTH_SHORT).show();
            }
            else if (v.getId() == R.id.btnAssignGate) {
                // Assign does nothing until a spinner row has set the gate.
                if (mEvent.is_bTCU_set()) {
                    _clEvent.setVisibility(View.VISIBLE);
                    _clGate.setVisibility(View.GONE);
                    setTitle(getResources().getString(R.string.app_name) + ":" + mEvent.get_sGateName());
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }//--------------------------------End onClick

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent intent) {
        //retrieve scan result
        Intent open_lookup;

        try {
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            // A resultCode of 0 (RESULT_CANCELED) or a missing intent means no barcode, so the
            // result is ignored.
            if (resultCode != 0 && intent != null) {
                try {
                    //we have a result
                    String scanContent = scanningResult.getContents();

                    // Must run before ProcessTicketId, which works on the extracted id.
                    mEvent.extractTicketId(scanContent);
                    mEvent.set_sScan_result_message(mEvent.ProcessTicketId(getApplicationContext()));

                    if (mEvent.get_cAction() == 'L') {
                        open_lookup = new Intent(this, LookupActivity.class);
                        startActivity(open_lookup);
                    }
                    // Shown here only if processing finished at once. Otherwise the refresh loop
                    // in onStart notices when get_bScanComplete turns true.
                    if (mEvent.get_bScanComplete())
                        post_scan_processing(mEvent.get_sScan_result_message());
                }
                catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }//--------------------------------End onActivityResult

    /**
     * Runs once per change. The flag is cleared first, then other events' and zones' rows are
     * dropped. has_packages is reset so the next fetch sends p=N.
     */
    private void change_event_or_zone() {
        try {
            //clear raw tables for other events
            if (mEvent.get_bEventORZoneChanged()) {
                mEvent.set_bEventORZoneChanged(false);
                mDb.clear_other_events(mEvent.get_iEvent_id(), mEvent.get_iZone());
                mEvent.set_has_packages(false);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }//--------------------------------End change_event_or_zone

    /**
     * The p parameter tells the server whether packages are already held locally. The fetching
     * icon shown here is hidden by show_event_data once get_retrieving_data() is false.
     */
    private void fetch_event_data() {
        try {
            _ivFetchingData.setVisibility(View.VISIBLE);

            comms_manager comms_get_event_data = new comms_manager(this);
            comms_get_event_data.set_action("get_event_data");
            comms_get_event_data.set_method("POST");
            comms_get_event_data.add_params("v", String.valueOf(mEvent.get_iVenue_id()));
            comms_get_event_data.add_params("s", mApplication.get_sSession());
            comms_get_event_data.add_params("p", mEvent.get_has_packages() ? "Y" : "N");
            comms_get_event_data.add_params("z", String.valueOf(mEvent.get_iZone()));
            comms_get_event_data.set_dialog_message("");
            comms_get_event_data.set_url(mEvent.get_sVenue_server_ip() + "index.php?action=get_event_data");
            comms_get_event_data.execute();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Branch order matters. The login check comes first; an empty event name means the data has
     * not arrived yet; only a started event shows scan buttons.
     */
    private void show_event_data() {
        Intent open_login;

        try {
            _tvVenue.setText(mEvent.get_sVenue());
            _tvEvent.setText(mEvent.get_sEvent());
            _tvEventDate.setText(mEvent.get_Event_start_time());

            if (mApplication.get_retrieving_data())
                _ivFetchingData.setVisibility(View.VISIBLE);
            else
                _ivFetchingData.setVisibility(View.INVISIBLE);

            if (!mEvent.get_bLogged_in()) {
                open_login = new Intent(this, LoginActivity.class);
                startActivity(open_login);
            }
            else if (mEvent.get_sEvent().equals("")) {
                _tvNo_Event.setText("Downloading Event Data...");

            }
            else if (mEvent.get_bEvent_started()) {
                _tvNo_Event.setVisibility(View.GONE);

                // Roles not listed here, such as Manager, keep the current button visibility.
                if (mEvent.get_sRole().equals(TECHNICAL) || mEvent.get_sRole().equals(TICKETADMIN)) {
                    mbtEntry.setVisibility(View.GONE);
                    mbtExit.setVisibility(View.GONE);
                    mbtLookup.setVisibility(View.VISIBLE);
                }
                else if (mEvent.get_sRole().equals(ZONE)) {
                        mbtEntry.setVisibility(View.GONE);
                        mbtExit.setVisibility(View.GONE);
                        mbtLookup.setVisibility(View.GONE);
                    }
                    else if(mEvent.get_sRole().equals(ZONEMAN)) {
                        mbtEntry.setVisibility(View.GONE);
                        mbtExit.setVisibility(View.GONE);
                        mbtLookup.setVisibility(View.VISIBLE);

                    }

                // gate type: 62 entry only, 63 exit only, 64 entry and exit
                if (mEvent.get_iEntry_exit() == 62) {
                    mbtExit.setVisibility(View.GONE);
                    mbtEntry.setVisibility(View.VISIBLE);
                }
                else if (mEvent.get_iEntry_exit() == 63) {
                    mbtExit.setVisibility(View.VISIBLE);
                    mbtEntry.setVisibility(View.GONE);
                }
                else if (mEvent.get_iEntry_exit() == 64) {
                    mbtExit.setVisibility(View.VISIBLE);
                    mbtEntry.setVisibility(View.VISIBLE);
                }
            }
            else {
                _tvNo_Event.setVisibility(View.VISIBLE);
                _tvNo_Event.setText("No Event Running");

                if (mEvent.get_sRole().equals(TICKETADMIN))
                    ;
                else if (mEvent.get_sRole().equals(TECHNICAL))
                    ;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }//--------------------------------End show_event_data

    /**
     * After an error the next scan is not started, so the operator can read the message. After a
     * success the scanner reopens at once for continuous scanning.
     */
    private void post_scan_processing(String displayTxt) {
        mtvScanMessage.setText(displayTxt);
        mtvTicket_id.setText(String.valueOf(mEvent.get_iCurrent_ticket_id()));

        if (mEvent.get_bScan_error()) {
            mtvScanMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.scanError));
            mtvTicket_id.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.scanError));
        }
        else {  //next scan
            mtvScanMessage.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.scanSuccess));
            mtvTicket_id.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.scanSuccess));
            IntentIntegrator scanIntegrator = new IntentIntegrator(this);
            scanIntegrator.initiateScan();
        }
    }//--------------------------------End post_scan_processing

    /**
     * Starts a loop thread that only sleeps and posts work through mHandler. Counters, the
     * database and views are touched only on the main thread. The loop keeps running across
     * onStop; it stops only in onDestroy or on back from the gate panel.
     */
    @Override
    protected void onStart() {
        try {
            super.onStart();
            _bRefresh = true;

            new Thread(new Runnable() {
                private String _sQueue;
                private int counter = 0;
                private int thread_sleep = 10;
                // Starts from the current value so a scan already complete is not shown twice.
                private boolean prev_scan_complete = mEvent.get_bScanComplete();
                private boolean prev_online_status = false;

                public void run() {

                    while (_bRefresh) {
                        try {
                            mHandler.post(new Runnable() {

                                public void run() {
                                    // live stuff
                                    counter++;

                                    if (counter == 5 || counter == 1400) {
                                        change_event_or_zone();
                                        show_event_data();
                                    }

                                    // Edge check, so post_scan_processing runs once per
                                    // false-to-true change and not on every tick.
                                    if (mEvent.get_bScanComplete() != prev_scan_complete) {
                                        prev_scan_complete = mEvent.get_bScanComplete();

                                        if (prev_scan_complete)
                                            post_scan_processing(mEvent.get_sScan_result_message());
                                    }

                                    if (counter == 100 || counter == 2000) {
                                        _sQueue = mDb.select_queue_count(mEvent.get_iEvent_id());
                                        if (_sQueue.equals("0"))
                                            _tvQueue.setVisibility(View.GONE);
                                        else {
                                            _tvQueue.setText("Offline queue: " + _sQueue);
                                            _tvQueue.setVisibility(View.VISIBLE);
                                        }
                                    }

                                    // prev_online_status starts false. When online at start, the
                                    // first tick hides the offline icon; when offline, the icon
                                    // stays as laid out.
                                    if (mApplication.is_online() != prev_online_status) {
                                        prev_online_status = mApplication.is_online();
                                        if (prev_online_status)
                                            _ivOffline.setVisibility(View.GONE);
                                        else
                                            _ivOffline.setVisibility(View.VISIBLE);
                                    }

                                    //retrieve data
                                    if (counter == 1) {
                                        // While a request is running, counter-- holds the loop at
                                        // this tick so the step retries next tick. Later steps
                                        // wait too. For example, tick 5 is not reached until the
                                        // first fetch has started.
                                        if (!mApplication.get_retrieving_data())
                                            fetch_event_data();
                                        else
                                            counter--;
                                    }

                                    if (counter == 1500) {
                                        if (!mApplication.get_retrieving_data()) {
                                            _ivFetchingData.setVisibility(View.VISIBLE);
                                            mEvent.fetch_zone_data(getApplicationContext());
                                        }
                                        else
                                            counter--;
                                    }

                                    // If held here, counter is 999 when the pulse check below
                                    // runs, so the pulse is sent only on the tick the attendance
                                    // request actually starts.
                                    if (counter == 1000) {
                                        if (!mApplication.get_retrieving_data()) {
                                            _ivFetchingData.setVisibility(View.VISIBLE);
                                            mEvent.get_attendance_delta(getApplicationContext());
                                        }
                                        else
                                            counter--;
                                    }

                                    if (counter == 1000 || counter == 2000 ||counter == 3000)
                                        mEvent.tcu_pulse(getApplicationContext());

                                    // Wraps so the next tick is 1 and the event data fetch
                                    // repeats.
                                    if (counter == 3000)
                                        counter = 0;

                                    if (!mEvent.get_sEvent().equals(""))
                                        thread_sleep = 10;

                                }   //-------------------------------End Run

                            });

                            // Sleeps the loop thread, not the UI thread.
                            Thread.sleep(thread_sleep);
                        }
                        catch (Exception e) {
                            // Any exception, including an interrupt, is logged and the loop keeps
                            // going.
                            Log.e("Exception MainActivity", "error: " + e.toString());
                        }
                    }  //while _bRefresh = true
                }   //run
            }).start();

        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }//--------------------------------End onStart

    /**
     * From the gate panel, back clears the gate, stops the loop and leaves. From the event panel
     * the task is only moved to the background, so the loop and scanning state survive.
     */
    @Override
    public void onBackPressed() {
        if (_clGate.getVisibility() == View.VISIBLE) {
            mEvent.set_bTCU_set(false);
            _bRefresh = false;
            super.onBackPressed();
        }
        else
            moveTaskToBack(true);
    }//--------------------------------End onBackPressed

    @Override
    protected void onStop() {
        try {
            super.onStop();
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }//--------------------------------End onStop

    @Override
    protected void onDestroy() {
        try {
            super.onDestroy();
            // The loop thread sees this after its current sleep and exits.
            _bRefresh = false;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }//--------------------------------End onDestroy
}

package za.co.zalrito.ticketscan.presentation;

import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelProvider;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import za.co.zalrito.ticketscan.CustomCursorAdapter_gate;
import za.co.zalrito.ticketscan.LoginActivity;
import za.co.zalrito.ticketscan.LookupActivity;
import za.co.zalrito.ticketscan.R;
import za.co.zalrito.ticketscan.data.remote.model.GateResponse;
import za.co.zalrito.ticketscan.domain.model.TicketConstants;
import za.co.zalrito.ticketscan.presentation.screens.gateselection.GateSelectionViewModel;
import za.co.zalrito.ticketscan.presentation.screens.main.MainState;
import za.co.zalrito.ticketscan.presentation.screens.main.MainViewModel;
import za.co.zalrito.ticketscan.presentation.screens.main.ScanResult;
import za.co.zalrito.ticketscan.presentation.screens.scanner.BarcodeScannerViewModel;
import za.co.zalrito.ticketscan.presentation.screens.stats.StatsActivity;

/**
 * Main scanning screen. It shows one of two panels: the gate picker (_clGate) until a gate is
 * chosen, then the event panel (_clEvent). Shared state lives in the ViewModels below, not in this
 * activity; their own loops sync the event data every 30 s and send the pulse every 10 s, and this
 * screen shows their state as it changes.
 */
public class MainActivity extends Hilt_MainActivity {

    /**
     * What these store, such as the gate, session and role, goes to the preferences, so it is
     * seen by every other screen.
     */
    private GateSelectionViewModel  mGateViewModel;
    private MainViewModel           mMainViewModel;
    private BarcodeScannerViewModel mScannerViewModel;

    private ConstraintLayout _clEvent, _clGate;
    private ImageView _ivFetchingData;
    private ImageView _ivOffline;
    private TextView _tvNo_Event, _tvVenue, _tvEvent, _tvEventDate, _tvQueue;
    private Button mbtEntry, mbtExit, mbtLookup;
    private TextView mtvScanMessage, mtvTicket_id;

    private Spinner mGate_Dropdown;
    private CustomCursorAdapter_gate adapter_gate;
    private Cursor event_cursor;
    private static final String TICKETADMIN = "TicketAdmin";
    private static final String ZONEMAN = "ZoneMan";
    private static final String ZONE = "Zone";
    private static final String TECHNICAL = "Technical";
    private static final String MANAGER = "Manager";

    public final static String SCANRESULT = "scan_result";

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

            mGateViewModel = new ViewModelProvider(this).get(GateSelectionViewModel.class);
            mMainViewModel = new ViewModelProvider(this).get(MainViewModel.class);
            mScannerViewModel = new ViewModelProvider(this).get(BarcodeScannerViewModel.class);

            // The scan message views may be missing from the layout; a null here is logged and the
            // rest of setup still runs.
            try {
                mtvScanMessage.setText("");
                mtvTicket_id.setText("");
            } catch (NullPointerException e) {
                e.printStackTrace();
            }

            // A long press on the venue name logs out. The ViewModel clears the session and the
            // gate; once that is stored, its state opens login (show_event_data).
            _tvVenue.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View V) {
                    Toast.makeText(getApplicationContext(), "Logout...", Toast.LENGTH_SHORT).show();
                    mMainViewModel.logout();
                    return true;
                }
            });

            // The gate list comes from GateSelectionViewModel, as a cursor with the columns the
            // adapter reads. After assign, the event panel shows once the ViewModel has stored
            // every gate field (navigateToMain).
            FlowLiveDataConversions.asLiveData(mGateViewModel.getState()).observe(this, state -> {
                if (adapter_gate == null && !state.getGates().isEmpty()) {
                    MatrixCursor gates = new MatrixCursor(new String[] {"_id", "sGate", "sEntry_exit", "sZoneMask", "sLockMode", "sGateId_csv"});
                    for (GateResponse gate : state.getGates())
                        gates.addRow(new Object[] {gate.getId(), gate.getName(), gate.getEntryExit(), gate.getZoneMask(), gate.getLockMode(), gate.getGateIdCsv()});
                    adapter_gate = new CustomCursorAdapter_gate(this, gates, 0);
                    mGate_Dropdown.setAdapter(adapter_gate);
                }
                if (state.getError() != null) {
                    Toast.makeText(getApplicationContext(), state.getError(), Toast.LENGTH_SHORT).show();
                    mGateViewModel.clearError();
                }
                if (state.getNavigateToMain()) {
                    _clEvent.setVisibility(View.VISIBLE);
                    _clGate.setVisibility(View.GONE);
                    setTitle(getResources().getString(R.string.app_name) + ":" + state.getSelectedGate().getName());
                }
            });

            // A stored gate shows the event panel: at once when the screen opens with one, else as
            // assign stores it. Each scan result is shown once, then cleared.
            FlowLiveDataConversions.asLiveData(mMainViewModel.getState()).observe(this, state -> {
                if (!state.getGateName().equals("")) {
                    _clGate.setVisibility(View.GONE);
                    _clEvent.setVisibility(View.VISIBLE);
                    setTitle(getResources().getString(R.string.app_name) + ":" + state.getGateName());
                }
                show_event_data(state);
                if (state.getScanResult() != null) {
                    post_scan_processing(state.getScanResult());
                    mMainViewModel.clearScanResult();
                }
            });

            // A finished scan goes on to MainViewModel, whose state shows it.
            FlowLiveDataConversions.asLiveData(mScannerViewModel.getState()).observe(this, state -> {
                if (state.getScanResult() != null) {
                    mMainViewModel.onScanResult(state.getScanResult().getTicketId(), state.getScanResult().getMessage(), state.getScanResult().isError());
                    mScannerViewModel.clearResult();
                }
            });

            // The rows are the ViewModel's gates in the same order, so the position picks the gate.
            mGate_Dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                    mGateViewModel.onGateSelected(mGateViewModel.getState().getValue().getGates().get(position));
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
                mScannerViewModel.setScanAction("ENTRY");
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.initiateScan();
            }
            else if (v.getId() == R.id.btExit) { //exit button
                //scan
                mScannerViewModel.setScanAction("EXIT");
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.initiateScan();
            }
            else if (v.getId() == R.id.btLookup) {
                // Lookup needs the server, so it is refused while offline.
                if (mMainViewModel.getState().getValue().isOnline()) {
                    open_lookup = new Intent(this, LookupActivity.class);
                    startActivity(open_lookup);
                }
                else
                    Toast.makeText(getApplicationContext(), "Connect online for lookup...", Toast.LENGTH_SHORT).show();
            }
            else if (v.getId() == R.id.btnStats) {
                startActivity(new Intent(this, StatsActivity.class));
            }
            else if (v.getId() == R.id.btnAssignGate) {
                // The ViewModel stores the selected gate; its state then shows the event panel.
                mGateViewModel.assignGate();
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }//--------------------------------End onClick

    @Override
    public void onActivityResult (int requestCode, int resultCode, Intent intent) {
        //retrieve scan result
        try {
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, intent);

            // A resultCode of 0 (RESULT_CANCELED) or a missing intent means no barcode, so the
            // result is ignored.
            if (resultCode != 0 && intent != null) {
                try {
                    //we have a result
                    String scanContent = scanningResult.getContents();

                    // The ViewModel parses the text, or the raw bytes of an accreditation, and
                    // processes the ticket; the result is shown when the state brings it.
                    mScannerViewModel.onBarcodeDetected(scanContent, scanningResult.getRawBytes());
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
     * Branch order matters. The logout check comes first; an empty event name means the stored
     * data has not arrived yet; only an active event shows scan buttons.
     */
    private void show_event_data(MainState state) {
        Intent open_login;

        try {
            _tvVenue.setText(state.getVenueName());
            _tvEvent.setText(state.getEventName());
            _tvEventDate.setText(state.getEventStart());

            if (state.isSyncing())
                _ivFetchingData.setVisibility(View.VISIBLE);
            else
                _ivFetchingData.setVisibility(View.INVISIBLE);

            // Online follows the ViewModel's pulse; the queue count is refreshed by each sync.
            if (state.isOnline())
                _ivOffline.setVisibility(View.GONE);
            else
                _ivOffline.setVisibility(View.VISIBLE);

            if (state.getQueueCount() == 0)
                _tvQueue.setVisibility(View.GONE);
            else {
                _tvQueue.setText(getString(R.string.offline_queue, String.valueOf(state.getQueueCount())));
                _tvQueue.setVisibility(View.VISIBLE);
            }

            if (state.isLoggedOut()) {
                open_login = new Intent(getApplicationContext(), LoginActivity.class);
                // NEW_TASK is needed because the activity is started from the application
                // context. CLEAR_TASK drops this screen from the back stack.
                open_login.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                getApplication().startActivity(open_login);
            }
            else if (state.getEventName().equals("")) {
                _tvNo_Event.setText("Downloading Event Data...");

            }
            else if (state.getHasActiveEvent()) {
                _tvNo_Event.setVisibility(View.GONE);

                // gate type: 62 entry only, 63 exit only, 64 entry and exit
                if (state.getEntryExit() == TicketConstants.MODE_ENTRY) {
                    mbtExit.setVisibility(View.GONE);
                    mbtEntry.setVisibility(View.VISIBLE);
                }
                else if (state.getEntryExit() == TicketConstants.MODE_EXIT) {
                    mbtExit.setVisibility(View.VISIBLE);
                    mbtEntry.setVisibility(View.GONE);
                }
                else if (state.getEntryExit() == TicketConstants.MODE_COMBO) {
                    mbtExit.setVisibility(View.VISIBLE);
                    mbtEntry.setVisibility(View.VISIBLE);
                }

                // The role comes after the gate type, so it can hide the scan buttons; roles not
                // listed here, such as Manager, keep the gate type's buttons.
                if (state.getRole().equals(TECHNICAL) || state.getRole().equals(TICKETADMIN)) {
                    mbtEntry.setVisibility(View.GONE);
                    mbtExit.setVisibility(View.GONE);
                    mbtLookup.setVisibility(View.VISIBLE);
                }
                else if (state.getRole().equals(ZONE)) {
                        mbtEntry.setVisibility(View.GONE);
                        mbtExit.setVisibility(View.GONE);
                        mbtLookup.setVisibility(View.GONE);
                    }
                    else if(state.getRole().equals(ZONEMAN)) {
                        mbtEntry.setVisibility(View.GONE);
                        mbtExit.setVisibility(View.GONE);
                        mbtLookup.setVisibility(View.VISIBLE);

                    }
            }
            else {
                _tvNo_Event.setVisibility(View.VISIBLE);
                _tvNo_Event.setText("No Event Running");

                if (state.getRole().equals(TICKETADMIN))
                    ;
                else if (state.getRole().equals(TECHNICAL))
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
    private void post_scan_processing(ScanResult scanResult) {
        mtvScanMessage.setText(scanResult.getMessage());
        mtvTicket_id.setText(String.valueOf(scanResult.getTicketId()));

        if (scanResult.isError()) {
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
     * From the gate panel, back leaves (no gate is stored before assign). From the event panel
     * the task is only moved to the background, so the ViewModels' loops and scanning state
     * survive.
     */
    @Override
    public void onBackPressed() {
        if (_clGate.getVisibility() == View.VISIBLE) {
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
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }//--------------------------------End onDestroy
}

/*
 * Keeps one ticket's history screen in step with two ViewModels: LookupViewModel holds the ticket
 * id, history rows, force-out permission and errors, and BarcodeScannerViewModel holds the result
 * of a scan. Clicks and the scanner's activity result feed those ViewModels. Their state comes
 * back as LiveData observed in onCreate, and show_scan and show_lookup redraw from it. show_scan
 * sets mTicket_type before handing the id to the lookup ViewModel, so the title shows the type the
 * barcode gave.
 */
package za.co.zalrito.ticketscan;

import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelProvider;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import za.co.zalrito.ticketscan.data.remote.model.ActionHistoryItem;
import za.co.zalrito.ticketscan.domain.model.TicketConstants;
import za.co.zalrito.ticketscan.presentation.screens.lookup.LookupState;
import za.co.zalrito.ticketscan.presentation.screens.lookup.LookupViewModel;
import za.co.zalrito.ticketscan.presentation.screens.scanner.BarcodeScannerState;
import za.co.zalrito.ticketscan.presentation.screens.scanner.BarcodeScannerViewModel;
import za.co.zalrito.ticketscan.presentation.screens.scanner.ScanResult;

/**
 * Shows the history of one ticket. The ticket can be typed or scanned, and TicketAdmin or
 * Technical roles can force it to the out state. LookupViewModel does the requests.
 */
public class LookupActivity extends Hilt_LookupActivity  {

    private Button mbtForce_out;
    private EditText metTicketId;
    private ListView mlvAction;

    private String Ticket_label;

    private CustomCursorAdapter_lookup adapter_lookup;
    private LookupViewModel mLookupViewModel;
    private BarcodeScannerViewModel mScannerViewModel;
    /**
     * mTicket_type is set only by a scan and keeps its value for typed lookups; mTicket_id is the
     * id last written into the field, starting at 0 so the first positive id is always written.
     */
    private int mTicket_type, mTicket_id;

    /**
     * Title prefix; it keeps its last value when mTicket_type matches none of the three constants
     * checked in show_lookup.
     */
    String sType = "Spectator";    

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_lookup);

            mlvAction    = (ListView) findViewById(R.id.lvAction);
            mbtForce_out = (Button)   findViewById(R.id.btForceOut);
            metTicketId  = (EditText) findViewById(R.id.etTicketId);

            Ticket_label = "Ticket Lookup";
            this.setTitle(Ticket_label);

            // Hidden until a lookup runs. show_lookup makes it visible.
            mlvAction.setVisibility(View.GONE);
            // The adapter starts with no cursor; show_lookup gives it a new one on every state,
            // and changeCursor closes the previous cursor.
            adapter_lookup = new CustomCursorAdapter_lookup(this, null, 0);
            mlvAction.setAdapter(adapter_lookup);

            // Opens on the last ticket looked up or scanned: the ViewModel reads it and looks it
            // up straight away.
            mLookupViewModel  = new ViewModelProvider(this).get(LookupViewModel.class);
            mScannerViewModel = new ViewModelProvider(this).get(BarcodeScannerViewModel.class);
            // Both observers are tied to this activity's lifecycle, so they receive state only
            // while it is started and are removed when it is destroyed.
            FlowLiveDataConversions.asLiveData(mLookupViewModel.getState()).observe(this, this::show_lookup);
            FlowLiveDataConversions.asLiveData(mScannerViewModel.getState()).observe(this, this::show_scan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dispatches on the clicked view's id; each id matches one branch, so a click does one action.
     */
    public void onClick(View v)
    {
        try {
            if (v.getId() == R.id.btForceOut) {
                mLookupViewModel.forceTicketOut();
                // The toast appears at once, whatever the outcome of the request; the history is
                // looked up again after it.
                Toast toast = Toast.makeText(getApplicationContext(), "Force " + mLookupViewModel.getState().getValue().getTicketId() + " to out state", Toast.LENGTH_SHORT);
                toast.show();
            }
            if (v.getId() == R.id.btBack) {
                finish();
            }
            if (v.getId() == R.id.btScan) {
                // Marks the scan as a lookup for the scanner ViewModel; the barcode comes back
                // through onActivityResult.
                mScannerViewModel.setScanAction("LOOKUP");
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.initiateScan();
            }
            if (v.getId() == R.id.btLookup) {
                // Empty or non-numeric input becomes 0, which the ViewModel refuses with its
                // message.
                mLookupViewModel.onTicketIdChanged(metTicketId.getText().toString());
                ticket_lookup();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            IntentResult scanningResult = IntentIntegrator.parseActivityResult(
                    requestCode, resultCode, intent);
            // resultCode 0 is Activity.RESULT_CANCELED, so a cancelled scan, or one with no
            // intent, never reaches the ViewModel.
            if (resultCode != 0 && intent != null) {
                // Parsed in LOOKUP mode: show_scan looks the ticket up.
                mScannerViewModel.onBarcodeDetected(scanningResult.getContents(), scanningResult.getRawBytes());
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Asks the ViewModel to look up the id it already holds, then drops focus from the id field
     * and hides the soft keyboard from its window.
     */
    private void ticket_lookup() {
        try {
            mLookupViewModel.lookupTicket();

            metTicketId.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(metTicketId.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A scanned ticket is looked up with the type the scan read; a faulty code shows its message.
     */
    private void show_scan(BarcodeScannerState state) {
        ScanResult result = state.getScanResult();
        if (result == null) return;
        // The result is cleared before it is used, so a state delivered again, as LiveData does
        // when an observer restarts, does not repeat the lookup or toast.
        mScannerViewModel.clearResult();
        // An id of 0 or less marks a code that gave no ticket; its message is shown instead.
        if (result.getTicketId() > 0) {
            mTicket_type = result.getTicketType();
            mLookupViewModel.setTicketId(result.getTicketId());
        }
        else
            Toast.makeText(getApplicationContext(), result.getMessage(), Toast.LENGTH_SHORT).show();
    }

    private void show_lookup(LookupState state) {
        try {
            // With id 0 nothing has been looked up, so the title, field and list visibility are
            // left as they are; the rows and button below are still refreshed.
            if (state.getTicketId() > 0) {
                if (mTicket_type == TicketConstants.TICKET_TYPE_ACCRD)    sType = "Accreditation";
                if (mTicket_type == TicketConstants.TICKET_TYPE_SERVICE)  sType = "Service";
                if (mTicket_type == TicketConstants.TICKET_TYPE_PUBLIC)   sType = "Spectator";

                Ticket_label = sType + ": " + state.getTicketId();
                this.setTitle(Ticket_label);

                // The field follows the ticket looked up, and is left alone while it stays the same.
                if (state.getTicketId() != mTicket_id) {
                    mTicket_id = state.getTicketId();
                    // Looking up 1234 writes "1234"; a later state still holding 1234 keeps
                    // whatever the user has typed since.
                    metTicketId.setText(String.valueOf(mTicket_id));
                }

                mlvAction.setVisibility(View.VISIBLE);
            }

            // CursorAdapter needs an "_id" column; each row's id is its position, since getCount()
            // before addRow gives 0, 1, 2 and so on.
            MatrixCursor history = new MatrixCursor(new String[] {"_id", "sDate_Time", "sAction", "sGate", "sMode"});
            for (ActionHistoryItem item : state.getTickets())
                history.addRow(new Object[] {history.getCount(), item.getDateTime(), item.getAction(), item.getGate(), item.getMode()});
            adapter_lookup.changeCursor(history);

            // Follows the role the ViewModel read.
            if (state.getCanForceOut())
                mbtForce_out.setVisibility(View.VISIBLE);
            else
                mbtForce_out.setVisibility(View.GONE);

            // clearError takes the message out of the state, so the toast shows once rather than
            // on every later state.
            if (state.getErrorMessage() != null) {
                Toast.makeText(getApplicationContext(), state.getErrorMessage(), Toast.LENGTH_LONG).show();
                mLookupViewModel.clearError();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package za.co.zalrito.ticketscan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

/**
 * Shows the history of one ticket. The ticket can be typed or scanned, and TicketAdmin or
 * Technical roles can force it to the out state.
 */
public class LookupActivity extends Hilt_LookupActivity  {

    private Button mbtForce_out;
    private EditText metTicketId;
    private ListView mlvAction;

    private String Ticket_label;

    private CustomCursorAdapter_lookup adapter_lookup;
    private comms_manager comms_get_attendance;
    private comms_manager comms_force_ticket_out;
    private application mApplication = application.getInstance();
    private event mEvent = event.getInstance();
    private Context ctxt;
    
    /**
     * Default label. It is kept between lookups, so a type code that matches none of the checks
     * shows the last label set.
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

            // Hidden until a lookup runs. ticket_lookup makes it visible.
            mlvAction.setVisibility(View.GONE);

            // Opens on the ticket already held in mEvent and looks it up straight away.
            metTicketId.setText(String.valueOf(mEvent.get_iCurrent_ticket_id()));

            ticket_lookup();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onClick(View v)
    {
        try {
            if (v.getId() == R.id.btForceOut) {
                force_ticket_out();
                // The toast appears once force_ticket_out returns, whatever the outcome of the
                // request.
                Toast toast = Toast.makeText(getApplicationContext(), "Force " + mEvent.get_iCurrent_ticket_id() + " to out state", Toast.LENGTH_SHORT);
                toast.show();
            }
            if (v.getId() == R.id.btBack) {
                finish();
            }
            if (v.getId() == R.id.btScan) {
                mEvent.set_cAction('O');
                IntentIntegrator scanIntegrator = new IntentIntegrator(this);
                scanIntegrator.initiateScan();
            }
            if (v.getId() == R.id.btLookup) {
                String sTicket = metTicketId.getText().toString();
                // Empty input is ignored. Non-numeric text makes parseInt throw, which is caught
                // below, and the current ticket id stays unchanged.
                if (!sTicket.isEmpty()) {
                    mEvent.set_iCurrent_ticket_id(Integer.parseInt(sTicket));
                    ticket_lookup();
                }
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
            // 0 is RESULT_CANCELED. A cancelled scan or missing data leaves the field and the last
            // lookup as they were.
            if (resultCode != 0 && intent != null) {
                String scanContent = scanningResult.getContents();
                mEvent.extractTicketId(scanContent);

                metTicketId.setText(String.valueOf(mEvent.get_iCurrent_ticket_id()));

                ticket_lookup();
            } 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void ticket_lookup() {
        try {
            // Ticket type codes map to labels. Only these three codes change sType.
            if (mEvent.get_iTicket_type() == 158)  sType = "Accreditation";
            if (mEvent.get_iTicket_type() == 84)   sType = "Service";
            if (mEvent.get_iTicket_type() == 82)   sType = "Spectator";

            Ticket_label = sType + ": " + mEvent.get_iCurrent_ticket_id();
            this.setTitle(Ticket_label);

            mlvAction.setVisibility(View.VISIBLE);

            // force_ticket_out uses ctxt, so it relies on at least one lookup having run. onCreate
            // always runs one.
            ctxt = this;
            comms_get_attendance = new comms_manager(ctxt);
            comms_get_attendance.set_action("ticket_lookup");
            comms_get_attendance.set_method("POST");
            comms_get_attendance.add_params("v", String.valueOf(mEvent.get_iVenue_id()));
            comms_get_attendance.add_params("s", mApplication.get_sSession());
            comms_get_attendance.add_params("t", String.valueOf(mEvent.get_iCurrent_ticket_id()));
            comms_get_attendance.set_adapter_lookup(adapter_lookup);
            comms_get_attendance.set_lookup_listview(mlvAction);
            comms_get_attendance.set_dialog_message("Retrieving ticket history...");
            comms_get_attendance.set_url(mEvent.get_sVenue_server_ip() + "index.php?action=ticket_lookup");
            comms_get_attendance.execute();

            // Checked on every lookup, so the button follows the current role.
            if (mEvent.get_sRole().equals("TicketAdmin") || mEvent.get_sRole().equals("Technical"))
                mbtForce_out.setVisibility(View.VISIBLE);
            else
                mbtForce_out.setVisibility(View.GONE);

            // The keyboard is dropped after each lookup so the history list is not covered.
            metTicketId.clearFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

            imm.hideSoftInputFromWindow(metTicketId.getWindowToken(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void force_ticket_out() {
        try {
            comms_force_ticket_out = new comms_manager(ctxt);
            comms_force_ticket_out.set_action("force_ticket_out");
            comms_force_ticket_out.set_method("POST");
            comms_force_ticket_out.add_params("v", String.valueOf(mEvent.get_iVenue_id()));
            comms_force_ticket_out.add_params("s", mApplication.get_sSession());
            comms_force_ticket_out.add_params("t", String.valueOf(mEvent.get_iCurrent_ticket_id()));
            comms_force_ticket_out.set_dialog_message("");
            comms_force_ticket_out.set_url(mEvent.get_sVenue_server_ip() + "index.php?action=force_ticket_out");
            comms_force_ticket_out.execute();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

package za.co.zalrito.ticketscan;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Login screen. It prefills stored credentials, fetches the venue list into the spinner, and sends
 * the selected venue id with the login attempt.
 */
public class LoginActivity extends Hilt_LoginActivity
{
    private EditText usernameEditText;
    private EditText passwordEditText;
    private CustomCursorAdapter_venue adapter_venue;
    private Spinner venue_dropdown;
    private Context ActivityContext;
    private application mApplication = application.getInstance();
    private event mEvent = event.getInstance();
    private myDb mDb     = myDb.getInstance();
    private comms_manager comms_get_venues;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_login);
            String heading = "Login to Ticket Scan";
            this.setTitle(heading);

            usernameEditText = (EditText) findViewById(R.id.editTextUsername);
            passwordEditText = (EditText) findViewById(R.id.editTextPassword);
            usernameEditText.setText(mDb.get_username());
            passwordEditText.setText(mDb.get_password());

            // Setup venue dropdown.
            venue_dropdown   = (Spinner)      findViewById(R.id.spinnerVenue);
            ActivityContext  = this;
            venue_dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                    // The position argument is not used. Name and id come from wherever
                    // mEvent.mcVenueList is currently positioned.
                    mEvent.set_sVenue(mEvent.mcVenueList.getString(mEvent.mcVenueList.getColumnIndex("sVenue")));
                    mEvent.set_iVenue_id_selected(mEvent.mcVenueList.getInt(mEvent.mcVenueList.getColumnIndex("_id")));
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0){}
            });

            // Get venue list
            comms_get_venues = new comms_manager(ActivityContext);
            // The listener is attached before the venue request starts, so selections from the
            // fetched list reach mEvent.
            comms_get_venues.set_action("get_venues");
            comms_get_venues.set_method("GET");
            comms_get_venues.add_params("iid", mApplication.get_sInstallation());
            comms_get_venues.add_params("action", "get_venues");
            comms_get_venues.set_adapter_venue(adapter_venue);
            comms_get_venues.set_dialog_message("Retrieving venues, please wait...");
            comms_get_venues.set_venue_dropdown(venue_dropdown);
            comms_get_venues.set_url("https://acs.venues.example/gng/index.php");
            comms_get_venues.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void onLoginClick(View view)
    {
        try {
            String username = String.valueOf(usernameEditText.getText());
            String password = String.valueOf(passwordEditText.getText());
            // Cleared before every attempt so a value from an earlier login is not carried into
            // this one.
            mEvent.set_bTCU_set(false);
            // The venue id is whatever the spinner listener last stored. Without a selection
            // event, the value already held in mEvent is sent.
            mEvent.login_attempt(ActivityContext, mEvent.get_iVenue_id_selected(), username, password, mApplication.get_sInstallation());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

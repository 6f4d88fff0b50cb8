package za.co.zalrito.ticketscan;

import android.content.Context;
import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.lifecycle.FlowLiveDataConversions;
import androidx.lifecycle.ViewModelProvider;

import java.util.List;

import za.co.zalrito.ticketscan.data.remote.model.VenueResponse;
import za.co.zalrito.ticketscan.presentation.MainActivity;
import za.co.zalrito.ticketscan.presentation.screens.login.LoginState;
import za.co.zalrito.ticketscan.presentation.screens.login.LoginViewModel;

/**
 * Login screen. It prefills stored credentials, fetches the venue list into the spinner, and sends
 * the selected venue id with the login attempt; LoginViewModel does the work.
 */
public class LoginActivity extends Hilt_LoginActivity
{
    private EditText usernameEditText;
    private EditText passwordEditText;
    private CustomCursorAdapter_venue adapter_venue;
    private Spinner venue_dropdown;
    private Context ActivityContext;
    private LoginViewModel mViewModel;
    private List<VenueResponse> mVenues;
    private String mShownUsername = "", mShownPassword = "";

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
            mViewModel = new ViewModelProvider(this).get(LoginViewModel.class);

            // Setup venue dropdown.
            venue_dropdown   = (Spinner)      findViewById(R.id.spinnerVenue);
            ActivityContext  = this;
            venue_dropdown.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
                @Override
                public void onItemSelected(AdapterView<?> parent, View view, int position, long id){
                    // The rows are mVenues in order.
                    mViewModel.onVenueSelected(mVenues.get(position));
                }
                @Override
                public void onNothingSelected(AdapterView<?> arg0){}
            });

            // Get venue list: the ViewModel fetches it (retrying while offline), then the stored
            // credentials and venue.
            FlowLiveDataConversions.asLiveData(mViewModel.getState()).observe(this, this::show_state);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills the venue rows once per list, follows the ViewModel's venue and stored credentials,
     * shows each message once, and opens the main screen after a login.
     */
    private void show_state(LoginState state)
    {
        if (state.getVenues() != mVenues) {
            mVenues = state.getVenues();
            MatrixCursor venues = new MatrixCursor(new String[] {"_id", "sVenue", "sOffline"});
            for (VenueResponse venue : mVenues)
                venues.addRow(new Object[] {venue.getId(), venue.getName(), venue.getOffline()});
            if (adapter_venue == null) {
                adapter_venue = new CustomCursorAdapter_venue(ActivityContext, venues, 0);
                venue_dropdown.setAdapter(adapter_venue);
            }
            else
                adapter_venue.changeCursor(venues);
        }
        int position = mVenues.indexOf(state.getSelectedVenue());
        if (position >= 0 && position != venue_dropdown.getSelectedItemPosition())
            venue_dropdown.setSelection(position);

        if (!state.getUsername().equals(mShownUsername)) {
            mShownUsername = state.getUsername();
            usernameEditText.setText(mShownUsername);
        }
        if (!state.getPassword().equals(mShownPassword)) {
            mShownPassword = state.getPassword();
            passwordEditText.setText(mShownPassword);
        }

        if (state.getErrorMessage() != null) {
            Toast.makeText(getApplicationContext(), state.getErrorMessage(), Toast.LENGTH_LONG).show();
            mViewModel.clearError();
        }
        if (state.getEventsLoaded()) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Closes the venue rows' cursor.
        if (adapter_venue != null)
            adapter_venue.changeCursor(null);
    }

    public void onLoginClick(View view)
    {
        try {
            String username = String.valueOf(usernameEditText.getText());
            String password = String.valueOf(passwordEditText.getText());
            // The venue is the one the ViewModel holds: the spinner's, else the stored or first one.
            mViewModel.onUsernameChanged(username);
            mViewModel.onPasswordChanged(password);
            mViewModel.login();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

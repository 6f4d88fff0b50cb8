package za.co.zalrito.ticketscan;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Binds ticket-history rows (columns sDate_Time, sAction, sGate, sMode) to lookup_row. Each bind
 * looks the four views up again by id.
 */
public class CustomCursorAdapter_lookup extends CursorAdapter {

        public CustomCursorAdapter_lookup(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        try {
            return LayoutInflater.from(context).inflate(R.layout.lookup_row, parent, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Null is returned only when inflating the layout threw.
        return null;
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        try {
        TextView tvDateTime = (TextView) view.findViewById(R.id.tvDateTime);
        TextView tvAction = (TextView) view.findViewById(R.id.tvAction);
        TextView tvGate = (TextView) view.findViewById(R.id.tvGate);
        TextView tvMode = (TextView) view.findViewById(R.id.tvMode);
        // Extract properties from cursor
        String sDateTime = cursor.getString(cursor.getColumnIndex("sDate_Time"));
        String sAction = cursor.getString(cursor.getColumnIndex("sAction"));
        String sGate = cursor.getString(cursor.getColumnIndex("sGate"));
        String sMode = cursor.getString(cursor.getColumnIndex("sMode"));
        // Populate fields with extracted properties
        tvDateTime.setText(sDateTime);
        tvAction.setText(sAction);
        tvGate.setText(sGate);
        // Only mode "3" or "1" shows the offline-mode label. Any other value sets empty text, so a
        // reused row never keeps the label from an earlier row.
        if (sMode.equals("3") || sMode.equals("1"))   sMode = context.getString(R.string.lookup_offlinemode);
        else sMode = "";
        tvMode.setText(sMode);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

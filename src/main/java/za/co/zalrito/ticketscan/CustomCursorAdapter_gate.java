package za.co.zalrito.ticketscan;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.TextView;

/**
 * Binds gate rows to gate_row, showing the gate name of each row.
 */
public class CustomCursorAdapter_gate extends CursorAdapter {

    public CustomCursorAdapter_gate(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.gate_row, parent, false);
            // The holder caches the gate view once per inflated row; bindView reads it back from
            // the tag.
            ViewsHolder holder = new ViewsHolder();
            holder.gate = (TextView)v.findViewById(R.id.tvGate);
            v.setTag(holder);
            return v;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // The bindView method is used to bind all data to a given view
    // such as setting the text on a TextView.
    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Find fields to populate in inflated template
        try {
            ViewsHolder holder = (ViewsHolder)view.getTag();
            // Extract properties from cursor
            String sGate = cursor.getString(cursor.getColumnIndex("sGate"));
            // Populate fields with extracted properties
            holder.gate.setText(sGate);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Filled in newView and stored as the row view's tag.
     */
    class ViewsHolder {
        TextView gate;
    }
}

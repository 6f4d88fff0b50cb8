package za.co.zalrito.ticketscan;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Binds venue rows to venue_row, showing either the online or the offline icon for each venue.
 */
public class CustomCursorAdapter_venue extends CursorAdapter {

    public CustomCursorAdapter_venue(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }

    // The newView method is used to inflate a new view and return it,
    // you don't bind any data to the view at this point.
    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        try {
            View v = LayoutInflater.from(context).inflate(R.layout.venue_row, parent, false);
            // The holder caches the three views once per inflated row. bindView reads them back
            // from the tag, so the tag must be set before the view is returned.
            ViewsHolder holder = new ViewsHolder();
            holder.venue = (TextView)v.findViewById(R.id.tvVenue);
            holder.ivOffline = (ImageView) v.findViewById(R.id.ivOffline);
            holder.ivOnline = (ImageView) v.findViewById(R.id.ivOnline);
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
            String sVenue = cursor.getString(cursor.getColumnIndex("sVenue"));
            String sOffline = cursor.getString(cursor.getColumnIndex("sOffline"));

            // Only "0" shows the online icon. Any other value shows the offline one. Both icons
            // are set on every bind because rows are reused.
            if (sOffline.equals("0")) {
                holder.ivOnline.setVisibility(view.VISIBLE);
                holder.ivOffline.setVisibility(view.GONE);
            }
            else {
                holder.ivOnline.setVisibility(view.GONE);
                holder.ivOffline.setVisibility(view.VISIBLE);
            }
            // Populate fields with extracted properties
            holder.venue.setText(sVenue);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }    

    /**
     * Filled in newView and stored as the row view's tag.
     */
    class ViewsHolder {
        TextView  venue;
        ImageView ivOnline;
        ImageView ivOffline;
    }
}

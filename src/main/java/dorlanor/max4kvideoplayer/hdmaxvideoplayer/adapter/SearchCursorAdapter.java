/*
 * Fills video search rows from a MediaStore cursor, showing each row's title and a thumbnail
 * loaded from its file path. Normal rows (newView, then bindView) and dropdown rows both go
 * through getView. The cursor must hold TITLE and DATA columns.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer.adapter;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.R;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.app.MyApp;
import dorlanor.max4kvideoplayer.hdmaxvideoplayer.utils.MyImageUtil;

public class SearchCursorAdapter extends SimpleCursorAdapter {
    protected Context ctx;
    protected LayoutInflater mInflater;
    private static int sLayout = R.layout.row_search_video;
    private final MyImageUtil mMyImageUtil;

    public SearchCursorAdapter(Context context, Cursor cur, String[] from, int[] to) {
        super(context, sLayout, cur, from, to, 0);
        ctx = context;
        mInflater = LayoutInflater.from(context);
        mMyImageUtil = MyApp.getInstance().getMyImageUtil();
    }

    @Override
    public View newView(Context ctx, Cursor cursor, ViewGroup parent) {
        return mInflater.inflate(sLayout, null);
    }

    @Override
    public void bindView(View v, Context context, Cursor c) {
        // super.bindView applies the from/to mapping first, so the title and thumbnail that
        // getView sets afterwards override it.
        super.bindView(v, context, c);
        getView(v, c);
    }

    private View getView(View row, Cursor cursor) {
        TextView titleView = row.findViewById(R.id.title);
        ImageView thumbnail = row.findViewById(R.id.thumbnail);

        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.TITLE));
        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));

        titleView.setText(title);
        // Cleared first so a reused row never shows the previous video's thumbnail while the new
        // one loads.
        thumbnail.setImageBitmap(null);
        mMyImageUtil.loadImageLocalVideo(path, thumbnail);
        return row;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        View row = mInflater.inflate(sLayout, parent, false);
        // getItem moves the cursor to this position before getView reads it, and a new row is
        // inflated on every call.
        Cursor cursor = (Cursor) getItem(position);
        return getView(row, cursor);
    }
}

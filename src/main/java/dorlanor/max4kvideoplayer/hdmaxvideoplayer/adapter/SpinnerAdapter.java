/*
 * Supplies spinner rows for an array of string labels, with one layout for the closed spinner and
 * another for its dropdown. Both go through getCustomView, which puts the label into the view with
 * id text.
 */
package dorlanor.max4kvideoplayer.hdmaxvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.R;

public class SpinnerAdapter extends ArrayAdapter<String> {

    private Context context;
    private LayoutInflater inflater;
    private PageType mPageType;
    private static int sLayoutDropdown = R.layout.simple_spinner_dropdown_item;
    private static int sLayout = R.layout.simple_spinner_item;

    public enum PageType {
        FAVORITE, FOLDERS, VIDEOS
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayoutDropdown, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    public SpinnerAdapter(Context context, String[] labels, PageType pageType) {
        // The base adapter keeps the labels, so getItem(position) returns labels[position].
        super(context, sLayout, labels);
        this.context = context;
        mPageType = pageType;
        inflater =(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so the given layout
        // must contain a TextView with id text.
        View row = inflater.inflate(layout, parent, false);
        TextView label = row.findViewById(R.id.text);
        label.setText(getItem(position));
        return row;
    }

}

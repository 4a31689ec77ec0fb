package dorlanor.max4kvideoplayer.hdmaxvideoplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import dorlanor.max4kvideoplayer.hdmaxvideoplayer.R;

/**
 * String adapter whose closed and drop-down layouts both need a TextView with id text.
 */
public class SpinnerAdapter extends ArrayAdapter<String> {

    private Context activity;
    private LayoutInflater inflater;
    private PageType mPageType;
    private static int sLayouDropdown = R.layout.simple_spinner_dropdown_item;
    private static int sLayout = R.layout.simple_spinner_item;

    public enum PageType {
        FAVORITE, FOLDERS, VIDEOS
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayouDropdown, position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(sLayout, position, convertView, parent);
    }

    public SpinnerAdapter(Context activ, String[] tab, PageType t) {
        // ArrayAdapter receives sLayout, but its own inflation is bypassed because getView is
        // overridden.
        super(activ, sLayout, tab);
        activity = activ;
        mPageType = t;
        inflater =(LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public View getCustomView(int layout, int position, View convertView, ViewGroup parent) {
        // Inflates a new row on every call rather than reusing convertView.
        View row = inflater.inflate(layout, parent, false);
        TextView label = row.findViewById(R.id.text);
        label.setText(getItem(position));
        return row;
    }

}

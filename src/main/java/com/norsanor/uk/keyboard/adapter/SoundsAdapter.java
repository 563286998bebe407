/*
 * Shows a list of sound choices where each row displays an entry from names and shows a check icon
 * only when the sound stored in SessionManager equals the entry at the same index in values. So
 * names supplies the visible labels and values the stored identifiers, read in parallel by
 * position. Rows are inflated once, and a ViewHolder kept in the view's tag lets recycled rows
 * skip the findViewById lookups.
 */
package com.norsanor.uk.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.SessionManager;

public class SoundsAdapter extends BaseAdapter {

    /**
     * names and values are parallel arrays: getCount uses names.length while getView reads values
     * at the same position, so values needs at least as many entries as names.
     */
    public String[] names, values ;
    public Context context;
    public SessionManager sessionManager;

    public SoundsAdapter(Context context, String[] names, String[] values) {
        this.names = names;
        this.values = values;

        this.context = context;
        sessionManager = new SessionManager(context);
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        // A null view means no recycled row is available, so a row is inflated and its holder
        // attached; otherwise the holder saved in the tag is reused.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.sounds_item, null);
            holder = new ViewHolder();

            holder.checkIcon = view.findViewById(R.id.checked);
            holder.nameView = view.findViewById(R.id.tv_soundName);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.nameView.setText(names[position]);

        // The match is against values, not the display name, so row 2 is checked only when
        // getSoundName() equals values[2]; every other row hides its icon so a recycled row
        // doesn't keep a stale check.
        if (sessionManager.getSoundName().equals(values[position])){
            holder.checkIcon.setVisibility(View.VISIBLE);
        }
        else  {
            holder.checkIcon.setVisibility(View.GONE);
        }

        return view;
    }

    public class ViewHolder {
        public TextView nameView;
        public ImageView checkIcon;
    }

}

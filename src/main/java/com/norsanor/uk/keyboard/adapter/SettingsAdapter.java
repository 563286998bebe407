/*
 * Builds settings menu rows, each an icon and label tinted with the saved foreground color. The
 * icons array sets the row count through ArrayAdapter, and labels is indexed by the same position.
 */
package com.norsanor.uk.keyboard.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.SessionManager;
import com.squareup.picasso.Picasso;

public class SettingsAdapter extends ArrayAdapter<Integer> {
    public final Integer[] icons;
    public final String[] labels;
    public Context context;
    public SessionManager session;

    public SettingsAdapter(Context context, Integer[] icons, String[] labels) {
        // Passing icons to super makes getCount return icons.length, so labels needs at least that
        // many entries.
        super(context, R.layout.layout_settings_menu, icons);
        this.icons = icons;
        this.labels = labels;
        this.context = context;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh SessionManager is created on every getView, so each newly built row reads the
        // current foreground color.
        session = new SessionManager(context);

        // Text, icon and tint are applied only when a new row is inflated; a view passed back in
        // is returned as it is.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_settings_menu, null);
            ImageView imageView = view.findViewById(R.id.iv_image);
            TextView textView = view.findViewById(R.id.tv_text);
            textView.setText(labels[position]);
            // Color.parseColor throws IllegalArgumentException for unrecognised strings, so the
            // stored foreground value must be a color string such as #RRGGBB.
            textView.setTextColor(Color.parseColor(session.getForegroundColor()));
            Picasso.with(context).load(icons[position]).into(imageView);
            // SRC_ATOP paints the color only over the icon's opaque pixels, keeping its shape and
            // transparency.
            imageView.setColorFilter(Color.parseColor(session.getForegroundColor()), PorterDuff.Mode.SRC_ATOP);
        }
        return view;
    }
}

package com.norsanor.uk.keyboard.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.SessionManager;

/**
 * Font picker. fontPaths, labels and typefaces are parallel arrays, and the row count comes from
 * typefaces, so the other two must be at least that long.
 */
public class FontsAdapter extends BaseAdapter {

    public Typeface[] typefaces;
    public String[] labels;
    public Context context;
    public String[] fontPaths;
    public SessionManager session;

    public FontsAdapter( String[] fontPaths,String[] labels,Typeface[] typefaces, Context context) {
        this.fontPaths = fontPaths;
        this.labels = labels;
        this.typefaces = typefaces;
        this.context = context;
        this.session = new SessionManager(this.context);
    }


    @Override
    public int getCount() {
        return typefaces.length;
    }


    @Override
    public Object getItem(int i) {
        // getItem returns null and getItemId returns 0, so callers have to use the position to
        // find the font.
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        FontHolder fontHolder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.fonts_list, null);
            fontHolder = new FontHolder();
            fontHolder.checkMark = view.findViewById(R.id.checked);
            fontHolder.nameText = view.findViewById(R.id.tv_fontName);

            view.setTag(fontHolder);
        } else {
            fontHolder = (FontHolder) view.getTag();
        }

        fontHolder.nameText.setText(labels[i]);
        fontHolder.nameText.setTypeface(typefaces[i]);

        // The saved font is compared with fontPaths, not labels, so the stored value must match
        // the entries in fontPaths exactly.
        if (session.getFont().equals(fontPaths[i])){
            fontHolder.checkMark.setVisibility(View.VISIBLE);

        }else{
            fontHolder.checkMark.setVisibility(View.GONE);
        }


        return view;

    }

    public class FontHolder{
        public TextView nameText;
        public ImageView checkMark;
    }


}

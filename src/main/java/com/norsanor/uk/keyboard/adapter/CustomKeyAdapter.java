/*
 * Lists key styles by drawable name. Each name in keys is resolved to a drawable at display time,
 * and a check mark is shown on the row whose name equals the session's saved normal key color.
 */
package com.norsanor.uk.keyboard.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.SessionManager;

public class CustomKeyAdapter extends BaseAdapter implements ListAdapter {

    public String[] keys;
    public Context context = null;
    public SessionManager session;

    public CustomKeyAdapter(Context context, String[] keys) {
        this.context = context;
        this.keys = keys;
        // One SessionManager is kept for the adapter, but the saved color is read on each getView,
        // so notifyDataSetChanged is enough to move the check mark after a change.
        this.session = new SessionManager(this.context);
    }

    @Override
    public int getCount() {
        return keys.length;
    }

    @Override
    public Object getItem(int i) {
        return keys[i];
    }

    @Override
    public long getItemId(int i) {
        // Unlike the other adapters, the id is the position.
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (view == null) {
            view = View.inflate(context,R.layout.keys_list,null);
            viewHolder = new ViewHolder();
            viewHolder.keyIcon = view.findViewById(R.id.iv_key);
            viewHolder.checkMark = view.findViewById(R.id.checked);
            view.setTag(viewHolder);

        }else {
            viewHolder = (ViewHolder) view.getTag();
        }

        // getIdentifier returns 0 when no drawable with that name exists in this package, so names
        // in keys must match drawable resource names exactly.
        viewHolder.keyIcon.setImageResource(context.getResources().getIdentifier(keys[i], "drawable", context.getPackageName()));

        // The saved value is compared with the raw key string, so the stored preference and the
        // entries in keys must use the same names.
        if (session.getNormalKeyColor().equals(keys[i])){
            viewHolder.checkMark.setVisibility(View.VISIBLE);

        }else{
            viewHolder.checkMark.setVisibility(View.GONE);
        }


        return view;
    }

    public class ViewHolder{
        public ImageView keyIcon,checkMark;
    }
}

/*
 * Shows theme preview images through Picasso and marks the one whose paired key equals the saved
 * background color. The count comes from the images array while keys come from the colorKeys list,
 * so colorKeys must have at least images.length entries. Binding follows the same holder pattern
 * as ImagePaletteAdapter.
 */
package com.norsanor.uk.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.SessionManager;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ImagesThemesAdapter extends BaseAdapter {

    public Integer[] images;
    public ArrayList<String> colorKeys;
    public Context context;
    public SessionManager session;

    /**
     * The argument order differs from the field layout: colorKeys comes before images, so callers
     * must pass them in that order.
     */
    public ImagesThemesAdapter(Context context, ArrayList<String> colorKeys, Integer[] images, ArrayList<String> colors) {
        this.images = images;
        this.colorKeys = colorKeys;
        this.context = context;
        this.session = new SessionManager(this.context);

    }


    @Override
    public int getCount() {
        return images.length;
    }


    @Override
    public Object getItem(int i) {
        return images[i];
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }


    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {

        ThemeHolder imageHolder;
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.image_themes_item, null);
            imageHolder = new ThemeHolder();
            imageHolder.colorImage = view.findViewById(R.id.color);
            imageHolder.checkMark = view.findViewById(R.id.checked);
            view.setTag(imageHolder);
        } else {
            imageHolder = (ThemeHolder) view.getTag();
        }

        // No placeholder is set, so a recycled row may keep its previous image until the new one
        // loads.
        Picasso.with(context).load(images[i]).into(imageHolder.colorImage);

        // The row is marked when its key equals the saved background value, the same preference
        // ImagePaletteAdapter reads.
        if (session.getBackgroundColor().equals(colorKeys.get(i))){
            imageHolder.checkMark.setVisibility(View.VISIBLE);

        }else{
            imageHolder.checkMark.setVisibility(View.GONE);
        }

        return view;
    }


    public static class ThemeHolder {
        public ImageView colorImage, checkMark;
    }



}

/*
 * Shows background images in a grid and marks the one whose paired key matches the saved
 * background color. images and colorKeys are parallel lists and the count comes from images, so
 * colorKeys must be at least as long or getView throws IndexOutOfBoundsException.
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

import java.util.ArrayList;

public class ImagePaletteAdapter extends BaseAdapter {

    public ArrayList<Integer> images;
    public ArrayList<String> colorKeys;
    public Context context;
    public SessionManager session;


    public ImagePaletteAdapter(Context context, ArrayList<Integer> images, ArrayList<String> colorKeys) {
        this.images = images;
        this.colorKeys = colorKeys;
        this.context = context;
        // The session is created once here, and the saved background is read again on each
        // getView, so a refresh after saving moves the mark.
        this.session = new SessionManager(this.context);

    }



    @Override
    public int getCount() {
        return images.size();
    }


    @Override
    public Object getItem(int i) {
        return images.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {


        PaletteHolder paletteHolder;
        // Holder pattern: new rows are inflated and tagged with their views, and recycled rows
        // reuse the tag.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.image_palette_item, null);
            paletteHolder = new PaletteHolder();
            paletteHolder.backgroundImage = view.findViewById(R.id.bg_image);
            paletteHolder.checkMark = view.findViewById(R.id.checked);
            view.setTag(paletteHolder);
        } else {
            paletteHolder = (PaletteHolder) view.getTag();
        }

        // The drawable is set synchronously on the UI thread, unlike ImagesThemesAdapter, which
        // loads through Picasso.
        paletteHolder.backgroundImage.setImageResource(images.get(i));

        // The check mark depends only on matching colorKeys.get(i) against the stored background
        // value, so an image whose key is not stored is never marked.
        if (session.getBackgroundColor().equals(colorKeys.get(i))){
            paletteHolder.checkMark.setVisibility(View.VISIBLE);

        }else{
            paletteHolder.checkMark.setVisibility(View.GONE);
        }

        return view;

    }

    public static class PaletteHolder {
        public ImageView backgroundImage, checkMark;
    }



}

/*
 * Shows a fixed set of drawable images as ad tiles, where tapping tile i passes links[i] to
 * Helper.rate. images and links are parallel arrays and the row count comes from images, so links
 * must be at least as long.
 */
package com.norsanor.uk.keyboard.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.Helper;
import com.squareup.picasso.Picasso;

public class AdsAdapter extends BaseAdapter {

    public Integer[] images;
    public String[] links;
    public Context context;


    public AdsAdapter(Context context, Integer[] images, String[] links) {
        this.images = images;
        this.links = links;
        this.context = context;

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
        // Every row reports id 0, so item ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ImageHolder imageHolder;

        // Holder pattern: the inflated view keeps its ImageView in its tag, so recycled rows skip
        // the lookup.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.ad_item, null);
            imageHolder = new ImageHolder();
            imageHolder.image = view.findViewById(R.id.iv_ad);

            view.setTag(imageHolder);
        } else {
            imageHolder = (ImageHolder) view.getTag();
        }


        // Picasso loads the drawable resource id, showing the placeholder until it is ready.
        Picasso.with(context).load(images[position]).placeholder(R.drawable.loding).into(imageHolder.image);

        // The listener is replaced on every bind, so a recycled view always opens the link for its
        // current position.
        imageHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Helper.rate(context, links[position]);
            }
        });

        return view;
    }

    public static class ImageHolder {
        public ImageView image;
    }
}

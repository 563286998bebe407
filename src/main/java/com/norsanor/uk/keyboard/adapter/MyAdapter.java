/*
 * Page adapter for a ViewPager that shows one image page per drawable id in images. A page is
 * inflated when the pager asks for a position and removed when the pager discards it; the inflated
 * root view itself serves as the page key.
 */
package com.norsanor.uk.keyboard.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norsanor.uk.keyboard.R;

import java.util.ArrayList;

public class MyAdapter extends PagerAdapter {

    public ArrayList<Integer> images;
    public LayoutInflater inflater;

    public MyAdapter(Context context, ArrayList<Integer> images) {
        this.images = images;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the root view returned by instantiateItem, so removing it undoes exactly that
        // page.
        container.removeView((View) object);


    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup view, int position) {
        // Inflated with attachToRoot false so the view can be added explicitly below and returned
        // as the page key.
        View imageLayout = inflater.inflate(R.layout.slide, view, false);

        ImageView imageView = imageLayout.findViewById(R.id.image);
        imageView.setImageResource(images.get(position));
        view.addView(imageLayout, 0);


        return imageLayout;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pairs a child view with its page by identity with the object returned from
        // instantiateItem.
        return view.equals(object);
    }

}

// Stand-in for the NavigationTabStrip library, which is not fetched.
package com.norsanor.navigationtabstrip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A row of tab titles, read from the layout's android:entries, that follows a ViewPager. The
 * selected title is coloured and underlined; a tap on a title selects its page.
 */
public class NavigationTabStrip extends View {

    public interface OnTabStripSelectedIndexListener {
        void onStartTabSelected(String title, int index);

        void onEndTabSelected(String title, int index);
    }

    public String[] titles;
    public int index;
    public ViewPager viewPager;
    public OnTabStripSelectedIndexListener listener;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public NavigationTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        titles = getResources().getStringArray(
                attrs.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "entries", 0));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setViewPager(ViewPager pager, int index) {
        viewPager = pager;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                NavigationTabStrip.this.index = position;
                invalidate();
            }
        });
        this.index = index;
        pager.setCurrentItem(index);
    }

    public void setOnTabStripSelectedIndexListener(OnTabStripSelectedIndexListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int i = Math.max(0, Math.min(titles.length - 1, (int) (event.getX() * titles.length / getWidth())));
            listener.onStartTabSelected(titles[i], i);
            viewPager.setCurrentItem(i);
            listener.onEndTabSelected(titles[i], i);
        }
        return true;
    }

    @Override
    public void onDraw(Canvas canvas) {
        float tabWidth = (float) getWidth() / titles.length;
        float line = 3 * getResources().getDisplayMetrics().density;
        for (int i = 0; i < titles.length; i++) {
            paint.setColor(i == index ? 0xFF02BBFF : Color.GRAY);
            canvas.drawText(titles[i], tabWidth * (i + 0.5f), getHeight() / 2f - (paint.ascent() + paint.descent()) / 2, paint);
            if (i == index) {
                canvas.drawRect(tabWidth * i, getHeight() - line, tabWidth * (i + 1), getHeight(), paint);
            }
        }
    }
}

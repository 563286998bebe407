// Stand-in for the Google Mobile Ads SDK, which is not served: it never serves an ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * An empty banner: every load fails.
 */
public class AdView extends View {

    public AdListener adListener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        if (adListener != null) {
            // 3: no ad to show.
            adListener.onAdFailedToLoad(3);
        }
    }

    public void setAdListener(AdListener listener) {
        adListener = listener;
    }
}

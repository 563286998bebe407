// Stand-in for the Google Mobile Ads SDK, which is not served: it never serves an ad.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Never loads, so callers always take their no-ad path.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener listener) {
    }

    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}

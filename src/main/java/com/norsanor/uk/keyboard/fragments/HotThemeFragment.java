/*
 * Shows a two-column grid of fifteen "hot" keyboard themes and saves the tapped theme's colours
 * into SessionManager. onCreateView reads seven parallel string arrays and builds the grid. It
 * then attaches a tap listener that writes the colours found at the tapped position, and it sets
 * up ads unless ads are removed. The tap handler and the interstitial's close listener share
 * clickCount, so an interstitial is offered on every fourth tap after the fragment is created or
 * after the last ad closed.
 */
package com.norsanor.uk.keyboard.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.adapter.ThemesAdapter;
import com.norsanor.uk.keyboard.utils.Helper;
import com.norsanor.uk.keyboard.utils.RecyclerItemClickListener;
import com.norsanor.uk.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.ArrayList;
import java.util.Arrays;

public class HotThemeFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Seven parallel lists; the same index in each describes one theme, so all of them are read
     * with the tapped tile's position.
     */
    public ArrayList<String> backgroundColors, foregroundColors, specialKeyForegroundColors,normalKeyColors,pressedKeyColors,
            specialNormalKeyColors,specialPressedKeyColors;
    public Integer[] themeImages;
    public SessionManager sessionManager;
    /**
     * Counts taps since the view was created or since the last interstitial was dismissed; only
     * the every-fourth check reads it.
     */
    public int clickCount = 0;
    /**
     * Assigned only by loadInterstitialAd, which onCreateView calls only when ads are not removed.
     */
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.themes_layout, container, false);

        sessionManager = new SessionManager(getContext());
        // Sets the shared Helper.viewFlag to 2 each time this view is built; ImagesThemeFragment
        // stores the same value.
        Helper.viewFlag = 2;
        // Preview drawables that the adapter receives together with backgroundColors.
        themeImages = new Integer[]{
                R.drawable.hot_sample1,
                R.drawable.hot_sample2,
                R.drawable.hot_sample3,
                R.drawable.hot_sample4,
                R.drawable.hot_sample5,
                R.drawable.hot_sample6,
                R.drawable.hot_sample7,
                R.drawable.hot_sample8,
                R.drawable.hot_sample9,
                R.drawable.hot_sample10,
                R.drawable.hot_sample11,
                R.drawable.hot_sample12,
                R.drawable.hot_sample13,
                R.drawable.hot_sample14,
                R.drawable.hot_sample15,

                };

        // Each resource array is copied into an ArrayList so the tap handler can look entries up
        // by tile position.
        backgroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_background)));
        foregroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_foreground)));
        specialKeyForegroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_special_key_foreground)));
        normalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_key_normal)));
        pressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_key_pressed)));
        specialNormalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_special_key_normal)));
        specialPressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.hot_theme_special_key_pressed)));

        recyclerView = rootView.findViewById(R.id.recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        final ThemesAdapter adapter = new ThemesAdapter(getContext(), backgroundColors, themeImages);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // The counter is incremented before the check, so taps 1 to 3 show nothing and tap
                // 4 gives 4 % 4 == 0.
                clickCount++;

                // Show the interstitial on every fourth theme selection
                if(!sessionManager.getRemoveAds()) {
                    if (clickCount % 4 == 0) {
                        // If no ad has loaded by the fourth tap, nothing is shown and the counter
                        // keeps rising, so the next chance is tap 8.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }

                // Each list must hold an entry at this position, or get() throws
                // IndexOutOfBoundsException before the remaining values are saved.
                sessionManager.setBackgroundType("hot_theme_background");
                sessionManager.setBackgroundColor(backgroundColors.get(position));
                sessionManager.setForegroundColor(foregroundColors.get(position));
                sessionManager.setSpecialKeyForegroundColor(specialKeyForegroundColors.get(position));

                sessionManager.setNormalKeyColor(normalKeyColors.get(position));
                sessionManager.setPressedKeyColor(pressedKeyColors.get(position));
                sessionManager.setSpecialNormalKeyColor(specialNormalKeyColors.get(position));
                sessionManager.setSpecialPressedKeyColor(specialPressedKeyColors.get(position));


                // Every hot theme stores the same opacity of 250, while image themes store 90.
                sessionManager.setBackgroundOpecity(250);

                // Asks the adapter to rebind every tile once all the new values are saved.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // The remove-ads flag is read once here; if it is set, neither the banner nor the
        // interstitial is created.
        if(!sessionManager.getRemoveAds()) {
            setupBannerAd();
            loadInterstitialAd();
        }
        return rootView;
    }

    public final void loadInterstitialAd() {
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Restarts the every-fourth-tap cycle once the user dismisses an ad, with a new
                // ad loading for its fourth tap.
                clickCount = 0;
                // Loads a replacement ad straight away, so one can be ready for the next fourth
                // tap.
                requestAd();
            }
        });
        // The first load happens here; every later load comes from onAdClosed.
        requestAd();
    }

    public final void requestAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public final void setupBannerAd() {
        // The ads SDK is initialised with the app id before the banner request is built.
        MobileAds.initialize(getContext(), getString(R.string.app_id));

        final AdView adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner stays hidden until onAdLoaded makes it visible, so a failed load leaves no
        // empty space.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // A failed load does nothing beyond the superclass call, and the banner stays
                // GONE.
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);
            }
        });
    }
}

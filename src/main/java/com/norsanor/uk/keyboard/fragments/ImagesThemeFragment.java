/*
 * Shows a two-column grid of picture-backed keyboard themes and saves the chosen theme's colours
 * into SessionManager, working the same way as HotThemeFragment but with image resources.
 * onCreateView loads the drawables and the seven parallel "image_theme" string arrays, then binds
 * the grid. Its tap listener saves every value at the tapped position, together with a fixed
 * opacity, and may show an interstitial. onCreateView ends by setting up the banner and the
 * interstitial, but only when SessionManager reports that ads are not removed. clickCount is
 * shared between the tap handler and the interstitial's close listener.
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

public class ImagesThemeFragment extends Fragment {

    public View rootView;
    public RecyclerView recyclerView;
    /**
     * Parallel per-theme lists: position p in every list belongs to the tile at position p, so
     * their order must match themeImages.
     */
    public ArrayList<String> backgroundColors, foregroundColors, specialKeyForegroundColors,normalKeyColors,pressedKeyColors,
            specialNormalKeyColors,specialPressedKeyColors;
    public Integer[] themeImages;
    public SessionManager sessionManager;
    /**
     * Incremented on each tap and set back to zero only when an interstitial is closed.
     */
    public int clickCount = 0;
    /**
     * Stays unassigned when ads are removed, because loadInterstitialAd is then never called.
     */
    public InterstitialAd interstitialAd;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.themes_layout, container, false);

        sessionManager = new SessionManager(getContext());
        // Stores 2 in the shared Helper.viewFlag, the same value the hot-theme screen writes.
        Helper.viewFlag = 2;
        // Twenty-nine background drawables with some numbers skipped; tile position p shows entry
        // p, so reordering this array changes which colours a tile applies.
        themeImages = new Integer[]{
                R.drawable.keyboard_bg1,
                R.drawable.keyboard_bg2,
                R.drawable.keyboard_bg3,
                R.drawable.keyboard_bg4,
                R.drawable.keyboard_bg9,
                R.drawable.keyboard_bg12,
                R.drawable.keyboard_bg13,
                R.drawable.keyboard_bg14,
                R.drawable.keyboard_bg16,
                R.drawable.keyboard_bg17,
                R.drawable.keyboard_bg18,
                R.drawable.keyboard_bg19,
                R.drawable.keyboard_bg20,
                R.drawable.keyboard_bg21,
                R.drawable.keyboard_bg22,
                R.drawable.keyboard_bg23,
                R.drawable.keyboard_bg24,
                R.drawable.keyboard_bg25,
                R.drawable.keyboard_bg26,
                R.drawable.keyboard_bg27,
                R.drawable.keyboard_bg29,
                R.drawable.keyboard_bg30,
                R.drawable.keyboard_bg31,
                R.drawable.keyboard_bg32,
                R.drawable.keyboard_bg33,
                R.drawable.keyboard_bg34,
                R.drawable.keyboard_bg35,
                R.drawable.keyboard_bg36,
                R.drawable.keyboard_bg37
        };

        // The arrays are copied into ArrayLists; each must have at least as many entries as the
        // tiles, or a tap on a later tile throws IndexOutOfBoundsException.
        backgroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_background)));
        foregroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_foreground)));
        specialKeyForegroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_special_key_foreground)));
        normalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_key_normal)));
        pressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_key_pressed)));
        specialNormalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_special_key_normal)));
        specialPressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.image_theme_special_key_pressed)));

        recyclerView = rootView.findViewById(R.id.recyclerView);
        // Two tiles per row.
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        final ThemesAdapter adapter = new ThemesAdapter(getContext(), backgroundColors, themeImages);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // Counted before the ad check: taps 1 to 3 pass by, and on tap 4 the remainder is
                // 0.
                clickCount++;

                // Show the interstitial on every fourth theme selection
                if(!sessionManager.getRemoveAds()) {
                    if (clickCount % 4 == 0) {
                        // An ad that has not finished loading is skipped without resetting the
                        // counter, so the next attempt comes at tap 8, 12 and so on.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }

                // Unlike the hot-theme screen, the opacity of 90 is saved here before the colours
                // rather than after them.
                sessionManager.setBackgroundType("image_theme_background");
                sessionManager.setBackgroundOpecity(90);
                sessionManager.setBackgroundColor(backgroundColors.get(position));
                sessionManager.setForegroundColor(foregroundColors.get(position));
                sessionManager.setSpecialKeyForegroundColor(specialKeyForegroundColors.get(position));

                sessionManager.setNormalKeyColor(normalKeyColors.get(position));
                sessionManager.setPressedKeyColor(pressedKeyColors.get(position));
                sessionManager.setSpecialNormalKeyColor(specialNormalKeyColors.get(position));
                sessionManager.setSpecialPressedKeyColor(specialPressedKeyColors.get(position));

                // Rebinds every tile after the new theme values have been saved.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLongItemClick(View view, int position) {

            }
        }));

        // Ads are set up only when SessionManager reports that ads are not removed.
        if(!sessionManager.getRemoveAds()) {
            setupBannerAd();
            loadInterstitialAd();
        }
        return rootView;

    }

    public final void loadInterstitialAd() {
        // The ad object is created once per view creation; later loads reuse it through requestAd.
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Restarts the every-fourth-tap cycle once the user dismisses an ad, with a new
                // ad loading for its fourth tap.
                clickCount = 0;
                // Starts loading the next interstitial as soon as the current one is closed.
                requestAd();
            }
        });
        // The initial request; after this, onAdClosed triggers each new load.
        requestAd();
    }

    public final void requestAd() {
        // A fresh default request is built for each load.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    public final void setupBannerAd() {
        // The SDK is initialised with the app id before the banner request is sent.
        MobileAds.initialize(getContext(), getString(R.string.app_id));

        final AdView adView = rootView.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner is hidden right after the request and only becomes visible from onAdLoaded.
        adView.setVisibility(View.GONE);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                // Failures are left to the superclass, so the banner stays GONE.
                super.onAdFailedToLoad(i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // A successful load is the only place the banner is made visible.
                adView.setVisibility(View.VISIBLE);
            }
        });
    }

}

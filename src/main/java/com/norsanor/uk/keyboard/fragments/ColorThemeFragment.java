/*
 * Lets the user pick a color theme from a two-column grid of 21 swatches. onCreateView loads the
 * swatch drawables and seven parallel color lists from string-array resources. onViewCreated
 * attaches a ThemesAdapter and a touch listener. On each tap, the listener writes every color at
 * the tapped position into SessionManager and refreshes the grid. Unless ads are removed, a banner
 * and an interstitial are set up; the interstitial shows on every fourth tap when loaded, and
 * closing it resets the count and loads the next one.
 */
package com.norsanor.uk.keyboard.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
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

public class ColorThemeFragment extends Fragment{

    public View rootView;
    public RecyclerView recyclerView;
    public Integer[] themeDrawables ;
    /**
     * Element i of each list belongs to theme i. A tap at any position reads all seven lists, so
     * each resource array needs an entry for every position the grid can show.
     */
    public ArrayList<String> backgroundColors, foregroundColors,
            specialKeyForegroundColors, normalKeyColors, pressedKeyColors,
    specialNormalKeyColors, specialPressedKeyColors;


    public SessionManager sessionManager;
    public InterstitialAd interstitialAd;
    /**
     * Counts taps since the last interstitial was closed; it drives the every-fourth-tap rule.
     */
    public int clickCount = 0;

    public final void setupInterstitialAd() {
        interstitialAd = new InterstitialAd(getContext());
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Resetting here restarts the count from the close, and the next ad is requested
                // at once so it can finish loading before the next fourth tap.
                clickCount = 0;
                requestInterstitialAd();
            }
        });

        // The first ad is loaded as soon as the interstitial is created, so it may be ready by the
        // fourth tap.
        requestInterstitialAd();
    }

    public final void requestInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.themes_layout, container,false);
        sessionManager = new SessionManager(getContext());
        Helper.viewFlag = 1;

        // The grid length comes from backgroundColors through the adapter's item count, while the
        // adapter indexes this array by position, so it must cover every background color.
        themeDrawables = new Integer[] {
                R.drawable.color_1,
                R.drawable.color_2,
                R.drawable.color_3,
                R.drawable.color_4,
                R.drawable.color_5,
                R.drawable.color_6,
                R.drawable.color_7,
                R.drawable.color_8,
                R.drawable.color_9,
                R.drawable.color_10,
                R.drawable.color_11,
                R.drawable.color_12,
                R.drawable.color_13,
                R.drawable.color_14,
                R.drawable.color_15,
                R.drawable.color_16,
                R.drawable.color_17,
                R.drawable.color_18,
                R.drawable.color_19,
                R.drawable.color_20,
                R.drawable.color_21,
        };

        // Each string array is copied into an ArrayList so entries can be read by position with
        // get.
        backgroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.color_background)));
        foregroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.foreground)));

        specialKeyForegroundColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.special_key_foreground)));
        normalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.key_normal)));

        pressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.key_pressed)));
        specialNormalKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.special_key_normal)));

        specialPressedKeyColors = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.special_key_pressed)));

        recyclerView = rootView.findViewById(R.id.recyclerView);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // 2 columns
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(mLayoutManager);
        // The adapter gets backgroundColors, the same list the tap handler stores from, so the
        // check mark and the stored color agree.
        final ThemesAdapter adapter = new ThemesAdapter(getContext(), backgroundColors, themeDrawables);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                // for interstitial ads
                clickCount += 1;
                // interstitialAd is only created when ads are not removed, so this check comes
                // before any use of it. With ads on, taps 4, 8 and 12 try to show one. If none is
                // loaded on tap 4, the count carries on to tap 8.
                if (!sessionManager.getRemoveAds()){
                    if ((clickCount % 4) == 0){
                        if (interstitialAd.isLoaded()){
                            interstitialAd.show();
                        }
                    }
                }

                // Every color theme stores the same background type and an opacity of 200 along
                // with its seven colors.
                sessionManager.setBackgroundType("color_background");
                sessionManager.setBackgroundOpecity(200);
                sessionManager.setBackgroundColor(backgroundColors.get(position));
                sessionManager.setForegroundColor(foregroundColors.get(position));

                sessionManager.setSpecialKeyForegroundColor(specialKeyForegroundColors.get(position));
                sessionManager.setNormalKeyColor(normalKeyColors.get(position));

                sessionManager.setPressedKeyColor(pressedKeyColors.get(position));
                sessionManager.setSpecialNormalKeyColor(specialNormalKeyColors.get(position));

                sessionManager.setSpecialPressedKeyColor(specialPressedKeyColors.get(position));
                // Rebinding every cell hides the old check mark and shows the new one, since the
                // adapter compares against the just-stored background color.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onLongItemClick(View view, int position) {
            }
        }));

        // Both ad setups are skipped when ads are removed, which leaves interstitialAd null and
        // the banner never loaded.
        if (!sessionManager.getRemoveAds()){
            setupBannerAd();
            setupInterstitialAd();
        }
    }

    public final void setupBannerAd() {
        // The ads SDK is initialized with the app id before the first banner request is built.
        MobileAds.initialize(getContext(), getString(R.string.app_id));
        final AdView adView = rootView.findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // The banner stays hidden until onAdLoaded shows it, so a failed load leaves no empty ad
        // space.
        adView.setVisibility(View.GONE);

        adView.setAdListener(new AdListener(){
            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                adView.setVisibility(View.VISIBLE);

            }
        });
    }
}

/*
 * Shows a prize wheel of twelve sectors labelled 100 to 1000 in steps of 100, then 2000 and 3000,
 * all with the same icon. Tapping play picks a uniformly random sector index and spins the wheel
 * to land on it. When the wheel stops, an interstitial is shown if one has loaded. The number of
 * turns per spin is chosen once in onCreate, and ads here are loaded whatever the remove-ads
 * setting is.
 */
package com.norsanor.uk.keyboard.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import rubikstudio.library.LuckyWheelView;
import rubikstudio.library.model.LuckyItem;

public class SpinnerActivity extends AppCompatActivity {

    /**
     * Wheel sectors in display order. The index passed to startLuckyWheelWithTargetIndex refers to
     * a position in this list.
     */
    public List<LuckyItem> luckyItems = new ArrayList<LuckyItem>();
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_spinner);
        new SessionManager(this);

        final LuckyWheelView luckyWheelView = findViewById(R.id.luckyWheel);

        LuckyItem luckyItem1 = new LuckyItem();
        luckyItem1.text = "100";
        luckyItem1.icon = R.drawable.f040;
        // Colours are ARGB ints with full alpha. The first nine sectors cycle through three
        // shades, and the last three share one shade.
        luckyItem1.color = 0xfffff3e0;
        luckyItems.add(luckyItem1);

        LuckyItem luckyItem2= new LuckyItem();
        luckyItem2.text = "200";
        luckyItem2.icon =  R.drawable.f040;
        luckyItem2.color = 0xffffe0b2;
        luckyItems.add(luckyItem2);

        LuckyItem luckyItem3 = new LuckyItem();
        luckyItem3.text = "300";
        luckyItem3.icon = R.drawable.f040;
        luckyItem3.color = 0xffffcc80;
        luckyItems.add(luckyItem3);

        LuckyItem luckyItem4 = new LuckyItem();
        luckyItem4.text = "400";
        luckyItem4.icon = R.drawable.f040;
        luckyItem4.color = 0xfffff3e0;
        luckyItems.add(luckyItem4);

        LuckyItem luckyItem5= new LuckyItem();
        luckyItem5.text = "500";
        luckyItem5.icon =  R.drawable.f040;
        luckyItem5.color = 0xffffe0b2;
        luckyItems.add(luckyItem5);

        LuckyItem luckyItem6 = new LuckyItem();
        luckyItem6.text = "600";
        luckyItem6.icon = R.drawable.f040;
        luckyItem6.color = 0xffffcc80;
        luckyItems.add(luckyItem6);

        LuckyItem luckyItem7 = new LuckyItem();
        luckyItem7.text = "700";
        luckyItem7.icon = R.drawable.f040;
        luckyItem7.color = 0xfffff3e0;
        luckyItems.add(luckyItem7);

        LuckyItem luckyItem8= new LuckyItem();
        luckyItem8.text = "800";
        luckyItem8.icon =  R.drawable.f040;
        luckyItem8.color = 0xffffe0b2;
        luckyItems.add(luckyItem8);

        LuckyItem luckyItem9 = new LuckyItem();
        luckyItem9.text = "900";
        luckyItem9.icon = R.drawable.f040;
        luckyItem9.color = 0xffffcc80;
        luckyItems.add(luckyItem9);

        LuckyItem luckyItem10 = new LuckyItem();
        luckyItem10.text = "1000";
        luckyItem10.icon = R.drawable.f040;
        luckyItem10.color = 0xffffe0b2;
        luckyItems.add(luckyItem10);

        LuckyItem luckyItem11 = new LuckyItem();
        luckyItem11.text = "2000";
        luckyItem11.icon = R.drawable.f040;
        luckyItem11.color = 0xffffe0b2;
        luckyItems.add(luckyItem11);

        LuckyItem luckyItem12 = new LuckyItem();
        luckyItem12.text = "3000";
        luckyItem12.icon = R.drawable.f040;
        luckyItem12.color = 0xffffe0b2;
        luckyItems.add(luckyItem12);

        // The ad is requested before the wheel is set up, which gives it time to load before the
        // first spin ends.
        initInterstitial();

        //set data
        luckyWheelView.setData(luckyItems);
        //set round of rotate
        luckyWheelView.setRound(getRandomRoundCount());
        findViewById(R.id.play).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The winning sector is decided here, before the animation starts, and the wheel
                // is then driven to stop on it.
                int index = pickRandomIndex();
                luckyWheelView.startLuckyWheelWithTargetIndex(index);
            }
        });
        luckyWheelView.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {

                // Shown after each spin stops, only if an ad has loaded. Closing it requests the
                // next one.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                }

            }
        });
    }

    @Override
    public void onBackPressed() {

        finish();

    }

    /**
     * get random number of rounds
     */
    public final int getRandomRoundCount() {
        // nextInt(10) returns 0 to 9, so the wheel turns 15 to 24 rounds. For example, a draw of 3
        // gives 18.
        Random random = new Random();
        int round = random.nextInt(10) + 15;
        return round;
    }

    /**
     * pick random index
     */
    public final int pickRandomIndex() {
        // Uses a new Random on each call. With 12 sectors, each one has a 1 in 12 chance.
        Random random = new Random();
        // nextInt's bound is exclusive, so with 12 items the index is 0 to 11 and every sector,
        // the last one too, can be picked.
        int index = random.nextInt(luckyItems.size());
        return index;
    }

    public void initInterstitial() {

        // Called from onCreate. Closing an ad requests the next one, so an ad can be ready when
        // the following spin ends.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadInterstitial();
            }
        });
        loadInterstitial();

    }

    public final void loadInterstitial() {

        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

}

/*
 * Lets the user choose the key-press sound from a grid of six named sounds, then hear it and try
 * it. A tap stores the chosen sound's raw resource name in SessionManager, plays that resource
 * once and opens a bottom sheet. The sheet holds a preview keyboard drawn over the user's stored
 * keyboard background. Constants.isSoundTesting is true from onCreate until onDestroy. Unless ads
 * are removed, every fourth tap may also show an interstitial.
 */
package com.norsanor.uk.keyboard.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.inputmethodservice.KeyboardView;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;

import com.android.keyboard.LatinKeyboard;
import com.android.keyboard.LatinKeyboardView;
import com.android.keyboard.SoftKeyboard;
import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.adapter.SoundsAdapter;
import com.norsanor.uk.keyboard.utils.Constants;
import com.norsanor.uk.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class SoundsActivity extends AppCompatActivity {

    public SessionManager sessionManager;
    /**
     * Parallel to soundNames: soundValues[i] is the raw resource name behind the label
     * soundNames[i], and a grid position indexes both arrays.
     */
    public String[] soundValues;
    public String[] soundNames;
    public InterstitialAd interstitialAd;
    /**
     * Grid taps since the activity started or since the last interstitial closed. Each multiple of
     * 4 shows the ad if one has loaded.
     */
    public int clickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_sounds);

        // Shared static flag, set while this screen exists and cleared in onDestroy.
        Constants.isSoundTesting = true;

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(this);

        soundValues = new String[]{"default_sound", "glass_button", "tick", "water", "water2", "stone_button"};
        soundNames = new String[]{"Default", "Glass Button", "Tick", "Water", "Water Drop", "Stone Button"};

        GridView paletteGridView = findViewById(R.id.color_palette);

        final SoundsAdapter adapter = new SoundsAdapter(this, soundNames, soundValues);
        paletteGridView.setAdapter(adapter);

        paletteGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                clickCount++;
                // interstitialAd exists only if ads were not removed when onCreate ran. This
                // re-check keeps the show call away from it otherwise.
                if(!sessionManager.getRemoveAds()){
                    if(clickCount % 4 == 0){
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }
                adapter.notifyDataSetChanged();

                // The name is saved first and then read back to find the raw resource id. Example:
                // position 2 stores tick and plays the raw resource named tick.
                sessionManager.setSoundName(soundValues[position]);

                int soundId = getResources().getIdentifier(sessionManager.getSoundName(), "raw", getPackageName());
                // Each tap gets its own player, which releases itself when playback ends, so quick
                // taps can overlap.
                MediaPlayer mp = MediaPlayer.create(SoundsActivity.this, soundId);
                mp.start();
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mediaPlayer.release();
                    }
                });
                // A new bottom sheet opens on every tap so the keyboard can be tried right after
                // the sound changes.
                showKeyboardDialog();
            }

        });

        if(!sessionManager.getRemoveAds()) {
            initInterstitial();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        Constants.isSoundTesting = false;

    }

    @Override
    public void onBackPressed() {

        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);

    }

    /**
     * Builds a bottom sheet holding a preview keyboard that cannot type, because every key
     * callback is empty and key previews are off. The background view behind it is styled from the
     * stored theme.
     */
    public final void showKeyboardDialog(){

        final BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);

        mBottomSheetDialog.setContentView(R.layout.keyboard_dialog);

        mBottomSheetDialog.setTitle("Title...");

        LatinKeyboardView inputView = mBottomSheetDialog.findViewById(R.id.keyboard);
        final ImageView background = mBottomSheetDialog.findViewById(R.id.iv_background);

        inputView.setPreviewEnabled(false);
        LatinKeyboard latinKeyboard = new LatinKeyboard(this, R.xml.qwerty, R.integer.keyboard_normal);
        inputView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {

            }

            @Override
            public void onPress(int primaryCode)
            {

            }

            @Override
            public void onRelease(int primaryCode)
            {
            }

            @Override
            public void onText(CharSequence charSequence) {

            }

            @Override
            public void swipeDown() {

            }

            @Override
            public void swipeLeft() {

            }

            @Override
            public void swipeUp() {

            }

            @Override
            public void swipeRight() {

            }
        });
        inputView.setKeyboard(latinKeyboard);

        // The background type is matched by substring in this order and the first match wins. If
        // none matches, the background view keeps its layout defaults.
        if(sessionManager.getBackgroundType().contains("hot_theme_background")){
            // For both drawable themes, the stored colour value holds a drawable name, which is
            // looked up at run time. #00ffffff has zero alpha, so only the drawable shows.
            int resourceImage = getResources().getIdentifier(sessionManager.getBackgroundColor(), "drawable", getPackageName());
            background.setImageBitmap(null);
            background.setBackgroundColor(Color.parseColor("#00ffffff"));
            background.setBackgroundResource(resourceImage);
            background.setAlpha(sessionManager.getBackgroundOpecity());
        }else if(sessionManager.getBackgroundType().contains("image_theme_background")){
            int resourceImage = getResources().getIdentifier(sessionManager.getBackgroundColor(), "drawable", getPackageName());
            background.setImageBitmap(null);
            background.setBackgroundColor(Color.parseColor("#00ffffff"));
            background.setBackgroundResource(resourceImage);
            background.setAlpha(sessionManager.getBackgroundOpecity());
        }else if(sessionManager.getBackgroundType().contains("color_background")){
            background.setImageBitmap(null);
            // Here the stored value must be a colour string that Color.parseColor accepts, such as
            // #RRGGBB.
            background.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            background.setAlpha(sessionManager.getBackgroundOpecity());
        }else if(sessionManager.getBackgroundType().contains("custom_background")){
            // For a custom background, the stored value is an image file path. The bitmap is
            // loaded, turned upright by SoftKeyboard.modifyOrientation using the same path, and
            // shown in the view.
            Uri uri = Uri.fromFile(new File(sessionManager.getBackgroundColor()));
            try {
                Bitmap myBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                Bitmap rotatedBitmap = SoftKeyboard.modifyOrientation(myBitmap, uri.getPath());
                background.setImageBitmap(null);
                background.setBackgroundColor(Color.parseColor("#00ffffff"));
                background.getBackground().setAlpha(sessionManager.getBackgroundOpecity());
                background.setImageBitmap(rotatedBitmap);
                background.setAlpha(sessionManager.getBackgroundOpecity());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Redraws every key after the keyboard has been attached.
        inputView.invalidateAllKeys();

        mBottomSheetDialog.show();

    }

    public void initInterstitial() {

        // Same pattern as in SettingActivity: closing an ad resets clickCount and requests the
        // next one, and the first request starts here.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                clickCount = 0;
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

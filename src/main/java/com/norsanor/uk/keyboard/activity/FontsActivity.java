/*
 * Shows a grid of bundled fonts and, when one is tapped, saves that font's asset path through
 * SessionManager and opens a bottom-sheet keyboard preview drawn over the user's stored
 * background. Three parallel arrays, indexed by grid position, feed FontsAdapter, and the click
 * handler uses the same position to pick the path to save. When the remove-ads flag is off, an
 * interstitial ad is created and loaded, shown on every fourth tap if ready, and reloaded after it
 * closes. The click handler only touches interstitialAd under that same flag check.
 */
package com.norsanor.uk.keyboard.activity;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.inputmethodservice.KeyboardView;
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
import android.widget.ListView;

import com.android.keyboard.LatinKeyboard;
import com.android.keyboard.LatinKeyboardView;
import com.android.keyboard.SoftKeyboard;
import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.adapter.FontsAdapter;
import com.norsanor.uk.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;

public class FontsActivity extends AppCompatActivity {
    public InterstitialAd interstitialAd;
    /**
     * Counts grid taps since the activity started or since the last ad was closed, and drives the
     * every-fourth-tap ad check.
     */
    public int clickCount = 0;
    public SessionManager sessionManager;
    /**
     * These three arrays are parallel, with 12 entries each, and one index means the same font in
     * all of them. Adding or reordering a font means changing all three at the same position.
     */
    public String fontNames[];
    public String fontPaths[];
    public Typeface fontTypefaces[];

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);
        setContentView(R.layout.activity_fonts);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        final GridView fontsPalette;
        final ListView fontListView;
        sessionManager = new SessionManager(FontsActivity.this);

        fontListView = findViewById(R.id.list);
        fontNames = new String[]{"Default", "You Murderer", "Price Down", "Feast of Flesh Regular", "fighting spirit", "Dot Trail", "Font 7", "Font 8", "Font 9", "Font 10", "Font 11", "Font 12"};

        // Every typeface is loaded from assets up front, so a missing or misnamed file makes
        // createFromAsset throw and onCreate fail before the grid appears.
        fontTypefaces = new Typeface[]{Typeface.createFromAsset(getAssets(), "fonts/default.ttf"), Typeface.createFromAsset(getAssets(), "fonts/youmurdererbb.ttf"), Typeface.createFromAsset(getAssets(), "fonts/pricedown.ttf"), Typeface.createFromAsset(getAssets(), "fonts/fofbb_reg.otf"), Typeface.createFromAsset(getAssets(), "fonts/fighting_spirit.ttf"), Typeface.createFromAsset(getAssets(), "fonts/dot_trail.ttf"), Typeface.createFromAsset(getAssets(), "fonts/alexbrush.ttf"), Typeface.createFromAsset(getAssets(), "fonts/blacker.ttf"), Typeface.createFromAsset(getAssets(), "fonts/angillatattoo.ttf"), Typeface.createFromAsset(getAssets(), "fonts/marlboro.ttf"), Typeface.createFromAsset(getAssets(), "fonts/mastermind.ttf"), Typeface.createFromAsset(getAssets(), "fonts/mrsmonster.ttf")};

        // Only the path is saved when a font is picked, so each entry must name the same file that
        // was loaded into fontTypefaces at that index.
        fontPaths = new String[]{"fonts/default.ttf", "fonts/youmurdererbb.ttf", "fonts/pricedown.ttf", "fonts/fofbb_reg.otf", "fonts/fighting_spirit.ttf", "fonts/dot_trail.ttf", "fonts/alexbrush.ttf", "fonts/blacker.ttf", "fonts/angillatattoo.ttf", "fonts/marlboro.ttf", "fonts/mastermind.ttf", "fonts/mrsmonster.ttf"};

        if (!sessionManager.getRemoveAds()) {
            initInterstitial();
        }

        fontsPalette = findViewById(R.id.fonts_palette);
        final FontsAdapter fontsAdapter = new FontsAdapter(fontPaths, fontNames, fontTypefaces, this);

        fontsPalette.setAdapter(fontsAdapter);
        fontsPalette.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // The parameter "position" specify the click item
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                clickCount++;
                if (!sessionManager.getRemoveAds()) {

                    // With taps 1 to 3 nothing happens and tap 4 shows the ad if it has loaded. If
                    // it hasn't loaded, the count keeps going and the next chance is tap 8.
                    if ((clickCount % 4) == 0) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }

                fontsAdapter.notifyDataSetChanged();
                // The position goes straight into fontPaths, so the adapter must present the items
                // in array order.
                sessionManager.setFont(fontPaths[position]);
                showKeyboardDialog();


            }
        });


        if (!sessionManager.getRemoveAds()) {
            initInterstitial();
        }
    }


    /**
     * Builds the ad, attaches the close listener, and starts the first load. interstitialAd stays
     * null until this runs.
     */
    public final void initInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            public void onAdClosed() {
                // Resetting here restarts the four-click count after an ad has been seen rather
                // than continuing from the old total, and loads the next ad.
                clickCount = 0;
                loadInterstitialAd();
            }
        });
        loadInterstitialAd();
    }


    public final void loadInterstitialAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the activity, and the item is still passed to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back closes the activity directly and skips the superclass handling.
        finish();
    }

    /**
     * Each call builds a new dialog and keyboard view, so every tap shows a fresh preview.
     */
    public final void showKeyboardDialog() {
        BottomSheetDialog mBottomSheetDialog = new BottomSheetDialog(this);
        mBottomSheetDialog.setContentView(R.layout.keyboard_dialog);
        mBottomSheetDialog.setTitle("Title...");

        LatinKeyboardView inputView;
        ImageView backGroundImage;
        inputView = mBottomSheetDialog.findViewById(R.id.keyboard);
        backGroundImage = mBottomSheetDialog.findViewById(R.id.iv_background);
        inputView.setPreviewEnabled(false);
        LatinKeyboard latinKeyboard = new LatinKeyboard(this, R.xml.qwerty, R.integer.keyboard_normal);

        // Every callback is empty, so the preview keyboard ignores key presses and swipes and is
        // for display only.
        inputView.setOnKeyboardActionListener(new KeyboardView.OnKeyboardActionListener() {
            @Override
            public void onKey(int primaryCode, int[] keyCodes) {

            }

            @Override
            public void onPress(int primaryCode) {
            }

            @Override
            public void onRelease(int primaryCode) {

            }

            @Override
            public void onText(CharSequence text) {

            }

            @Override
            public void swipeDown() {
            }

            @Override
            public void swipeLeft() {
            }

            @Override
            public void swipeRight() {

            }

            @Override
            public void swipeUp() {
            }
        });

        inputView.setKeyboard(latinKeyboard);

        // The stored type string is matched with contains, in this order: hot theme, image theme,
        // colour, custom. The first match wins, and a type that matches none leaves the layout's
        // own background.
        if (sessionManager.getBackgroundType().contains("hot_theme_background")) {
            String backgroundName = sessionManager.getBackgroundColor();

            // getIdentifier returns 0 when no drawable has that name, and setBackgroundResource(0)
            // then leaves the view with no background.
            int image = getResources().getIdentifier(backgroundName, "drawable", getPackageName());
            backGroundImage.setImageBitmap(null);

            // The background colour is first set to fully transparent, so only the drawable
            // resource set next shows through.
            backGroundImage.setBackgroundColor(Color.parseColor("#00ffffff"));
            backGroundImage.setBackgroundResource(image);
            backGroundImage.setAlpha(sessionManager.getBackgroundOpecity());

        } else if (sessionManager.getBackgroundType().contains("image_theme_background")) {
            String backgroundName = sessionManager.getBackgroundColor();

            int image = getResources().getIdentifier(backgroundName, "drawable", getPackageName());

            backGroundImage.setImageBitmap(null);

            backGroundImage.setBackgroundColor(Color.parseColor("#00ffffff"));
            backGroundImage.setBackgroundResource(image);
            backGroundImage.setAlpha(sessionManager.getBackgroundOpecity());

        } else if (sessionManager.getBackgroundType().contains("color_background")) {

            backGroundImage.setImageBitmap(null);

            // In colour mode the stored value must be a colour string that Color.parseColor
            // accepts; otherwise it throws IllegalArgumentException and the dialog isn't shown.
            backGroundImage.setBackgroundColor(Color.parseColor(sessionManager.getBackgroundColor()));
            backGroundImage.setAlpha(sessionManager.getBackgroundOpecity());


        } else if (sessionManager.getBackgroundType().contains("custom_background")) {
            try {

                // In custom mode the same stored value holds a file path rather than a colour or
                // drawable name.
                String imagePath = sessionManager.getBackgroundColor();
                Uri selectedImage = Uri.fromFile(new File(imagePath));
                Bitmap bmp = MediaStore.Images.Media.getBitmap(getContentResolver(), selectedImage);
                // The decoded bitmap and its file path go to SoftKeyboard.modifyOrientation, and
                // its result is what gets displayed.
                Bitmap new_bmp = SoftKeyboard.modifyOrientation(bmp, selectedImage.getPath());


                backGroundImage.setImageBitmap(null);

                backGroundImage.setBackgroundColor(Color.parseColor("#00ffffff"));
                // After setBackgroundColor the background is a colour drawable, and the stored
                // opacity is applied to it as well as to the view.
                backGroundImage.getBackground().setAlpha(sessionManager.getBackgroundOpecity());
                backGroundImage.setImageBitmap(new_bmp);
                backGroundImage.setAlpha(sessionManager.getBackgroundOpecity());
            } catch (IOException e) {
                // A file that can't be read is only logged, and the dialog still opens without the
                // custom image.
                e.printStackTrace();
            }
        }

        // Forces every key to redraw, so the preview reflects the keyboard and background just
        // applied before the sheet is shown.
        inputView.invalidateAllKeys();

        mBottomSheetDialog.show();

    }
}

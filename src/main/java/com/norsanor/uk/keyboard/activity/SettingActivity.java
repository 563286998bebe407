/*
 * Shows the keyboard's settings screen, where each tapped row flips one stored on/off preference
 * in SessionManager and swaps that row's icon between the check and uncheck drawables. onCreate
 * reads the stored flags once through updateCheckboxes and routes every row to onClick. Unless the
 * remove-ads flag is set, it also loads a banner and an interstitial, and onClick shows the
 * interstitial on every fourth toggle. Whenever the window focus changes, the activity checks
 * whether this app is the default input method and stops its foreground service if so, or starts
 * it if not. A separate text row opens the system keyboard picker.
 */
package com.norsanor.uk.keyboard.activity;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.ForegroundService;
import com.norsanor.uk.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;

import java.util.ArrayList;

public class SettingActivity extends AppCompatActivity implements
        View.OnClickListener {

    public RelativeLayout autoCapitalizeLayout;
    public RelativeLayout suggestionsLayout;
    public RelativeLayout voiceLayout;
    public RelativeLayout vibrateLayout;
    public RelativeLayout popupLayout;
    public RelativeLayout soundLayout;
    public ImageView autoCapitalizeCheckbox;
    public ImageView suggestionsCheckbox;
    public ImageView voiceCheckbox;
    public ImageView popupCheckbox;
    public ImageView soundCheckbox;
    public ImageView vibrateCheckbox;
    public TextView changeKeyboardText;
    public SessionManager sessionManager;
    /**
     * Remove-ads flag read once in onCreate. It decides whether the banner and interstitialAd are
     * created at all.
     */
    public Boolean removeAds;
    /**
     * Null unless ads were enabled when onCreate ran. onClick only reaches it after re-checking
     * the stored remove-ads flag.
     */
    public InterstitialAd interstitialAd;
    /**
     * Counts setting toggles since the activity started or since the last interstitial was closed,
     * and each multiple of 4 is a chance to show the ad. Example: taps 1 to 3 do nothing and tap 4
     * shows the ad if it has loaded. If it has not loaded, the next chance is tap 8.
     */
    public int clickCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.activity_setting);



        // Shows the Up arrow, whose tap arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        sessionManager = new SessionManager(this);

        removeAds = sessionManager.getRemoveAds();

        autoCapitalizeCheckbox = findViewById(R.id.checkbox_auto_capitalize);
        suggestionsCheckbox = findViewById(R.id.checkbox_suggestions);
        voiceCheckbox = findViewById(R.id.checkbox_voice);
        popupCheckbox = findViewById(R.id.checkbox_popup);
        soundCheckbox = findViewById(R.id.checkbox_sound);
        vibrateCheckbox = findViewById(R.id.checkbox_vibrate);
        changeKeyboardText = findViewById(R.id.tv_change_keyboard);

        autoCapitalizeLayout = findViewById(R.id.rl_auto_capitalize);
        suggestionsLayout = findViewById(R.id.rl_suggestions);
        voiceLayout = findViewById(R.id.rl_voice);
        vibrateLayout = findViewById(R.id.rl_vibrate);
        popupLayout = findViewById(R.id.rl_popup);
        soundLayout = findViewById(R.id.rl_sound);

        // Icons must match the stored values before the first tap, because each onClick branch
        // decides the new value from the stored flag, not from the icon.
        updateCheckboxes();

        // All six rows and the change-keyboard text share this activity as their listener, and
        // onClick tells them apart by view id.
        autoCapitalizeLayout.setOnClickListener(this);
        suggestionsLayout.setOnClickListener(this);
        voiceLayout.setOnClickListener(this);
        vibrateLayout.setOnClickListener(this);
        popupLayout.setOnClickListener(this);
        soundLayout.setOnClickListener(this);
        changeKeyboardText.setOnClickListener(this);

        if(!removeAds) {
            initBannerAd();
            initInterstitial();
        }


    }

    /**
     * Sets each of the six row icons from its stored flag: check when true, uncheck when false.
     */
    public final void updateCheckboxes(){

        if(sessionManager.isAutoCapitalize()) {
            autoCapitalizeCheckbox.setImageResource(R.drawable.check);
        } else {
            autoCapitalizeCheckbox.setImageResource(R.drawable.uncheck);
        }

        if(sessionManager.isSuggestionEnabled()) {
            suggestionsCheckbox.setImageResource(R.drawable.check);
        } else {
            suggestionsCheckbox.setImageResource(R.drawable.uncheck);
        }

        if(sessionManager.isSpeechToText()) {
            voiceCheckbox.setImageResource(R.drawable.check);
        } else {
            voiceCheckbox.setImageResource(R.drawable.uncheck);
        }

        if(sessionManager.getPopup()) {
            popupCheckbox.setImageResource(R.drawable.check);
        } else {
            popupCheckbox.setImageResource(R.drawable.uncheck);
        }

        if(sessionManager.getSound()) {
            soundCheckbox.setImageResource(R.drawable.check);
        } else {
            soundCheckbox.setImageResource(R.drawable.uncheck);
        }

        if(sessionManager.getVibration()) {
            vibrateCheckbox.setImageResource(R.drawable.check);
        } else {
            vibrateCheckbox.setImageResource(R.drawable.uncheck);
        }
    }

    /**
     * Initialises the ads SDK with the app id, requests a banner and keeps it hidden until one
     * arrives. If loading fails, the view stays GONE, so the layout shows no empty ad slot.
     */
    public final void initBannerAd(){

        MobileAds.initialize(this, getString(R.string.app_id));

        final AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        // Hidden straight after the request; only onAdLoaded makes it visible.
        adView.setVisibility(View.GONE);

        adView.setAdListener(new AdListener()
        {

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                adView.setVisibility(View.VISIBLE);

            }
        });

    }

    @Override
    public void onBackPressed() {

        // Back only closes the screen, since each tap has already written its value through
        // SessionManager.
        finish();

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the Up arrow is handled. It is the last case, so it leaves the switch without a
        // break, and every item still goes on to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Deferred 100 ms so the check runs after the focus change has settled, for example after
        // the keyboard picker closes and the user may have chosen this keyboard.
        new Handler().postDelayed(new Runnable(){
            @Override
            public void run() {

                ComponentName cn = ComponentName.unflattenFromString(Settings.Secure
                        .getString(getContentResolver(),
                                Settings.Secure.DEFAULT_INPUT_METHOD));
                String selectedInputMethod = cn.getPackageName();

                // If this keyboard is already the default, the service is no longer needed;
                // otherwise it is started.
                if(isInputMethodEnabled()){
                    stopService();
                }else{
                    startService();
                }

            }
        }, 100);
    }

    /**
     * Starts ForegroundService and passes the text to display under the inputExtra key.
     * ContextCompat uses startForegroundService on Android 8.0 and later, and plain startService
     * on older releases.
     */
    public void startService() {
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        serviceIntent.putExtra("inputExtra", "Enable United Kingdom Keyboard");

        ContextCompat.startForegroundService(this, serviceIntent);
    }

    /**
     * Stops the same service by class. If the service is not running, the call simply returns
     * false.
     */
    public void stopService() {
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        stopService(serviceIntent);
    }

    /**
     * True when the system's default input method id contains this app's package name, that is,
     * when one of this app's input methods is the current default.
     */
    public boolean isInputMethodEnabled(){

        String input = Settings.Secure.getString( getContentResolver(),
                Settings.Secure.DEFAULT_INPUT_METHOD );

        if(input.contains(getPackageName())){
            return true;
        }else{
            return false;
        }

    }

    /**
     * Asks the system to show its input method chooser, and skips the call if the manager is null.
     */
    public final void showKeyboardPicker(){

        InputMethodManager imeManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imeManager != null) {
            imeManager.showInputMethodPicker();
        }

    }

    /**
     * Each settings row reads its stored flag, writes back the opposite value and shows it on the
     * icon. Every row except the change-keyboard text also advances clickCount for the
     * interstitial.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.rl_auto_capitalize:
                clickCount++;
                // Re-read from SessionManager rather than from the removeAds field. An ad that has
                // not loaded yet is skipped, with no retry until the next multiple of 4.
                if(!sessionManager.getRemoveAds()){
                    if(clickCount % 4 == 0){
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }
                if(sessionManager.isAutoCapitalize()){
                    sessionManager.setAutoCapitalize(false);
                    autoCapitalizeCheckbox.setImageResource(R.drawable.uncheck);
                }else{
                    sessionManager.setAutoCapitalize(true);
                    autoCapitalizeCheckbox.setImageResource(R.drawable.check);
                }
                break;
            case R.id.rl_suggestions:
                clickCount++;
                if(!sessionManager.getRemoveAds()){
                    if(clickCount % 4 == 0){
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }
                if(sessionManager.isSuggestionEnabled()){
                    sessionManager.setSuggestion(false);
                    suggestionsCheckbox.setImageResource(R.drawable.uncheck);
                }else{
                    sessionManager.setSuggestion(true);
                    suggestionsCheckbox.setImageResource(R.drawable.check);
                }
                break;
            case R.id.rl_voice:
                clickCount++;
                if(!sessionManager.getRemoveAds()){
                    if(clickCount % 4 == 0){
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }
                // The permission path applies only above Lollipop, from API 22 on. Older releases
                // toggle directly, because RECORD_AUDIO is granted at install time there.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
                    int recordAudioPermission = getPackageManager().checkPermission(Manifest.permission.RECORD_AUDIO, getPackageName());
                    // This branch runs when recording is not yet allowed.
                    if (recordAudioPermission != PackageManager.PERMISSION_GRANTED) {
                        // Toggles only after the user grants recording. A denial leaves the voice
                        // setting and its icon unchanged.
                        PermissionListener permissionlistener = new PermissionListener() {
                            @Override
                            public void onPermissionGranted() {
                                if (sessionManager.isSpeechToText()) {
                                    sessionManager.setSpeechToText(false);
                                    voiceCheckbox.setImageResource(R.drawable.uncheck);
                                } else {
                                    sessionManager.setSpeechToText(true);
                                    voiceCheckbox.setImageResource(R.drawable.check);
                                }
                            }

                            @Override
                            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

                            }

                        };

                        // TedPermission makes the system request for RECORD_AUDIO and reports the
                        // answer through the listener above.
                        new TedPermission(this).setPermissionListener(permissionlistener)
                                .setPermissions(Manifest.permission.RECORD_AUDIO).check();
                    } else {
                        // Permission is already held, so the toggle happens at once, as it does
                        // for the other rows.
                        if (sessionManager.isSpeechToText()) {
                            sessionManager.setSpeechToText(false);
                            voiceCheckbox.setImageResource(R.drawable.uncheck);
                        } else {
                            sessionManager.setSpeechToText(true);
                            voiceCheckbox.setImageResource(R.drawable.check);
                        }
                    }
                }else{
                    if(sessionManager.isSpeechToText()){
                        sessionManager.setSpeechToText(false);
                        voiceCheckbox.setImageResource(R.drawable.uncheck);
                    }else{
                        sessionManager.setSpeechToText(true);
                        voiceCheckbox.setImageResource(R.drawable.check);
                    }
                }
                break;
            case R.id.rl_popup:
                clickCount++;
                if(!sessionManager.getRemoveAds()){
                    if(clickCount % 4 == 0){
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }
                if(sessionManager.getPopup()){
                    sessionManager.setPopup(false);
                    popupCheckbox.setImageResource(R.drawable.uncheck);
                }else{
                    sessionManager.setPopup(true);
                    popupCheckbox.setImageResource(R.drawable.check);
                }
                break;
            case R.id.rl_sound:
                clickCount++;
                if(!sessionManager.getRemoveAds()){
                    if(clickCount % 4 == 0){
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }
                if(sessionManager.getSound()){
                    sessionManager.setSound(false);
                    soundCheckbox.setImageResource(R.drawable.uncheck);
                }else{
                    sessionManager.setSound(true);
                    soundCheckbox.setImageResource(R.drawable.check);
                }
                break;
            case R.id.rl_vibrate:
                clickCount++;
                if(!sessionManager.getRemoveAds()){
                    if(clickCount % 4 == 0){
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                }
                if(sessionManager.getVibration()){
                    sessionManager.setVibration(false);
                    vibrateCheckbox.setImageResource(R.drawable.uncheck);
                }else{
                    sessionManager.setVibration(true);
                    vibrateCheckbox.setImageResource(R.drawable.check);
                }
                break;
            case R.id.tv_change_keyboard:
                // Does not touch clickCount, so opening the picker never counts toward an
                // interstitial.
                showKeyboardPicker();
                break;
        }
    }

    /**
     * Creates the interstitial and starts loading it at once, so it is usually ready by the fourth
     * tap. A new ad is requested each time one is closed.
     */
    public final void initInterstitial() {

        // Created once per activity. The close listener resets clickCount to 0, so the next ad
        // comes due four toggles after this one is closed, not at the next multiple of the old
        // count.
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

        // Starts a fresh request. isLoaded stays false until the request completes, so taps made
        // in the meantime show nothing.
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

    }

}

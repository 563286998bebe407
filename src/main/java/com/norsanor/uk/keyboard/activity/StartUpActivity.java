/*
 * Walks the user through setting up the keyboard in three steps: enable it in system settings,
 * select it as the current input method, then continue. onResume picks the enable or select step
 * from the list of enabled input methods. onWindowFocusChanged then checks the default input
 * method after a 100 ms delay and moves to the done step when it belongs to this package;
 * otherwise it starts ForegroundService. Each step shows one layout, pulses its button and
 * highlights its indicator. Banner and interstitial ads are set up only when SessionManager's
 * remove-ads flag is false.
 */
package com.norsanor.uk.keyboard.activity;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.ForegroundService;
import com.norsanor.uk.keyboard.utils.SessionManager;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;

import java.util.List;

public class StartUpActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Stays null when ads are removed, because initInterstitial is only called from the ad branch
     * in onCreate.
     */
    public InterstitialAd interstitialAd;
    public SessionManager sessionManager;
    public ImageView enableIcon, selectIcon, doneIcon, firstIcon, secondIcon, thirdIcon;
    public LinearLayout enableLayout, selectLayout, doneLayout;
    /**
     * Written only by the delayed default-IME check: true once the default input method contains
     * this package name, false otherwise.
     */
    public Boolean keyboardEnabled;
    public TextView detailsText, policyText;
    /**
     * HTML-formatted notice shown in policyText; tapping that text opens PrivacyActivity through
     * onClick.
     */
    public String policyHtml = "<font color=#02BBFF>By installling, you are agreeing to our  Color</font> <font color=#fc0d50>Terms of Service </font> <font color=#02BBFF>and </font> <font color=#fc0d50>Privacy Policy</font>";
    /**
     * setContentView must run before the findViewById calls, or every lookup returns null and the
     * later setOnClickListener calls throw.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start_up);

        sessionManager = new SessionManager(StartUpActivity.this);

        enableIcon = findViewById(R.id.iv_enable);
        selectIcon = findViewById(R.id.iv_select);
        doneIcon = findViewById(R.id.iv_done);

        enableLayout = findViewById(R.id.ll_enable);
        selectLayout = findViewById(R.id.ll_select);
        doneLayout = findViewById(R.id.ll_done);

        firstIcon = findViewById(R.id.iv_one);
        secondIcon = findViewById(R.id.iv_two);
        thirdIcon = findViewById(R.id.iv_three);
        detailsText = findViewById(R.id.tv_details);

        policyText = findViewById(R.id.tv_policy);

        enableIcon.setOnClickListener(this);
        selectIcon.setOnClickListener(this);
        doneIcon.setOnClickListener(this);
        policyText.setOnClickListener(this);
        policyText.setText(Html.fromHtml( policyHtml));

        // When ads are removed, neither ad is created and interstitialAd stays null; onClick
        // relies on checking the same flag first.
        if(!sessionManager.getRemoveAds()) {
            initBannerAd();
            initInterstitial();
        }
    }

    /**
     * Initializes Mobile Ads with the app id and requests a banner. The banner view is hidden and
     * made visible only in onAdLoaded, so a failed load leaves it gone.
     */
    public final void initBannerAd() {

        MobileAds.initialize(this, getString(R.string.app_id));
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        mAdView.setVisibility(View.GONE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                mAdView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    /**
     * Runs on every return to the activity, including coming back from input method settings, so
     * the enable/select step always reflects the current system state.
     */
    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imeManager = (InputMethodManager) getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        // The check is a substring search on the list's combined text, so any enabled entry whose
        // text contains this package name counts as enabled.
        List<InputMethodInfo> enabledImes = imeManager.getEnabledInputMethodList();

        // check if ime is enabled
        if (enabledImes.toString().contains(getPackageName())) {
            showSelectStep();

        } else {
            showEnableStep();
        }
    }


    /**
     * Runs on both gaining and losing focus because hasFocus is not tested. The default-IME check
     * here is what moves the screen from the select step to the done step after the user picks a
     * keyboard in the system picker.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The 100 ms delay means the done step is applied after onResume has already shown the
        // enable or select step, so it overrides them.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                String defaultInputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
                ComponentName cn = ComponentName.unflattenFromString(defaultInputMethod);
                String selectedInputMethodPackageName = cn.getPackageName();

                if (isInputMethodEnabled()) {
                    keyboardEnabled = true;
                    showDoneStep();
                    // Once the keyboard is the default, the foreground service started in the else
                    // branch is no longer needed and is stopped.
                    stopService();
                    overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);

                } else {
                    // Runs on each focus change while the keyboard is not the default, so the
                    // service can be started repeatedly.
                    startService();
                    keyboardEnabled = false;
                }

            }
        }, 100);
    }

    /**
     * Step one: shows only the enable layout, pulses the enable icon and lights the first
     * indicator.
     */
    public final void showEnableStep() {
        detailsText.setText("Tap enable button to enable the United Kingdom keyboard. This will also lead you to further options associated with the selected keyboard.");
        enableLayout.setVisibility(View.VISIBLE);
        selectLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.GONE);
        // The two animations restart each other from onAnimationEnd, so the icon pulses out and in
        // continuously until another animation replaces it.
        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        final Animation zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        enableIcon.startAnimation(zoomOutAnimation);
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enableIcon.startAnimation(zoomInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                enableIcon.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Step indicator: the current step is drawn at full opacity and the other two at 0.3.
        firstIcon.setAlpha(1.0f);
        secondIcon.setAlpha(0.3f);
        thirdIcon.setAlpha(0.3f);
    }

    /**
     * Step two: same pattern as showEnableStep, but it shows the select layout, pulses selectIcon
     * and highlights the second indicator.
     */
    public final void showSelectStep() {
        detailsText.setText("Tap the select button to select the United Kingdom keyboard. This will also lead you to further options associated with the selected keyboard.");
        enableLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.VISIBLE);
        doneLayout.setVisibility(View.GONE);
        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        final Animation zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        selectIcon.startAnimation(zoomOutAnimation);
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectIcon.startAnimation(zoomInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                selectIcon.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        firstIcon.setAlpha(0.3f);
        secondIcon.setAlpha(1.0f);
        thirdIcon.setAlpha(0.3f);
    }

    /**
     * Step three: shows the done layout, pulses doneIcon and highlights the third indicator.
     */
    public final void showDoneStep() {
        detailsText.setText("Congratulations you have successfully enabled United Kingdom keyboard. Now you can tye messages in United Kingdom Language.");
        enableLayout.setVisibility(View.GONE);
        selectLayout.setVisibility(View.GONE);
        doneLayout.setVisibility(View.VISIBLE);
        final Animation zoomOutAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
        final Animation zoomInAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoomin);
        doneIcon.startAnimation(zoomOutAnimation);
        zoomOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doneIcon.startAnimation(zoomInAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });

        zoomInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                doneIcon.startAnimation(zoomOutAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        firstIcon.setAlpha(0.3f);
        secondIcon.setAlpha(0.3f);
        thirdIcon.setAlpha(1.0f);
    }

    /**
     * Opens the system input method chooser; nothing happens if the service lookup returns null.
     */
    public final void showInputMethodPicker() {
        final InputMethodManager imm = (InputMethodManager) getApplicationContext().getSystemService(getApplicationContext().INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showInputMethodPicker();
        }
    }

    /**
     * The request code 0 has no handler here. When the user comes back from settings, onResume
     * re-evaluates which step to show.
     */
    public final void openInputMethodSettings() {
        Intent openSettingsIntent = new Intent(Settings.ACTION_INPUT_METHOD_SETTINGS);
        startActivityForResult(openSettingsIntent, 0);
    }

    /**
     * Closing the interstitial goes to SelectionActivity and finishes this activity, the same end
     * state as the no-ad branch in onClick. The ad is loaded right away so it may be ready by the
     * time done is tapped.
     */
    public final void initInterstitial() {
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_id));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                startActivity(new Intent(StartUpActivity.this, SelectionActivity.class));
                finish();
            }
        });
        loadInterstitial();
    }

    public final void loadInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
    }



    /**
     * Despite the name, this tests the current default input method, not the enabled list: it
     * returns true when the DEFAULT_INPUT_METHOD setting's text contains this package name.
     */
    public boolean isInputMethodEnabled() {
        return Settings.Secure.getString(
                getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD)
                .contains(getPackageName());
    }

    /**
     * Routes taps to their steps: enable opens an explanatory dialog, select opens the system
     * picker, done moves on to SelectionActivity, and the policy text opens PrivacyActivity.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_enable:
                showDialog();
                break;
            case R.id.iv_select:
                showInputMethodPicker();
                break;
            case R.id.iv_done:
                // The remove-ads test must come first. When ads are removed interstitialAd is
                // null, and short-circuiting keeps isLoaded from being called on it.
                if (!sessionManager.getRemoveAds() && interstitialAd.isLoaded()) {
                    interstitialAd.show();
                } else {
                    startActivity(new Intent(StartUpActivity.this, SelectionActivity.class));
                    finish();
                }
                break;
            case R.id.tv_policy:
                startActivity(new Intent(StartUpActivity.this, PrivacyActivity.class));
                break;
        }
    }

    /**
     * Shown before input method settings are opened.
     */
    public void showDialog() {
        final Dialog dialog = new Dialog(StartUpActivity.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps are ignored, so the OK button is the only way to close the dialog,
        // and it always continues to settings.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_dialog);
        TextView okButton = dialog.findViewById(R.id.tv_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                openInputMethodSettings();
            }
        });
        dialog.show();
    }


    /**
     * ContextCompat uses startForegroundService on API 26 and above and startService below. The
     * prompt text is passed under the key inputExtra.
     */
    public void startService() {
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        serviceIntent.putExtra("inputExtra", "Enable United Kingdom Keyboard");

        ContextCompat.startForegroundService(this, serviceIntent);
    }

    /**
     * Stopping a service that is not running has no effect, so this is harmless when called on
     * every successful check.
     */
    public void stopService() {
        Intent serviceIntent = new Intent(this, ForegroundService.class);
        stopService(serviceIntent);
    }

}

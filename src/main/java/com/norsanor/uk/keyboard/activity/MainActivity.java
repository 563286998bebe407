/*
 * Runs the main screen: a navigation drawer of ten entries, a three-tab strip over a ViewPager
 * whose page changes swap theme fragments into a container, and an exit flow that may show an
 * interstitial first. onCreate reads the installed version name, starts the background
 * VersionChecker, creates the SessionManager and then wires the drawer and the pager, so the
 * drawer views and the session exist before any click handler can run. Every resume checks that
 * this app is both an enabled and the default input method, and otherwise hands over to the
 * start-up screen and finishes. The back button and the interstitial's close button both end at
 * the same exit confirmation dialog.
 */
package com.norsanor.uk.keyboard.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.navigationtabstrip.NavigationTabStrip;
import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.fragments.ColorThemeFragment;
import com.norsanor.uk.keyboard.fragments.HotThemeFragment;
import com.norsanor.uk.keyboard.fragments.ImagesThemeFragment;
import com.norsanor.uk.keyboard.utils.Constants;
import com.norsanor.uk.keyboard.utils.Helper;
import com.norsanor.uk.keyboard.utils.SessionManager;

import java.io.IOException;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    /**
     * Set by showInterstitial from Helper.isPackageInstalled for the advertised package; when true
     * the interstitial is skipped.
     */
    public boolean packageInstalled = false;
    public NavigationTabStrip tabStrip;
    public ViewPager viewPager;
    /**
     * Index of the tab last shown by onPageSelected, starting at 0; it picks the slide direction
     * when tab 1 is entered.
     */
    public int currentTabIndex;
    /**
     * The interstitial built by showInterstitial; it is replaced on every call, and the close
     * button dismisses the latest one.
     */
    public Dialog dialog;
    /**
     * Assigned in onCreate and read by showInterstitial, so the interstitial can only be built
     * after onCreate has run.
     */
    public PackageManager packageManager;
    /**
     * The ten drawer entries; each click handler paints its own entry light grey and the other
     * nine transparent, so all ten must be found before any entry is tapped.
     */
    public View menuFontsItem, menuSettingsItem, menuSoundsItem, menuCustomizationItem, menuPrivacyItem, menuShareItem, menuFeedbackItem, menuMoreAppsItem, menuDiscoverAppsItem, menuRemoveAdsItem;
    public DrawerLayout drawerLayout;
    public ActionBarDrawerToggle drawerToggle;
    public String versionName;
    public SessionManager session;

    /**
     * Package id the interstitial advertises; it drives both the installed check and the
     * Helper.rate call on the ad image.
     */
    public String adPackageName = "com.example.color.flash.call.sms.ringing.flaslight.alert";

    /**
     * While false, onBackPressed goes straight to the exit dialog and never builds the
     * interstitial.
     */
    public boolean adsEnabled = false;
    /**
     * Becomes true once the interstitial is shown and is never reset here, so the ad appears at
     * most once per activity instance and later back presses go straight to the exit dialog.
     */
    public Boolean adShowing = false;
    /**
     * Called by the interstitial's close button after it dismisses the dialog, so closing the ad
     * continues to the exit confirmation.
     */
    public static void onAdClosed(MainActivity activity) {
        activity.showExitDialog();
    }
    /**
     * The pager pages are empty placeholder views; the visible theme content lives in fl_container
     * and is swapped by onPageSelected when the page changes.
     */
    public final void setupViewPager() {
        //initialise ViewPager here
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // Three pages, matching the cases 0 to 2 handled in onPageSelected.
                return 3;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                // Each page object is the View itself, so equality with the view is enough.
                return view.equals(o);
            }

            @Override
            public void destroyItem(View container, int position, Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // An empty view per page; it only gives the pager something to swipe.
                View view = new View(MainActivity.this);
                container.addView(view);
                return view;
            }
        });
        // Binds the strip to the pager and passes 1 as its starting index.
        tabStrip.setViewPager(viewPager,1);
        // Both callbacks are empty; tab changes are acted on through this activity's page listener
        // instead.
        tabStrip.setOnTabStripSelectedIndexListener(new NavigationTabStrip.OnTabStripSelectedIndexListener()
        {
            @Override
            public void onStartTabSelected(String title, int index)
            {

            }

            @Override
            public void onEndTabSelected(String title, int index)
            {

            }
        });
    }
    /**
     * The dialog is not cancelable, so only Yes or No closes it; Yes writes two static flags in
     * Constants and finishes, while No cancels and leaves the activity running.
     */
    public final void showExitDialog(){
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
        alertDialogBuilder
                .setMessage("Are you sure you want to exit?")
                .setCancelable(false)
                .setPositiveButton("Yes",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                // These are static fields, so they must be written before finish()
                                // for later screens to read them.
                                Constants.viewFlag = 1;
                                Constants.isFromKeyboard = false;

                                finish();
                            }
                        });

        alertDialogBuilder.setNegativeButton("No",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();

                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }
    public void initNavigationDrawer() {
        // Requires the layout from setContentView; it must also run before onOptionsItemSelected,
        // which uses the drawerToggle created at the end.
        drawerLayout = findViewById(R.id.drawer);

        /*
        Item menue navigation drawer in main screen
         */
        menuFontsItem = findViewById(R.id.menue_item_Fonts);
        // The handler reads the other entry fields only when tapped, so it works even though those
        // fields are assigned further down.
        menuFontsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuFontsItem.setBackgroundColor(Color.LTGRAY);
                menuSoundsItem.setBackgroundColor(Color.TRANSPARENT);
                menuCustomizationItem.setBackgroundColor(Color.TRANSPARENT);
                menuSettingsItem.setBackgroundColor(Color.TRANSPARENT);
                menuPrivacyItem.setBackgroundColor(Color.TRANSPARENT);
                menuShareItem.setBackgroundColor(Color.TRANSPARENT);
                menuFeedbackItem.setBackgroundColor(Color.TRANSPARENT);
                menuMoreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuDiscoverAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuRemoveAdsItem.setBackgroundColor(Color.TRANSPARENT);
                drawerLayout.closeDrawers();
                // The drawer is closed first, so it is already shut when the user comes back from
                // the fonts screen.
                startActivity(new Intent(MainActivity.this, FontsActivity.class));
            }
        });
        menuSoundsItem = findViewById(R.id.menue_item_Sounds);
        menuSoundsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFontsItem.setBackgroundColor(Color.TRANSPARENT);
                menuSoundsItem.setBackgroundColor(Color.LTGRAY);
                menuCustomizationItem.setBackgroundColor(Color.TRANSPARENT);
                menuSettingsItem.setBackgroundColor(Color.TRANSPARENT);
                menuPrivacyItem.setBackgroundColor(Color.TRANSPARENT);
                menuShareItem.setBackgroundColor(Color.TRANSPARENT);
                menuFeedbackItem.setBackgroundColor(Color.TRANSPARENT);
                menuMoreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuDiscoverAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuRemoveAdsItem.setBackgroundColor(Color.TRANSPARENT);
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, SoundsActivity.class));
            }
        });
        menuCustomizationItem = findViewById(R.id.menue_item_Customization);
        menuCustomizationItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                menuFontsItem.setBackgroundColor(Color.TRANSPARENT);
                menuSoundsItem.setBackgroundColor(Color.TRANSPARENT);
                menuCustomizationItem.setBackgroundColor(Color.LTGRAY);
                menuSettingsItem.setBackgroundColor(Color.TRANSPARENT);
                menuPrivacyItem.setBackgroundColor(Color.TRANSPARENT);
                menuShareItem.setBackgroundColor(Color.TRANSPARENT);
                menuFeedbackItem.setBackgroundColor(Color.TRANSPARENT);
                menuMoreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuDiscoverAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuRemoveAdsItem.setBackgroundColor(Color.TRANSPARENT);
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, CustomizeKeyboardActivity.class));
            }
        });
        menuSettingsItem = findViewById(R.id.menue_item_Settings);
        menuSettingsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFontsItem.setBackgroundColor(Color.TRANSPARENT);
                menuSoundsItem.setBackgroundColor(Color.TRANSPARENT);
                menuCustomizationItem.setBackgroundColor(Color.TRANSPARENT);
                menuSettingsItem.setBackgroundColor(Color.LTGRAY);
                menuPrivacyItem.setBackgroundColor(Color.TRANSPARENT);
                menuShareItem.setBackgroundColor(Color.TRANSPARENT);
                menuFeedbackItem.setBackgroundColor(Color.TRANSPARENT);
                menuMoreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuDiscoverAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuRemoveAdsItem.setBackgroundColor(Color.TRANSPARENT);

                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, SettingActivity.class));
            }
        });
        menuPrivacyItem = findViewById(R.id.privacy_policy);
        menuPrivacyItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFontsItem.setBackgroundColor(Color.TRANSPARENT);
                menuSoundsItem.setBackgroundColor(Color.TRANSPARENT);
                menuCustomizationItem.setBackgroundColor(Color.TRANSPARENT);
                menuSettingsItem.setBackgroundColor(Color.TRANSPARENT);
                menuPrivacyItem.setBackgroundColor(Color.LTGRAY);
                menuShareItem.setBackgroundColor(Color.TRANSPARENT);
                menuFeedbackItem.setBackgroundColor(Color.TRANSPARENT);
                menuMoreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuDiscoverAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuRemoveAdsItem.setBackgroundColor(Color.TRANSPARENT);
                drawerLayout.closeDrawers();
                startActivity(new Intent(MainActivity.this, PrivacyActivity.class));
            }
        });
        menuShareItem = findViewById(R.id.menue_item_share);
        menuShareItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFontsItem.setBackgroundColor(Color.TRANSPARENT);
                menuSoundsItem.setBackgroundColor(Color.TRANSPARENT);
                menuCustomizationItem.setBackgroundColor(Color.TRANSPARENT);
                menuSettingsItem.setBackgroundColor(Color.TRANSPARENT);
                menuPrivacyItem.setBackgroundColor(Color.TRANSPARENT);
                menuShareItem.setBackgroundColor(Color.LTGRAY);
                menuFeedbackItem.setBackgroundColor(Color.TRANSPARENT);
                menuMoreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuDiscoverAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuRemoveAdsItem.setBackgroundColor(Color.TRANSPARENT);
                drawerLayout.closeDrawers();

                // Any failure while building or launching the share chooser is swallowed, so the
                // tap then does nothing.
                try {

                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("text/plain");
                    i.putExtra(Intent.EXTRA_SUBJECT, "United Kingdom Keyboard");
                    // The shared text is a blank line, an invitation line, the app name and a
                    // store link built from this app's package name.
                    String sAux = "\nLet me recommend you this application\n\n";
                    sAux = sAux + "United Kingdom Keyboard"+"\n\n";
                    sAux = sAux + "https://play.google.com/store/apps/details?id="+getPackageName()+" \n\n";
                    i.putExtra(Intent.EXTRA_TEXT, sAux);
                    startActivity(Intent.createChooser(i, "choose one"));
                } catch(Exception e) {
                }
            }
        });
        menuFeedbackItem = findViewById(R.id.menue_item_feed_back);
        menuFeedbackItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFontsItem.setBackgroundColor(Color.TRANSPARENT);
                menuSoundsItem.setBackgroundColor(Color.TRANSPARENT);
                menuCustomizationItem.setBackgroundColor(Color.TRANSPARENT);
                menuSettingsItem.setBackgroundColor(Color.TRANSPARENT);
                menuPrivacyItem.setBackgroundColor(Color.TRANSPARENT);
                menuShareItem.setBackgroundColor(Color.TRANSPARENT);
                menuFeedbackItem.setBackgroundColor(Color.LTGRAY);
                menuMoreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuDiscoverAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuRemoveAdsItem.setBackgroundColor(Color.TRANSPARENT);
                drawerLayout.closeDrawers();

                // Pre-fills recipient, subject and greeting; unlike sharing, this launch is not
                // wrapped in a try.
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("text/email");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
                        new String[] {"feedback@developer.example"});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Feedback");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "Dear ...,");
                startActivity(Intent.createChooser(emailIntent, "Send Feedback:"));
            }
        });
        menuMoreAppsItem = findViewById(R.id.menue_item_MoreApps);
        menuMoreAppsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFontsItem.setBackgroundColor(Color.TRANSPARENT);
                menuSoundsItem.setBackgroundColor(Color.TRANSPARENT);
                menuCustomizationItem.setBackgroundColor(Color.TRANSPARENT);
                menuSettingsItem.setBackgroundColor(Color.TRANSPARENT);
                menuPrivacyItem.setBackgroundColor(Color.TRANSPARENT);
                menuShareItem.setBackgroundColor(Color.TRANSPARENT);
                menuMoreAppsItem.setBackgroundColor(Color.LTGRAY);
                menuDiscoverAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuFeedbackItem.setBackgroundColor(Color.TRANSPARENT);
                menuRemoveAdsItem.setBackgroundColor(Color.TRANSPARENT);
                drawerLayout.closeDrawers();
                // The market scheme is tried first; when no installed app handles it,
                // ActivityNotFoundException triggers the web-page fallback.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( "market://search?q=pub:Example Developer")));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse( "https://play.google.com/store/apps/developer?id=Example+Developer")));
                }
            }
        });
        menuDiscoverAppsItem = findViewById(R.id.menue_item_DiscoverApps);
        menuDiscoverAppsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFontsItem.setBackgroundColor(Color.TRANSPARENT);
                menuSoundsItem.setBackgroundColor(Color.TRANSPARENT);
                menuCustomizationItem.setBackgroundColor(Color.TRANSPARENT);
                menuSettingsItem.setBackgroundColor(Color.TRANSPARENT);
                menuPrivacyItem.setBackgroundColor(Color.TRANSPARENT);
                menuShareItem.setBackgroundColor(Color.TRANSPARENT);
                menuDiscoverAppsItem.setBackgroundColor(Color.LTGRAY);
                menuMoreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuFeedbackItem.setBackgroundColor(Color.TRANSPARENT);
                menuRemoveAdsItem.setBackgroundColor(Color.TRANSPARENT);
                // Only highlights the entry and closes the drawer; no screen is opened.
                drawerLayout.closeDrawers();
            }
        });

        menuRemoveAdsItem = findViewById(R.id.menue_item_RemoveAds);
        menuRemoveAdsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menuFontsItem.setBackgroundColor(Color.TRANSPARENT);
                menuSoundsItem.setBackgroundColor(Color.TRANSPARENT);
                menuCustomizationItem.setBackgroundColor(Color.TRANSPARENT);
                menuSettingsItem.setBackgroundColor(Color.TRANSPARENT);
                menuPrivacyItem.setBackgroundColor(Color.TRANSPARENT);
                menuShareItem.setBackgroundColor(Color.TRANSPARENT);
                menuRemoveAdsItem.setBackgroundColor(Color.LTGRAY);
                menuMoreAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuDiscoverAppsItem.setBackgroundColor(Color.TRANSPARENT);
                menuFeedbackItem.setBackgroundColor(Color.TRANSPARENT);
                // Only highlights and closes the drawer; no session value is changed here.
                drawerLayout.closeDrawers();

            }
        });
        // Each entry gets its icon and its title string; setupMenuItem expects both child views
        // inside the entry.
        setupMenuItem(menuFontsItem, R.drawable.menue_item_fonts, getResources().getString(R.string.menue_item_Fonts));
        setupMenuItem(menuSoundsItem, R.drawable.menue_item_sounds, getResources().getString(R.string.menue_item_Sounds));
        setupMenuItem(menuCustomizationItem, R.drawable.menue_item_customization, getResources().getString(R.string.menue_item_Customization));
        setupMenuItem(menuSettingsItem, R.drawable.menue_item_settings, getResources().getString(R.string.menue_item_Settings));
        setupMenuItem(menuPrivacyItem, R.drawable.privacy_policy, getResources().getString(R.string.privacy_policy));
        setupMenuItem(menuShareItem, R.drawable.share, getResources().getString(R.string.menue_item_share));
        setupMenuItem(menuFeedbackItem, R.drawable.menue_item_rate, getResources().getString(R.string.menue_item_feed_back));
        setupMenuItem(menuMoreAppsItem, R.drawable.menue_item_more_apps, getResources().getString(R.string.menue_item_MoreApps));
        setupMenuItem(menuDiscoverAppsItem, R.drawable.discover, getResources().getString(R.string.menue_item_DiscoverApps));
        setupMenuItem(menuRemoveAdsItem, R.drawable.menue_item_remove_ads, getResources().getString(R.string.menue_item_RemoveAds));

        // Both overrides only call super, so the toggle behaves as the stock drawer toggle.
        drawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout,
                R.string.drawer_open,
                R.string.drawer_close) {

            @Override
            public void onDrawerClosed(View drawerView) {

                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }
        };

        // Registering the toggle lets it track drawer slides, and syncState aligns its indicator
        // with the drawer's current open or closed state.
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();
    }
    /**
     * Fetches the store's listed version on a background thread, then compares it on the main
     * thread in onPostExecute; as an inner class it reads the activity's package name and
     * versionName.
     */
    public class VersionChecker extends AsyncTask<Void, String, String> {
        @Override
        public String doInBackground(Void... voids) {
            // Stays null if the fetch fails or no label element is found, which onPostExecute
            // treats as no update.
            String newVersion = null;
            try {
                // Requests this app's English store details page with a 30-second timeout.
                Document doc = Jsoup
                        .connect(
                                "https://play.google.com/store/apps/details?id="
                                        + getPackageName() + "&hl=en")
                        .timeout(30000)
                        .userAgent(
                                "Mozilla/5.0 (Windows; U; WindowsNT 5.1; en-US; rv1.8.1.6) Gecko/20070725 Firefox/2.0.0.6")
                        .referrer("http://www.google.com").get();
                if (doc != null) {
                    // Takes every element whose own text contains the label and reads its
                    // siblings' text; the inner loop overwrites, so the last sibling of the last
                    // match wins, e.g. siblings "info" and "2.3" leave "2.3".
                    Elements children = doc.getElementsContainingOwnText("Current Version");
                    for (Element child:children){
                        if(child.siblingElements()!=null){
                            Elements srows = child.siblingElements();
                            for (Element srow:srows){
                                newVersion = srow.text();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                // Only IOException is caught; it is logged and null is returned.
                e.printStackTrace();
            }
            return newVersion;
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // A null or empty result, for example no network or no matching label, skips the
            // update prompt, and so does a screen that has finished meanwhile.
            if(s!=null && !s.isEmpty() && !isFinishing()) {
                // Both versions are compared part by part as numbers, so "1.10" is newer than "1.9".
                if(isNewerVersion(versionName, s)) {

                    // The prompt is not cancelable; Yes opens this package's market details page
                    // and No cancels without further action.
                    final AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(MainActivity.this);
                    alertDialogBuilder
                            .setMessage("Update is available please update your app")
                            .setCancelable(false)
                            .setPositiveButton("Yes",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            Intent viewIntent =
                                                    new Intent(Intent.ACTION_VIEW,
                                                            Uri.parse("market://details?id=" + getPackageName()));
                                            startActivity(viewIntent);

                                        }
                                    });

                    alertDialogBuilder.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });
                    AlertDialog alertDialog = alertDialogBuilder.create();
                    alertDialog.show();
                }
            }
        }
    }

    /**
     * Whether the store's dotted version is newer than the installed one. A missing installed
     * version or a part that is not a number, such as "Varies with device", is never newer.
     */
    public static boolean isNewerVersion(String installed, String store) {
        // A null installed version, for example after a failed package lookup in onCreate, never
        // triggers an update; store must be non-null, which onPostExecute ensures.
        if (installed == null) {
            return false;
        }
        // Splits on literal dots; the dot is escaped because split takes a regular expression.
        String[] installedParts = installed.split("\\.");
        String[] storeParts = store.split("\\.");
        try {
            // The shorter version is padded with zeros: installed "1.2" against store "1.2.1"
            // compares 0 with 1 at the third part and returns true.
            for (int i = 0; i < Math.max(installedParts.length, storeParts.length); i++) {
                int a = i < installedParts.length ? Integer.parseInt(installedParts[i]) : 0;
                int b = i < storeParts.length ? Integer.parseInt(storeParts[i]) : 0;
                // The first differing part decides: "2.0" against "1.9" stops at 2 versus 1 and
                // returns false.
                if (a != b) {
                    return a < b;
                }
            }
        } catch (NumberFormatException e) {
            return false;
        }
        // All parts equal, e.g. "1.0" against "1", means the store version is not newer.
        return false;
    }
    public boolean isInputMethodEnabled()
    {
        // Reads the default input method setting and tests by substring whether it contains this
        // package name.
        String defaultInputMethod = Settings.Secure.getString(getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);

        if(defaultInputMethod.contains(getPackageName())){

            return true;
        }
        else {
            return false;
        }

    }

    @Override
    public void onBackPressed() {

        // The exit dialog comes straight up if an ad was already shown, ads are removed in the
        // session, or ads are disabled; otherwise the interstitial path runs first.
        if(adShowing || session.getRemoveAds() || adsEnabled==false) {
            showExitDialog();
        }else{
            showAds();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The same animation is given for entering and exiting.
        overridePendingTransition(R.anim.do_not_move, R.anim.do_not_move);


        setContentView(R.layout.activity_main);

        try {
            // If the lookup fails, versionName stays null and no update prompt can appear.
            versionName = getPackageManager().getPackageInfo(getPackageName(),0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Started before the views exist; onPostExecute is posted to the main thread, so it cannot
        // run before onCreate returns.
        new VersionChecker().execute();
        session = new SessionManager(this);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The drawer is wired before the pager, and onOptionsItemSelected relies on the
        // drawerToggle created here.
        initNavigationDrawer();
        packageManager = this.getPackageManager();
        tabStrip = findViewById(R.id.nts_center);
        viewPager = findViewById(R.id.vp);
        // The listener is registered before setupViewPager sets the adapter and binds the strip.
        viewPager.setOnPageChangeListener(this);
        setupViewPager();
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle handle the home button; every item is reported as handled either
        // way.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        InputMethodManager imeManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The enabled-list check works on the list's string form, so it is a substring match on
        // the package name.
        String enabledInputMethods = imeManager.getEnabledInputMethodList().toString();
        final String imeid = Settings.Secure.getString(getContentResolver(),Settings.Secure.DEFAULT_INPUT_METHOD);
        final ComponentName imeName = ComponentName.unflattenFromString(imeid);
        imeName.getPackageName();

        // Both the enabled list and the default input method must name this package for the user
        // to stay here.
        if(enabledInputMethods.contains(getPackageName()) && isInputMethodEnabled()){
            overridePendingTransition(R.anim.slide_from_right, R.anim.slide_to_left);
        }
        else{
            // Runs on every resume, including a return from system settings; finish() keeps back
            // from returning to this screen.
            startActivity(new Intent(MainActivity.this, StartUpActivity.class));
            finish();
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {

        // Each selection replaces fl_container with a fresh fragment; tab 0 always enters from the
        // left, tab 2 from the right, and tab 1 from the right when coming from 0 or from the left
        // when coming from 2, with no custom animation when it follows itself.
        switch (position) {
            case 0:
                ColorThemeFragment colorThemeFragment = new ColorThemeFragment();
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fl_container, colorThemeFragment);
                transaction.commit();
                currentTabIndex=0;
                break;
            case 1:
                ImagesThemeFragment imagesThemeFragment = new ImagesThemeFragment();
                transaction = getSupportFragmentManager().beginTransaction();
                if(currentTabIndex==0)
                    transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                else if(currentTabIndex==2)
                    transaction.setCustomAnimations(R.anim.enter_from_left, R.anim.exit_to_right);
                transaction.replace(R.id.fl_container, imagesThemeFragment);
                transaction.commit();
                currentTabIndex=1;
            break;
            case 2:
                HotThemeFragment hotThemeFragment = new HotThemeFragment();
                transaction = getSupportFragmentManager().beginTransaction();
                transaction.setCustomAnimations(R.anim.enter_from_right, R.anim.exit_to_left);
                transaction.replace(R.id.fl_container, hotThemeFragment);
                transaction.commit();
                currentTabIndex=2;
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public void showAds(){
        // Always advertises adPackageName.
        showInterstitial(adPackageName);
    }
    /*
    Interstial dialog
     */
    public final void showInterstitial(String url) {
        // The dialog is rebuilt on every call and the close button is wired before deciding
        // whether to show it.
        dialog = new Dialog(this,R.style.Theme_Dialog);
        dialog.setContentView(R.layout.interstitial_dialog);
        // Cancelable, so back dismisses it without the exit dialog; adShowing stays true, so the
        // next back press shows the exit dialog.
        dialog.setCancelable(true);
        // Needs packageManager, which onCreate assigns.
        packageInstalled = Helper.isPackageInstalled(url,packageManager);

        ImageView ivInterstitial = dialog.findViewById(R.id.ivInterstitial);
        Button btnClose = dialog.findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                onAdClosed(MainActivity.this);
            }
        });
        // Removed ads, an empty package id or an already installed package skip the ad and go
        // straight to the exit confirmation.
        if(session.getRemoveAds() ||  url.equals("") || packageInstalled ){
            showExitDialog();
        }else {
            adShowing = true;
            ivInterstitial.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Uses adPackageName rather than the url argument.
                    Helper.rate(MainActivity.this, adPackageName);
                }
            });
            dialog.show();
        }
    }
    public final void setupMenuItem(View view, int resourceId, String titleMenu){
        // Every drawer entry must contain both iv_nav_menue and tv_nav_menu_item children.
        ImageView ivMenuItem = view.findViewById(R.id.iv_nav_menue);
        TextView tvTitleMenu = view.findViewById(R.id.tv_nav_menu_item);
        tvTitleMenu.setText(titleMenu);
        ivMenuItem.setImageResource(resourceId);
    }

}

/*
 * Drives MainActivity and CustomizeKeyboardActivity through real touches, clicks and dialog
 * buttons under Robolectric. Each test then reads back what SessionManager stored and which
 * intents were started. setUp builds MainActivity with the keyboard enabled and default so it
 * stays on screen, and lays it out. The tab, tap and pick helpers each simulate input and then
 * call layout, because rows have positions and posted work runs only after a measured frame. grid
 * and checked assert the stored theme and the moved check mark, while next, chooser and click read
 * started intents and press dialog buttons.
 */
package com.norsanor.uk.keyboard;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.norsanor.uk.keyboard.activity.CustomizeKeyboardActivity;
import com.norsanor.uk.keyboard.activity.FontsActivity;
import com.norsanor.uk.keyboard.activity.MainActivity;
import com.norsanor.uk.keyboard.activity.PrivacyActivity;
import com.norsanor.uk.keyboard.activity.SettingActivity;
import com.norsanor.uk.keyboard.activity.SoundsActivity;
import com.norsanor.uk.keyboard.fragments.ColorThemeFragment;
import com.norsanor.uk.keyboard.fragments.HotThemeFragment;
import com.norsanor.uk.keyboard.fragments.ImagesThemeFragment;
import com.norsanor.uk.keyboard.utils.Constants;
import com.norsanor.uk.keyboard.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The main screen (theme tabs and grids, drawer rows, exit and update dialogs) and
 * CustomizeKeyboardActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    public MainActivity main;

    @Before
    public void setUp() {
        TestHost.keyboard(true, true);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        layout(main);
    }

    @Test
    public void tabsSwapThemeFragments() {
        // The pager opens on the middle tab, the image themes.
        assertEquals(1, main.viewPager.getCurrentItem());
        assertTrue(container() instanceof ImagesThemeFragment);
        tab(0);
        assertTrue(container() instanceof ColorThemeFragment);
        tab(2);
        assertTrue(container() instanceof HotThemeFragment);
    }

    @Test
    public void gridTapStoresWholeThemeAndMovesCheck() {
        // Each grid call taps rows 0 and 1 of the visible fragment. The arrays list the resource
        // each stored colour must match, in the order grid reads them. The int is the opacity that
        // tab stores: 200 for colours, 90 for images, 250 for hot themes.
        tab(0);
        grid("color_background", 200, R.array.color_background, R.array.foreground, R.array.special_key_foreground,
                R.array.key_normal, R.array.key_pressed, R.array.special_key_normal, R.array.special_key_pressed);
        tab(1);
        grid("image_theme_background", 90, R.array.image_theme_background, R.array.image_theme_foreground,
                R.array.image_theme_special_key_foreground, R.array.image_theme_key_normal, R.array.image_theme_key_pressed,
                R.array.image_theme_special_key_normal, R.array.image_theme_special_key_pressed);
        tab(2);
        grid("hot_theme_background", 250, R.array.hot_theme_background, R.array.hot_theme_foreground,
                R.array.hot_theme_special_key_foreground, R.array.hot_theme_key_normal, R.array.hot_theme_key_pressed,
                R.array.hot_theme_special_key_normal, R.array.hot_theme_special_key_pressed);
    }

    @Test
    public void drawerRowsStartTheirScreensAndIntents() {
        // rows and screens are parallel arrays, so clicking rows[i] must start screens[i].
        View[] rows = {main.menuFontsItem, main.menuSoundsItem, main.menuCustomizationItem, main.menuSettingsItem, main.menuPrivacyItem};
        Class<?>[] screens = {FontsActivity.class, SoundsActivity.class, CustomizeKeyboardActivity.class, SettingActivity.class, PrivacyActivity.class};
        for (int i = 0; i < rows.length; i++) {
            rows[i].performClick();
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }

        main.menuShareItem.performClick();
        // Share and feedback go through a chooser, so the SEND intent is first unwrapped from
        // EXTRA_INTENT.
        Intent send = chooser(next(main));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text must contain the app's store page link.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id=com.norsanor.uk.keyboard"));

        main.menuFeedbackItem.performClick();
        send = chooser(next(main));
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // Feedback is addressed to exactly one recipient.
        assertArrayEquals(new String[]{"feedback@developer.example"}, send.getStringArrayExtra(Intent.EXTRA_EMAIL));

        main.menuMoreAppsItem.performClick();
        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().startsWith("market://search?q="));
        // The last row clicked keeps a light grey highlight, while the other rows stay
        // transparent.
        assertEquals(Color.LTGRAY, ((ColorDrawable) main.menuMoreAppsItem.getBackground()).getColor());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) main.menuFontsItem.getBackground()).getColor());
    }

    @Test
    public void backShowsExitDialogWhoseYesFinishes() {
        // The flags start opposite to what the yes button leaves, so each assertion shows a real
        // change.
        Constants.viewFlag = 0;
        Constants.isFromKeyboard = true;
        main.onBackPressed();
        // No dismisses the dialog and leaves both the activity and viewFlag untouched.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(main.isFinishing());
        assertEquals(0, Constants.viewFlag);

        main.onBackPressed();
        click(DialogInterface.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
        assertEquals(1, Constants.viewFlag);
        assertFalse(Constants.isFromKeyboard);
    }

    @Test
    public void updateDialogOnlyForNewerStoreVersion() {
        // onPostExecute is called directly with a store version string, which skips the background
        // lookup. Neither "1.0" nor the non-numeric string shows a dialog. Neither does "2.0" on
        // an activity built with the keyboard not default, as the null latest dialog proves.
        main.new VersionChecker().onPostExecute("1.0");
        main.new VersionChecker().onPostExecute("Varies with device");
        TestHost.keyboard(true, false);
        MainActivity gated = Robolectric.buildActivity(MainActivity.class).setup().get();
        gated.new VersionChecker().onPostExecute("2.0");
        assertNull(ShadowDialog.getLatestDialog());
        // With versionName 1.9, a dialog must show for 1.10. A text or decimal comparison would
        // rank 1.10 below 1.9, so parts are compared as numbers (10 > 9).
        main.versionName = "1.9";
        main.new VersionChecker().onPostExecute("1.10");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        click(DialogInterface.BUTTON_POSITIVE);
        // The positive button opens the app's store page.
        assertEquals("market://details?id=com.norsanor.uk.keyboard", next(main).getDataString());
    }

    @Test
    public void customizeStoresBackgroundKeyStyleAndPhoto() throws Exception {
        CustomizeKeyboardActivity custom = Robolectric.buildActivity(CustomizeKeyboardActivity.class).setup().get();
        SessionManager session = new SessionManager(custom);
        layout(custom);
        AdapterView<?> palette = custom.findViewById(R.id.bg_palette);
        // Row 0 and then row 1 are picked, so row 1's colour is stored and checked can confirm the
        // mark moved off row 0.
        pick(palette, 0);
        pick(palette, 1);
        // The background palette stores image-theme colours, while the key list below stores
        // hot-theme key colours.
        assertEquals("image_theme_background", session.getBackgroundType());
        assertEquals(custom.getResources().getStringArray(R.array.image_theme_background)[1], session.getBackgroundColor());
        checked(palette);

        AdapterView<?> keys = custom.findViewById(R.id.key_list);
        pick(keys, 0);
        pick(keys, 1);
        assertEquals(custom.getResources().getStringArray(R.array.hot_theme_key_normal)[1], session.getNormalKeyColor());
        checked(keys);

        // A different opacity is set first, so the 250 read after the photo result shows that the
        // photo path writes it.
        session.setBackgroundOpecity(90);
        custom.findViewById(R.id.btn_photo).performClick();
        Intent pick = shadowOf(custom).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        // A small cache file is returned as the picker's result. The activity copies it into
        // filesDir and stores the copy's path as the background colour, with type
        // custom_background. The byte comparison proves the content was copied.
        File photo = new File(custom.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), new byte[]{1, 2, 3});
        shadowOf(custom).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        assertEquals("custom_background", session.getBackgroundType());
        assertEquals(250, session.getBackgroundOpecity());
        File copy = new File(session.getBackgroundColor());
        assertEquals(custom.getFilesDir(), copy.getParentFile());
        assertArrayEquals(new byte[]{1, 2, 3}, Files.readAllBytes(copy.toPath()));
    }

    /**
     * Taps rows 0 and 1 of the current fragment's RecyclerView. It then checks that each stored
     * colour equals index 1 of the matching array, in the order background, foreground, special
     * key foreground, normal, pressed, special normal, special pressed. The background type and
     * opacity are checked last. Passing fewer than seven arrays checks only the first colours.
     */
    public void grid(String type, int opacity, int... arrays) {
        RecyclerView grid = container().getView().findViewById(R.id.recyclerView);
        tap(grid, 0);
        tap(grid, 1);
        SessionManager s = new SessionManager(main);
        String[] stored = {s.getBackgroundColor(), s.getForegroundColor(), s.getSpecialKeyForegroundColor(),
                s.getNormalKeyColor(), s.getPressedKeyColor(), s.getSpecialNormalKeyColor(), s.getSpecialPressedKeyColor()};
        for (int i = 0; i < arrays.length; i++) {
            assertEquals(main.getResources().getStringArray(arrays[i])[1], stored[i]);
        }
        assertEquals(type, s.getBackgroundType());
        assertEquals(opacity, s.getBackgroundOpecity());
        checked(grid);
    }

    public void tap(RecyclerView grid, int position) {
        // getChildAt indexes laid-out children only, so the row must already be on screen after
        // the last layout.
        View row = grid.getChildAt(position);
        float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // A down and then an up at the row's centre, 50 ms apart, form a tap for the grid's touch
        // handling.
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        layout(main);
    }

    public static void pick(AdapterView<?> list, int position) {
        // The position is also passed as the id. The context cast requires a list that was
        // inflated inside an Activity.
        list.performItemClick(list.getChildAt(position), position, position);
        layout((Activity) list.getContext());
    }

    /** Row 0, then row 1 was picked: the check mark has moved to row 1. */
    public static void checked(ViewGroup list) {
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.checked).getVisibility());
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.checked).getVisibility());
    }

    public void tab(int i) {
        long t = SystemClock.uptimeMillis();
        // The strip is split into three equal tabs, and x is the centre of tab i. For example, on
        // a 480-wide strip tab 2 is at 480 * 2.5 / 3 = 400.
        float x = main.tabStrip.getWidth() * (i + 0.5f) / 3;
        main.tabStrip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        main.tabStrip.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 10, 0));
        layout(main);
    }

    public Fragment container() {
        // The theme fragments are swapped into fl_container, so this returns the one the current
        // tab shows.
        return main.getSupportFragmentManager().findFragmentById(R.id.fl_container);
    }

    /** Runs a frame (its traversal lifts the barrier that holds posted work), then lays out. */
    public static void layout(Activity activity) {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        View decor = activity.getWindow().getDecorView();
        // Exact 480 by 800 specs give every view a size, so the row positions that tap and
        // getChildAt rely on exist.
        decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        decor.layout(0, 0, 480, 800);
        // Then runs anything the measure and layout posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    public static Intent chooser(Intent intent) {
        assertEquals(Intent.ACTION_CHOOSER, intent.getAction());
        // Returns the intent that the chooser wraps.
        return intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    public static void click(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        // Lets the button's handlers and any work they post run before the test checks the result.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }
}

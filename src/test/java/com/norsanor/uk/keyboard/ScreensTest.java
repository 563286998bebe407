/*
 * Tests SettingActivity, FontsActivity, SoundsActivity and SpinnerActivity under Robolectric, each
 * built after setUp marks the keyboard enabled and default. Setting rows are clicked and compared
 * against SessionManager flags and check icons. Font and sound taps must open a BottomSheetDialog
 * whose LatinKeyboardView has a loaded keyboard, and the wheel is spun by clicking play and
 * advancing the main looper. The static helpers settings, assertIcon, store, tap and keyboardIn
 * read state back for several tests, and PickerShadow records calls to the input method picker.
 */
package com.norsanor.uk.keyboard;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.support.design.widget.BottomSheetDialog;
import android.view.inputmethod.InputMethodManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.keyboard.LatinKeyboardView;
import com.norsanor.uk.keyboard.activity.FontsActivity;
import com.norsanor.uk.keyboard.activity.SettingActivity;
import com.norsanor.uk.keyboard.activity.SoundsActivity;
import com.norsanor.uk.keyboard.activity.SpinnerActivity;
import com.norsanor.uk.keyboard.utils.Constants;
import com.norsanor.uk.keyboard.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import rubikstudio.library.LuckyWheelView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Keyboard settings, fonts, sounds and the lucky wheel.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Before
    public void setUp() {
        TestHost.keyboard(true, true);
    }

    @Test
    @Config(shadows = PickerShadow.class)
    public void settingRowsFlipTheirSettingAndIcon() {
        // RECORD_AUDIO is granted up front, so clicking the voice row toggles the setting
        // directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        int[] rows = {R.id.rl_auto_capitalize, R.id.rl_suggestions, R.id.rl_voice, R.id.rl_vibrate, R.id.rl_popup, R.id.rl_sound};
        ImageView[] boxes = {a.autoCapitalizeCheckbox, a.suggestionsCheckbox, a.voiceCheckbox, a.vibrateCheckbox, a.popupCheckbox, a.soundCheckbox};
        // Twelve clicks visit each of the six rows twice, so every setting is flipped and then
        // flipped back. For example, i = 8 clicks row 2, voice, for the second time. All six flags
        // and all six icons are checked after every click, so a row that changes any other setting
        // fails.
        for (int i = 0; i < 12; i++) {
            boolean[] expected = settings(a.sessionManager);
            expected[i % 6] = !expected[i % 6];
            a.findViewById(rows[i % 6]).performClick();
            assertArrayEquals(expected, settings(a.sessionManager));
            for (int j = 0; j < 6; j++) {
                assertIcon(expected[j], boxes[j]);
            }
        }
        // PickerShadow replaces InputMethodManager.showInputMethodPicker, which this link must
        // reach.
        a.changeKeyboardText.performClick();
        assertTrue(PickerShadow.shown);
    }

    @Test
    public void voiceRowAsksForRecordAudioFirst() {
        assertVoiceAnswer(PackageManager.PERMISSION_DENIED, false);
        assertVoiceAnswer(PackageManager.PERMISSION_GRANTED, true);
    }

    public void assertVoiceAnswer(int answer, boolean on) {
        SettingActivity a = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Robolectric's package manager grants the app every permission its manifest asks for; a
        // phone does not until the user agrees.
        shadowOf(a.getPackageManager()).getInternalMutablePackageInfo(a.getPackageName()).requestedPermissions = new String[0];
        a.voiceLayout.performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // The click must ask for RECORD_AUDIO alone. The answer is then delivered by hand, as the
        // system would deliver it.
        ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.RECORD_AUDIO}, request.requestedPermissions);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{answer});
        // Speech to text is on only when the permission is granted, and the icon follows the
        // setting.
        assertEquals(on, a.sessionManager.isSpeechToText());
        assertIcon(on, a.voiceCheckbox);
    }

    @Test
    public void fontsInOwnFacesAndTapPreviewsOverEachBackground() throws Exception {
        FontsActivity a = Robolectric.buildActivity(FontsActivity.class).setup().get();
        GridView grid = a.findViewById(R.id.fonts_palette);
        Set<Typeface> faces = new HashSet<>();
        // Each cell shows a font's name set in that font. Twelve distinct Typeface objects mean no
        // two cells share one.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.tv_fontName);
            assertEquals(a.fontNames[i], name.getText().toString());
            faces.add(name.getTypeface());
        }
        assertEquals(12, faces.size());

        // Position 4 stores fighting_spirit. With the background setUp left, the preview shows
        // hot_theme15.
        ImageView background = tap(grid, 4);
        assertEquals("fonts/fighting_spirit.ttf", a.sessionManager.getFont());
        LatinKeyboardView kv = keyboardIn(ShadowDialog.getLatestDialog());
        // The keyboard is drawn once before its typeface field is read.
        kv.draw(new Canvas(Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888)));
        assertEquals("fonts/fighting_spirit.ttf", shadowOf(kv.typeface).getFontDescription().familyName);
        assertEquals(R.drawable.hot_theme15, shadowOf(background.getBackground()).getCreatedFromResId());

        // Each store followed by a tap shows how the preview follows the background type: a
        // drawable name for image themes, a colour string for colour themes and a file path for
        // custom ones.
        store(a.sessionManager, "image_theme_background", "keyboard_bg2");
        assertEquals(R.drawable.keyboard_bg2, shadowOf(tap(grid, 0).getBackground()).getCreatedFromResId());

        store(a.sessionManager, "color_background", "#FF0000");
        assertEquals(Color.RED, ((ColorDrawable) tap(grid, 0).getBackground()).getColor());

        File photo = new File(a.getCacheDir(), "photo.png");
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        store(a.sessionManager, "custom_background", photo.getPath());
        assertNotNull(((BitmapDrawable) tap(grid, 0).getDrawable()).getBitmap());

        // A path to a file that does not exist leaves the preview with neither an image nor a
        // background.
        store(a.sessionManager, "custom_background", new File(a.getCacheDir(), "gone.png").getPath());
        background = tap(grid, 0);
        assertNull(background.getDrawable());
        assertNull(background.getBackground());
    }

    @Test
    public void soundTapStoresPlaysAndPreviews() {
        // Every media source reports 100 ms of length and no preparation delay, so playback ends
        // within 200 ms of looper time.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource dataSource) {
                return new ShadowMediaPlayer.MediaInfo(100, 0);
            }
        });
        final ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // Keeps the shadow of the latest player, so its state can be checked after the taps.
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer mediaPlayer, ShadowMediaPlayer shadow) {
                player[0] = shadow;
            }
        });
        ActivityController<SoundsActivity> controller = Robolectric.buildActivity(SoundsActivity.class).setup();
        // Sound testing is flagged while the screen is alive and cleared when it is destroyed.
        assertTrue(Constants.isSoundTesting);
        GridView grid = controller.get().findViewById(R.id.color_palette);
        // Position 2 stores "tick". Position 3 shows "Water" and is stored in lower case.
        grid.performItemClick(null, 2, 0);
        assertEquals("tick", controller.get().sessionManager.getSoundName());
        grid.performItemClick(null, 3, 0);
        assertEquals("Water", grid.getAdapter().getItem(3));
        assertEquals("water", controller.get().sessionManager.getSoundName());
        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        assertNotNull(keyboardIn(ShadowDialog.getLatestDialog()));
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals(ShadowMediaPlayer.State.END, player[0].getState());
        controller.destroy();
        assertFalse(Constants.isSoundTesting);
    }

    @Test
    public void playSpinsTheWheelToTheReportedSector() {
        SpinnerActivity a = Robolectric.buildActivity(SpinnerActivity.class).setup().get();
        LuckyWheelView wheel = a.findViewById(R.id.luckyWheel);
        // Runs a first spin with no listener attached, and its 4000 ms let that spin finish.
        spin(a, 4000);
        final int[] reported = {-1};
        wheel.setLuckyRoundItemSelectedListener(new LuckyWheelView.LuckyRoundItemSelectedListener() {
            @Override
            public void LuckyRoundItemSelected(int index) {
                reported[0] = index;
            }
        });
        // The second spin gets 3900 ms and has not reported yet. 200 ms more end the animation and
        // fire the listener.
        spin(a, 3900);
        assertEquals(-1, reported[0]);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        // Twelve 30-degree sectors are counted against the rotation. For example, an angle of 1890
        // leaves 90 after mod 360, and (360 - 90) / 30 = 9, so sector 9. The final % 12 maps a
        // result of 12 back to 0.
        assertEquals(reported[0], Math.round((360 - wheel.angle % 360) / 30) % 12);
        // The wheel also turns at least round full turns.
        assertTrue(reported[0] >= 0 && wheel.angle >= wheel.round * 360);
        // Every sector can be picked, the last one too.
        Set<Integer> picked = new HashSet<>();
        // With 500 draws, missing one of 12 reachable values is very unlikely.
        for (int i = 0; i < 500; i++) {
            picked.add(a.pickRandomIndex());
        }
        assertEquals(12, picked.size());
    }

    /**
     * Taps play and runs the wheel's animation for the given time (its first frame starts it).
     */
    public static void spin(Activity a, long ms) {
        a.findViewById(R.id.play).performClick();
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    /**
     * Records that the system keyboard picker was asked for.
     */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        /**
         * Static so the test can read it without holding the shadow instance.
         */
        public static boolean shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown = true;
        }
    }

    public static boolean[] settings(SessionManager s) {
        // The order matches rows and boxes in settingRowsFlipTheirSettingAndIcon.
        return new boolean[]{s.isAutoCapitalize(), s.isSuggestionEnabled(), s.isSpeechToText(), s.getVibration(), s.getPopup(), s.getSound()};
    }

    public static void assertIcon(boolean on, ImageView box) {
        // Compares the resource id the icon drawable was created from.
        assertEquals(on ? R.drawable.check : R.drawable.uncheck, shadowOf(box.getDrawable()).getCreatedFromResId());
    }

    public static void store(SessionManager s, String type, String value) {
        // Writes the type and then the value, the pair the font preview reads for its background.
        s.setBackgroundType(type);
        s.setBackgroundColor(value);
    }

    /**
     * Taps a font and returns the background view of the preview sheet it opens.
     */
    public static ImageView tap(GridView grid, int position) {
        // Item click by position. The sheet it opens is taken as the latest dialog.
        grid.performItemClick(null, position, 0);
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Checks that the sheet is showing and holds a loaded keyboard before its background is
        // read.
        keyboardIn(sheet);
        return sheet.findViewById(R.id.iv_background);
    }

    public static LatinKeyboardView keyboardIn(Dialog sheet) {
        // Fails unless the latest dialog is a BottomSheetDialog that is showing.
        assertTrue(sheet instanceof BottomSheetDialog && sheet.isShowing());
        LatinKeyboardView keyboard = sheet.findViewById(R.id.keyboard);
        assertNotNull(keyboard.getKeyboard());
        return keyboard;
    }
}

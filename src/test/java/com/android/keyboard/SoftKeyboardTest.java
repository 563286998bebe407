/*
 * Runs SoftKeyboard under Robolectric against a real EditText, calling it through the same
 * InputMethod interface the system uses, so each test checks the text as the field holds it. setUp
 * gives the service's window a token before anything shows it; start then binds a fresh field's
 * InputConnection, starts input and calls showWindow, which leads to onStartInput and
 * onStartInputView. Settings changed on the test's own SessionManager reach the service through
 * the shared preferences file, but the service reads them only on its next key or start, which
 * sets the order of steps in each test.
 */
package com.android.keyboard;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.media.ExifInterface;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputBinding;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethod;
import android.widget.EditText;
import android.widget.TextView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.TestHost;
import com.norsanor.uk.keyboard.db.DataBaseAdapter;
import com.norsanor.uk.keyboard.utils.KeyboardState;
import com.norsanor.uk.keyboard.utils.SessionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The keyboard service as Android runs it in a text field.
 */
@RunWith(RobolectricTestRunner.class)
public class SoftKeyboardTest {

    public Context context;
    public SessionManager session;
    public SoftKeyboard service;
    public InputMethod im;
    public EditText editText;
    public int action;

    @Before
    public void setUp() throws Exception {
        TestHost.keyboard(true, true);
        context = RuntimeEnvironment.getApplication();
        session = new SessionManager(context);
        service = Robolectric.setupService(SoftKeyboard.class);
        // mWindow and its setToken are not public, so reflection is the way to give the soft-input
        // window a token here.
        Field field = InputMethodService.class.getDeclaredField("mWindow");
        field.setAccessible(true);
        Object window = field.get(service);
        Method setToken = window.getClass().getDeclaredMethod("setToken", IBinder.class);
        setToken.setAccessible(true);
        setToken.invoke(window, new Binder());
        // The system-facing interface: bindInput and startInput through it set what
        // getCurrentInputConnection and getCurrentInputEditorInfo return.
        im = service.onCreateInputMethodInterface();
    }

    /**
     * Starts input in a new field with the keyboard shown.
     */
    public void start(int inputType, int imeOptions) {
        editText = new EditText(context);
        editText.setInputType(inputType);
        editText.setImeOptions(imeOptions);
        // Records the action id that enter sends; returning true marks the action as handled.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                action = actionId;
                return true;
            }
        });
        EditorInfo ei = new EditorInfo();
        // onCreateInputConnection fills ei from the EditText, so the service sees the inputType
        // and imeOptions set above.
        InputConnection ic = editText.onCreateInputConnection(ei);
        im.bindInput(new InputBinding(ic, null, 0, 0));
        im.startInput(ic, ei);
        service.showWindow(true);
    }

    public void keys(int... codes) {
        for (int code : codes) {
            // keyCodes is null because onKey never reads it.
            service.onKey(code, null);
        }
    }

    public String text() {
        return editText.getText().toString();
    }

    @Test
    public void typesWithShiftDeleteAndAutoCapitals() {
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, 0);
        assertTrue(service.inputView.isShifted());
        // Traced: caps mode makes "h" type "H" and then shift drops; "i", "i", delete leaves "Hi";
        // after the space the field asks for no capital, so the manual shift is what turns "y"
        // into "Y", and it drops before "o", giving "Hi Yo".
        keys('h', 'i', 'i', Keyboard.KEYCODE_DELETE, ' ', Keyboard.KEYCODE_SHIFT, 'y', 'o');
        assertEquals("Hi Yo", text());
        editText.setSelection(0, 3);
        // With "Hi " selected, delete replaces the selection with empty text instead of removing
        // one character.
        keys(Keyboard.KEYCODE_DELETE);
        assertEquals("Yo", text());
    }

    @Test
    public void enterPerformsActionOrNewLineAndEachStartAppliesSettings() {
        start(InputType.TYPE_CLASS_TEXT, EditorInfo.IME_ACTION_GO);
        assertEquals("Go", service.currentKeyboard.enterKey.label);
        assertTrue(service.inputView.isPreviewEnabled());
        // GO lies inside the action mask and the no-enter-action flag is not set, so enter
        // performs the action and types nothing.
        keys(10);
        assertEquals(EditorInfo.IME_ACTION_GO, action);
        assertEquals("", text());

        // Changed before the next start so that onStartInputView reads them.
        session.setPopup(false);
        session.setBackgroundType("color_background");
        session.setBackgroundColor("#ff0000");
        session.setSoundName("tick");
        // imeOptions 0 gives no usable action, so enter types a new line and the enter key keeps
        // no label.
        start(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, 0);
        assertNull(service.currentKeyboard.enterKey.label);
        assertFalse(service.inputView.isPreviewEnabled());
        assertEquals(Color.RED, ((ColorDrawable) service.backgroundView.getBackground()).getColor());
        // initSound runs again on each show, so the newly stored sound name gives its raw resource
        // id.
        assertEquals(R.raw.tick, service.inputView.soundResId);
        keys('a', 10, 'b');
        assertEquals("a\nb", text());
    }

    @Test
    public void phoneFieldGetsThePadWhoseLongPressesGivePlusAndHash() {
        // A number field gets the symbols keyboard, not the phone pad.
        start(InputType.TYPE_CLASS_NUMBER, 0);
        assertSame(service.symbolsKeyboard, service.inputView.getKeyboard());
        start(InputType.TYPE_CLASS_PHONE, 0);
        assertSame(KeyboardState.phoneKeyboard, service.inputView.getKeyboard());
        for (Keyboard.Key key : KeyboardState.phoneKeyboard.getKeys()) {
            // Only the 0 and * keys are long-pressed; the expected "#+" follows from the order of
            // those keys in the pad.
            if (key.codes[0] == '0' || key.codes[0] == '*') {
                assertTrue(service.inputView.onLongPress(key));
            }
        }
        assertEquals("#+", text());
    }

    @Test
    public void candidateTakesThePlaceOfTheWordOnlyWithSuggestionsOn() {
        // Written through a second adapter into the same database the service opened in onCreate.
        new DataBaseAdapter(context).open().insertEntry("teh", "the");
        start(InputType.TYPE_CLASS_TEXT, 0);
        // Traced: the text before the cursor is "a teh", its last whitespace-separated word is
        // "teh", the entry is "the", and the click deletes those 3 characters and commits "the".
        keys('a', ' ', 't', 'e', 'h');
        assertEquals("the", service.candidateView.getText().toString());
        assertTrue(service.candidateView.isShown());
        service.candidateView.performClick();
        assertEquals("a the", text());

        session.setSuggestion(false);
        // updateCandidate reads the setting on every key, so this next key hides the strip without
        // a restart.
        keys('x');
        assertFalse(service.candidateView.isShown());
    }

    @Test
    public void voiceKeyCommitsSpeechOnlyWhenSpeechToTextIsOn() {
        start(InputType.TYPE_CLASS_TEXT, 0);
        // With speech-to-text off, the voice key returns before any recognizer is created.
        keys(SoftKeyboard.KEYCODE_VOICE);
        assertNull(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        session.setSpeechToText(true);
        keys(SoftKeyboard.KEYCODE_VOICE);
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList("hello", "yellow")));
        // Only the first match is committed; "yellow" is dropped.
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(results);
        assertEquals("hello", text());
    }

    @Test
    public void modifyOrientationTurnsABitmapTheFileSaysIsRotated() throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        ExifInterface exif = new ExifInterface(file.getPath());
        // Orientation 6 is ExifInterface.ORIENTATION_ROTATE_90.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        Bitmap turned = SoftKeyboard.modifyOrientation(bitmap, file.getPath());
        // Turned by 90 degrees, the 4 by 2 bitmap becomes 2 wide and 4 high.
        assertEquals(2, turned.getWidth());
        assertEquals(4, turned.getHeight());
    }
}

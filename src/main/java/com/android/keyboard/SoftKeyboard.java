package com.android.keyboard;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.inputmethodservice.InputMethodService;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.db.DataBaseAdapter;
import com.norsanor.uk.keyboard.utils.KeyboardState;
import com.norsanor.uk.keyboard.utils.SessionManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * The input method service: shows the themed LatinKeyboardView over the stored background, types
 * into the focused field and honours the stored settings (popups, auto-capitalize, suggestions
 * and speech-to-text).
 */
public class SoftKeyboard extends InputMethodService implements KeyboardView.OnKeyboardActionListener {

    /**
     * Sent by LatinKeyboardView on a long press of the cancel key: opens the keyboard picker.
     */
    public static final int KEYCODE_PICKER = -100;
    /**
     * The voice key of qwerty.
     */
    public static final int KEYCODE_VOICE = -101;

    public SessionManager sessionManager;
    public DataBaseAdapter dataBaseAdapter;
    public LatinKeyboard qwertyKeyboard, symbolsKeyboard, currentKeyboard;
    public LatinKeyboardView inputView;
    public ImageView backgroundView;
    public TextView candidateView;
    /**
     * The word before the cursor that the candidate strip shows an entry for.
     */
    public String currentWord = "";

    @Override
    public void onCreate() {
        super.onCreate();
        sessionManager = new SessionManager(this);
        dataBaseAdapter = new DataBaseAdapter(this).open();
    }

    @Override
    public void onDestroy() {
        dataBaseAdapter.close();
        super.onDestroy();
    }

    @Override
    public void onInitializeInterface() {
        qwertyKeyboard = new LatinKeyboard(this, R.xml.qwerty, R.integer.keyboard_normal);
        symbolsKeyboard = new LatinKeyboard(this, R.xml.symbols, R.integer.keyboard_normal);
        KeyboardState.phoneKeyboard = new LatinKeyboard(this, R.xml.phone, R.integer.keyboard_normal);
    }

    @Override
    public View onCreateInputView() {
        View view = getLayoutInflater().inflate(R.layout.keyboard_dialog, null);
        inputView = view.findViewById(R.id.keyboard);
        backgroundView = view.findViewById(R.id.iv_background);
        inputView.setOnKeyboardActionListener(this);
        inputView.setKeyboard(qwertyKeyboard);
        return view;
    }

    @Override
    public View onCreateCandidatesView() {
        candidateView = new TextView(this);
        candidateView.setPadding(24, 16, 24, 16);
        candidateView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The entry takes the place of the word it was looked up for.
                InputConnection ic = getCurrentInputConnection();
                ic.deleteSurroundingText(currentWord.length(), 0);
                ic.commitText(candidateView.getText(), 1);
                updateCandidate();
            }
        });
        return candidateView;
    }

    /**
     * A phone field gets the phone pad, a number or date field the symbols, any other field qwerty.
     */
    @Override
    public void onStartInput(EditorInfo attribute, boolean restarting) {
        super.onStartInput(attribute, restarting);
        switch (attribute.inputType & InputType.TYPE_MASK_CLASS) {
            case InputType.TYPE_CLASS_PHONE:
                currentKeyboard = (LatinKeyboard) KeyboardState.phoneKeyboard;
                break;
            case InputType.TYPE_CLASS_NUMBER:
            case InputType.TYPE_CLASS_DATETIME:
                currentKeyboard = symbolsKeyboard;
                break;
            default:
                currentKeyboard = qwertyKeyboard;
                break;
        }
        currentKeyboard.applyImeAction(getResources(), attribute.imeOptions);
    }

    /**
     * Runs each time the keyboard shows, so a theme or setting picked in the app takes effect.
     */
    @Override
    public void onStartInputView(EditorInfo attribute, boolean restarting) {
        super.onStartInputView(attribute, restarting);
        inputView.setKeyboard(currentKeyboard);
        inputView.setPreviewEnabled(sessionManager.getPopup());
        // The view picks its key sound when it is built: pick it again for a sound chosen since.
        inputView.soundPool.release();
        inputView.initSound();
        applyBackground();
        updateShiftKeyState(attribute);
        updateCandidate();
        if (!isFullscreenMode()) {
            // Out of fullscreen, Android gives the area holding the strip the strip's visibility
            // only when it applies the mode, which it did in showWindow before the strip was set
            // for this field; a change of the extract view's state applies it again.
            setExtractViewShown(false);
            setExtractViewShown(true);
        }
    }

    /**
     * The stored background, read by type as the preview sheets of FontsActivity and
     * SoundsActivity read it: a drawable name, a colour or a photo's path.
     */
    public final void applyBackground() {
        String backgroundType = sessionManager.getBackgroundType();
        String background = sessionManager.getBackgroundColor();
        backgroundView.setImageBitmap(null);
        backgroundView.setBackgroundColor(Color.parseColor("#00ffffff"));
        if (backgroundType.contains("hot_theme_background") || backgroundType.contains("image_theme_background")) {
            backgroundView.setBackgroundResource(getResources().getIdentifier(background, "drawable", getPackageName()));
        } else if (backgroundType.contains("color_background")) {
            backgroundView.setBackgroundColor(Color.parseColor(background));
        } else if (backgroundType.contains("custom_background")) {
            try {
                Uri uri = Uri.fromFile(new File(background));
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
                backgroundView.setImageBitmap(modifyOrientation(bitmap, uri.getPath()));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        backgroundView.setAlpha(sessionManager.getBackgroundOpecity());
    }

    /**
     * Shift is on at the start of a sentence when auto-capitalize is on and the field asks for
     * capitals, and off otherwise, so a manual shift drops after one character.
     */
    public final void updateShiftKeyState(EditorInfo attribute) {
        InputConnection ic = getCurrentInputConnection();
        inputView.setShifted(sessionManager.isAutoCapitalize() && ic != null
                && ic.getCursorCapsMode(attribute.inputType) != 0);
    }

    /**
     * Shows the dictionary's entry for the word before the cursor, or no strip when suggestions
     * are off.
     */
    public final void updateCandidate() {
        if (!sessionManager.isSuggestionEnabled()) {
            setCandidatesViewShown(false);
            return;
        }
        CharSequence before = getCurrentInputConnection().getTextBeforeCursor(50, 0);
        String[] words = before == null ? new String[0] : before.toString().split("\\s", -1);
        currentWord = words.length == 0 ? "" : words[words.length - 1];
        candidateView.setText(currentWord.isEmpty() ? "" : dataBaseAdapter.getSinlgeEntry(currentWord));
        setCandidatesViewShown(true);
    }

    @Override
    public void onKey(int primaryCode, int[] keyCodes) {
        InputConnection ic = getCurrentInputConnection();
        EditorInfo editorInfo = getCurrentInputEditorInfo();
        switch (primaryCode) {
            case Keyboard.KEYCODE_DELETE:
                if (TextUtils.isEmpty(ic.getSelectedText(0))) {
                    ic.deleteSurroundingText(1, 0);
                } else {
                    ic.commitText("", 1);
                }
                break;
            case Keyboard.KEYCODE_SHIFT:
                inputView.setShifted(!inputView.isShifted());
                return;
            case Keyboard.KEYCODE_MODE_CHANGE:
                currentKeyboard = inputView.getKeyboard() == qwertyKeyboard ? symbolsKeyboard : qwertyKeyboard;
                currentKeyboard.applyImeAction(getResources(), editorInfo.imeOptions);
                inputView.setKeyboard(currentKeyboard);
                break;
            case Keyboard.KEYCODE_CANCEL:
                requestHideSelf(0);
                return;
            case KEYCODE_PICKER:
                ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).showInputMethodPicker();
                return;
            case KEYCODE_VOICE:
                if (sessionManager.isSpeechToText()) {
                    startListening();
                }
                return;
            case 10:
                // The same mask as LatinKeyboard.applyImeAction: with no action, or with
                // IME_FLAG_NO_ENTER_ACTION, enter types a new line.
                int action = editorInfo.imeOptions & (EditorInfo.IME_MASK_ACTION | EditorInfo.IME_FLAG_NO_ENTER_ACTION);
                if (action > EditorInfo.IME_ACTION_NONE && action <= EditorInfo.IME_MASK_ACTION) {
                    ic.performEditorAction(action);
                } else {
                    ic.commitText("\n", 1);
                }
                break;
            default:
                String text = String.valueOf((char) primaryCode);
                ic.commitText(inputView.isShifted() ? text.toUpperCase() : text, 1);
                break;
        }
        updateShiftKeyState(editorInfo);
        updateCandidate();
    }

    @Override
    public void onText(CharSequence text) {
        getCurrentInputConnection().commitText(text, 1);
        updateCandidate();
    }

    /**
     * Listens once and commits the best result.
     */
    public final void startListening() {
        final SpeechRecognizer recognizer = SpeechRecognizer.createSpeechRecognizer(this);
        recognizer.setRecognitionListener(new RecognitionListener() {
            @Override
            public void onResults(Bundle results) {
                ArrayList<String> matches = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                if (matches != null && !matches.isEmpty()) {
                    getCurrentInputConnection().commitText(matches.get(0), 1);
                }
                recognizer.destroy();
            }

            @Override
            public void onError(int error) {
                recognizer.destroy();
            }

            @Override
            public void onReadyForSpeech(Bundle params) {
            }

            @Override
            public void onBeginningOfSpeech() {
            }

            @Override
            public void onRmsChanged(float rmsdB) {
            }

            @Override
            public void onBufferReceived(byte[] buffer) {
            }

            @Override
            public void onEndOfSpeech() {
            }

            @Override
            public void onPartialResults(Bundle partialResults) {
            }

            @Override
            public void onEvent(int eventType, Bundle params) {
            }
        });
        recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
    }

    @Override
    public void onPress(int primaryCode) {
    }

    @Override
    public void onRelease(int primaryCode) {
    }

    @Override
    public void swipeLeft() {
    }

    @Override
    public void swipeRight() {
    }

    @Override
    public void swipeDown() {
    }

    @Override
    public void swipeUp() {
    }

    /**
     * The bitmap turned or flipped as the file's EXIF orientation says.
     */
    public static Bitmap modifyOrientation(Bitmap bitmap, String path) throws IOException {
        Matrix matrix = new Matrix();
        switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                matrix.postRotate(90);
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                matrix.postRotate(180);
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                matrix.postRotate(270);
                break;
            case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                matrix.preScale(1, -1);
                break;
            case ExifInterface.ORIENTATION_TRANSPOSE:
                matrix.postRotate(90);
                matrix.preScale(-1, 1);
                break;
            case ExifInterface.ORIENTATION_TRANSVERSE:
                matrix.postRotate(270);
                matrix.preScale(-1, 1);
                break;
            default:
                return bitmap;
        }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}

/*
 * Draws each key itself, using colours, drawables, font and opacity read from settings on every
 * draw. For each key it picks a background by pressed state and the modifier and sticky flags,
 * then draws either the label (shift-cased) or a tinted icon. A SoundPool loaded at construction
 * from a raw resource named in settings gives a click sound. sound_vibrate plays it and vibrates
 * whenever a pressed key is drawn, and detaching releases the pool. Long presses on some keys
 * become a custom key code or inserted text. Shifting applies to LatinKeyboard instances only and
 * redraws all keys.
 */
package com.android.keyboard;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Vibrator;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;

import com.norsanor.uk.keyboard.R;
import com.norsanor.uk.keyboard.utils.Constants;
import com.norsanor.uk.keyboard.utils.KeyboardState;
import com.norsanor.uk.keyboard.utils.SessionManager;

public class LatinKeyboardView extends KeyboardView {

    /**
     * Read on every draw and every feedback call, so changed settings show at the next redraw.
     */
    public SessionManager settings;
    public Context context;

    public SoundPool soundPool;
    public int soundId;
    /**
     * Set by the load-complete listener. Until then sound_vibrate plays nothing, so presses made
     * before loading finishes are silent.
     */
    public boolean soundLoaded = false;
    public int soundResId;

    public Typeface typeface;

    public LatinKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initSound();
    }

    public LatinKeyboardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initSound();
    }

    public final void initSound() {
        settings = new SessionManager(context);
        soundResId = getResources().getIdentifier(settings.getSoundName(), "raw", getContext().getPackageName());
        // Up to 10 sounds can play at once on the music stream.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        soundId = soundPool.load(context, soundResId, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundLoaded = true;
            }
        });
    }

    /**
     * A view that leaves its window, such as an input view replaced by a new one, frees its sounds.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        soundPool.release();
    }

    @Override
    public void onDraw(Canvas canvas) {

        int x;

        // Colour settings are strings that Color.parseColor turns into colours separately for each
        // key below.
        String foregroundColor = settings.getForegroundColor();
        // The typeface is rebuilt from settings on every draw.
        typeface = Typeface.createFromAsset(getContext().getAssets(), settings.getFont());

        String specialKeyForegroundColor = settings.getSpecialKeyForegroundColor();
        Drawable drawable;

        int smallTextSize = getResources().getDimensionPixelSize(R.dimen.dp14);
        int largeTextSize = getResources().getDimensionPixelSize(R.dimen.dp18);

        // Set up paint for the key labels
        Paint textPaint = new Paint();
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTypeface(typeface);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setStrokeJoin(Paint.Join.ROUND);

        // The same Paint is reused for every key, so colour, size and shadow are set again on each
        // pass.
        for (Keyboard.Key key : getKeyboard().getKeys()) {
            int id = 0;
            // There are two styling schemes. When the special-pressed setting names this one
            // theme, only modifier keys get the special colour and background, and sticky keys are
            // styled like plain keys. The plain background id is looked up first and then replaced
            // for modifiers.
            if (!settings.getSpecialPressedKeyColor().equals("hot_theme13_special_key_pressed")) {
                if (key.pressed) {
                    if (key.modifier || key.sticky) {
                        textPaint.setColor(Color.parseColor(specialKeyForegroundColor));
                        id = getResources().getIdentifier(settings.getSpecialPressedKeyColor(), "drawable", getContext().getPackageName());
                    } else {
                        textPaint.setColor(Color.parseColor(foregroundColor));
                        id = getResources().getIdentifier(settings.getPressedKeyColor(), "drawable", getContext().getPackageName());
                    }
                    drawable = ContextCompat.getDrawable(context, id);
                    // Feedback fires while drawing, once for each pressed key each time onDraw
                    // runs, not from a touch handler.
                    sound_vibrate();
                } else {
                    if (key.modifier || key.sticky) {
                        textPaint.setColor(Color.parseColor(specialKeyForegroundColor));
                        id = getResources().getIdentifier(settings.getSpecialNormalKeyColor(), "drawable", getContext().getPackageName());
                    } else {
                        textPaint.setColor(Color.parseColor(foregroundColor));
                        id = getResources().getIdentifier(settings.getNormalKeyColor(), "drawable", getContext().getPackageName());
                    }
                    drawable = ContextCompat.getDrawable(context, id);
                }
            } else {
                if (key.pressed) {
                    id = getResources().getIdentifier(settings.getPressedKeyColor(), "drawable", getContext().getPackageName());
                    if (key.modifier) {
                        textPaint.setColor(Color.parseColor(specialKeyForegroundColor));
                        id = getResources().getIdentifier(settings.getSpecialPressedKeyColor(), "drawable", getContext().getPackageName());
                    } else {
                        textPaint.setColor(Color.parseColor(foregroundColor));
                    }
                    drawable = ContextCompat.getDrawable(context, id);
                    sound_vibrate();
                } else {
                    id = getResources().getIdentifier(settings.getNormalKeyColor(), "drawable", getContext().getPackageName());
                    if (key.modifier) {
                        textPaint.setColor(Color.parseColor(specialKeyForegroundColor));
                        id = getResources().getIdentifier(settings.getSpecialNormalKeyColor(), "drawable", getContext().getPackageName());
                    } else {
                        textPaint.setColor(Color.parseColor(foregroundColor));
                    }
                    drawable = ContextCompat.getDrawable(context, id);
                }
            }
            x = key.x;
            // The background fills the key's whole rectangle.
            drawable.setBounds(x, key.y, x + key.width, key.y + key.height);

            // Drawable.setAlpha takes 0 to 255, so this setting sets how see-through every key
            // background is.
            drawable.setAlpha(settings.getForgroundOpecity());
            drawable.draw(canvas);

            // The shift-cased form is what gets drawn, while the null test still checks the raw
            // label.
            String label = key.label == null ? null : applyShiftCase(key.label).toString();
            // Draw the text
            if (key.label != null) {
                // Labels of more than one character on single-code keys use the smaller size. For
                // example, "abc" with one code is small, while "a", or any key with several codes,
                // is large.
                if (label.length() > 1 && key.codes.length < 2) {
                    textPaint.setTextSize(smallTextSize);
                    textPaint.setTypeface(typeface);
                } else {
                    textPaint.setTextSize(largeTextSize);
                    textPaint.setTypeface(typeface);
                }

                // With centre alignment, x is the horizontal middle of the key.
                x = (key.x + (key.width / 2));

                textPaint.setShadowLayer(1f, 0, 0, Color.parseColor("#d0d0d0"));

                // The baseline sits 10 pixels below the vertical middle. For key.y=100 and
                // height=60 that is 140, which roughly centres the glyphs.
                canvas.drawText(label, x, (key.y + (key.height / 2) + 10), textPaint);

                // Clears the shadow so it does not carry over to later drawing with this paint.
                textPaint.setShadowLayer(0, 0, 0, 0);
            } else {
                // Draw key icon
                key.icon.setBounds(key.x + ((key.width - key.icon.getIntrinsicWidth()) / 2),
                        key.y + ((key.height - key.icon.getIntrinsicHeight()) / 2),
                        key.x + ((key.width - key.icon.getIntrinsicWidth()) / 2) + key.icon.getIntrinsicWidth(),
                        key.y + ((key.height - key.icon.getIntrinsicHeight()) / 2) + key.icon.getIntrinsicHeight());

                // Code 32 is space. Its icon is stretched to the key width minus 25 pixels on each
                // side and ends 10 pixels above the key bottom. For x=0 and width=300 it spans 25
                // to 275.
                if (key.codes[0] == 32) {
                    key.icon.setBounds(key.x + 25, key.y, key.x + key.width - 25, key.y + key.height - 10);
                }
                // Every icon is tinted with the special-key foreground colour, whatever the key's
                // pressed state.
                key.icon.setColorFilter(Color.parseColor(specialKeyForegroundColor), PorterDuff.Mode.SRC_ATOP);

                key.icon.draw(canvas);
            }
        }

    }

    @Override
    public boolean onLongPress(Keyboard.Key popupKey) {
        // Long press on cancel sends the custom code KEYCODE_PICKER. The later cancel branch can
        // never be reached because this one matches first.
        if (popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener()
                    .onKey(SoftKeyboard.KEYCODE_PICKER, null);
            return true;
        } else if (popupKey.codes[0] == '0' && getKeyboard() == KeyboardState.phoneKeyboard) {
            getOnKeyboardActionListener().onText("+");
            return true;
        } else if (popupKey.codes[0] == '*' && getKeyboard() == KeyboardState.phoneKeyboard) {
            getOnKeyboardActionListener().onText("#");
            return true;
        } else if (popupKey.codes[0] == Keyboard.KEYCODE_CANCEL) {
            getOnKeyboardActionListener()
                    .onKey(SoftKeyboard.KEYCODE_PICKER, null);
            return true;
        } else {
            // Other keys get the default popup handling.
            return super.onLongPress(popupKey);
        }
    }

    @Override
    public void setPreviewEnabled(boolean previewEnabled) {
        super.setPreviewEnabled(previewEnabled);
    }

    @Override
    public boolean setShifted(boolean shifted) {
        Keyboard keyboard = getKeyboard();
        // Any other keyboard returns false without changing shift state or redrawing.
        if (!(keyboard instanceof LatinKeyboard)) {
            return false;
        }
        keyboard.setShifted(shifted);
        // Redrawing sends every label through applyShiftCase again, so the new case shows at once.
        invalidateAllKeys();
        return true;
    }

    /**
     * While shifted, text shorter than 3 characters that starts with a lowercase letter is
     * uppercased. For example, "a" becomes "A" and "ab" becomes "AB", while "abc" is left
     * unchanged.
     */
    public final CharSequence applyShiftCase(CharSequence text) {
        return getKeyboard().isShifted() && text != null && text.length() < 3 &&
                Character.isLowerCase(text.charAt(0)) ? text.toString().toUpperCase() : text;
    }

    public void sound_vibrate() {
        // Sound plays when the setting is on or when sound testing is flagged.
        if (settings.getSound() || Constants.isSoundTesting) {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            float actVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            float maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            // Playback volume follows the music stream's current level as a fraction. For example,
            // 7 of 15 gives about 0.47 for both channels.
            float volume = actVolume / maxVolume;
            if (soundLoaded) {
                // Plays at priority 1 with no looping and at normal rate.
                soundPool.play(soundId, volume, volume, 1,
                        0, 1f);
            }
        }

        if (settings.getVibration()) {
            Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
            // Each feedback is a 30 ms vibration.
            vibrator.vibrate(30);
        }
    }
}

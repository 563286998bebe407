/*
 * Wraps the private preferences file keyboard_session with a getter and setter per key. Each
 * getter supplies its own default, so nothing has to be written before first use, and each setter
 * uses apply, which updates the in-memory values at once and writes to disk in the background.
 * SoftKeyboard, the activities and the tests each make their own instance; getSharedPreferences
 * returns the same object for the same name within a process, so a value set through one instance
 * is read at once through another.
 */
package com.norsanor.uk.keyboard.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Stored keyboard settings and theme, all in one SharedPreferences file. The defaults are the white
 * preset of SelectionActivity, so a fresh install draws a keyboard.
 */
public class SessionManager {

    /**
     * Public, so callers can read or write keys directly, without the defaults below.
     */
    public SharedPreferences prefs;

    public SessionManager(Context context) {
        prefs = context.getSharedPreferences("keyboard_session", Context.MODE_PRIVATE);
    }

    public String getBackgroundType() {
        // This default goes with the background_color default: with type hot_theme_background,
        // applyBackground looks hot_theme15 up as a drawable.
        return prefs.getString("background_type", "hot_theme_background");
    }

    public void setBackgroundType(String value) {
        prefs.edit().putString("background_type", value).apply();
    }

    /**
     * A drawable name, a colour string or an image file path, depending on the background type.
     */
    public String getBackgroundColor() {
        return prefs.getString("background_color", "hot_theme15");
    }

    public void setBackgroundColor(String value) {
        prefs.edit().putString("background_color", value).apply();
    }

    public String getForegroundColor() {
        // Colours are kept as hex strings such as #000000 rather than ints.
        return prefs.getString("foreground_color", "#000000");
    }

    public void setForegroundColor(String value) {
        prefs.edit().putString("foreground_color", value).apply();
    }

    public String getSpecialKeyForegroundColor() {
        return prefs.getString("special_key_foreground_color", "#FFFFFF");
    }

    public void setSpecialKeyForegroundColor(String value) {
        prefs.edit().putString("special_key_foreground_color", value).apply();
    }

    public String getNormalKeyColor() {
        // The key style defaults share the hot_theme15 prefix, so a fresh install's keys match its
        // default background.
        return prefs.getString("normal_key_color", "hot_theme15_key_normal");
    }

    public void setNormalKeyColor(String value) {
        prefs.edit().putString("normal_key_color", value).apply();
    }

    public String getPressedKeyColor() {
        return prefs.getString("pressed_key_color", "hot_theme15_key_pressed");
    }

    public void setPressedKeyColor(String value) {
        prefs.edit().putString("pressed_key_color", value).apply();
    }

    public String getSpecialNormalKeyColor() {
        return prefs.getString("special_normal_key_color", "hot_theme15_special_key_normal");
    }

    public void setSpecialNormalKeyColor(String value) {
        prefs.edit().putString("special_normal_key_color", value).apply();
    }

    public String getSpecialPressedKeyColor() {
        return prefs.getString("special_pressed_key_color", "hot_theme15_special_key_pressed");
    }

    public void setSpecialPressedKeyColor(String value) {
        prefs.edit().putString("special_pressed_key_color", value).apply();
    }

    public int getBackgroundOpecity() {
        // On a 0 to 255 scale: applyBackground passes it to ImageView.setAlpha(int), so 250 is
        // nearly opaque and 255 fully opaque.
        return prefs.getInt("background_opacity", 250);
    }

    public void setBackgroundOpecity(int value) {
        prefs.edit().putInt("background_opacity", value).apply();
    }

    public int getForgroundOpecity() {
        // Only read here; this class has no setter, so it returns the stored value or 255.
        return prefs.getInt("foreground_opacity", 255);
    }

    /**
     * Asset path of the key font.
     */
    public String getFont() {
        return prefs.getString("font", "fonts/default.ttf");
    }

    public void setFont(String value) {
        prefs.edit().putString("font", value).apply();
    }

    /**
     * Name of the raw resource played on a key press.
     */
    public String getSoundName() {
        return prefs.getString("sound_name", "default_sound");
    }

    public void setSoundName(String value) {
        prefs.edit().putString("sound_name", value).apply();
    }

    public boolean isAutoCapitalize() {
        // On by default, but updateShiftKeyState still needs the field itself to ask for capitals
        // before shift turns on.
        return prefs.getBoolean("auto_capitalize", true);
    }

    public void setAutoCapitalize(boolean value) {
        prefs.edit().putBoolean("auto_capitalize", value).apply();
    }

    public boolean isSuggestionEnabled() {
        return prefs.getBoolean("suggestion", true);
    }

    public void setSuggestion(boolean value) {
        prefs.edit().putBoolean("suggestion", value).apply();
    }

    public boolean isSpeechToText() {
        // Off by default, so the voice key does nothing until this is set.
        return prefs.getBoolean("speech_to_text", false);
    }

    public void setSpeechToText(boolean value) {
        prefs.edit().putBoolean("speech_to_text", value).apply();
    }

    public boolean getPopup() {
        // Read on every keyboard show and passed to setPreviewEnabled.
        return prefs.getBoolean("popup", true);
    }

    public void setPopup(boolean value) {
        prefs.edit().putBoolean("popup", value).apply();
    }

    public boolean getSound() {
        return prefs.getBoolean("sound", true);
    }

    public void setSound(boolean value) {
        prefs.edit().putBoolean("sound", value).apply();
    }

    public boolean getVibration() {
        return prefs.getBoolean("vibration", false);
    }

    public void setVibration(boolean value) {
        prefs.edit().putBoolean("vibration", value).apply();
    }

    /**
     * The "remove ads" purchase flag. Nothing in the app sets it.
     */
    public boolean getRemoveAds() {
        return prefs.getBoolean("remove_ads", false);
    }
}

package com.norsanor.uk.keyboard.utils;

import android.inputmethodservice.Keyboard;

/**
 * Keyboards shared with the keyboard view. The input method service stores its phone-pad keyboard
 * here.
 */
public class KeyboardState {
    public static Keyboard phoneKeyboard;
}

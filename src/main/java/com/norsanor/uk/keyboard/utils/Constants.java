package com.norsanor.uk.keyboard.utils;

/**
 * Flags shared between the app's screens and the keyboard.
 */
public class Constants {
    public static int viewFlag;
    public static boolean isFromKeyboard;
    /**
     * True while SoundsActivity exists; the keyboard view then plays key sounds even when sound is
     * off.
     */
    public static boolean isSoundTesting;
}

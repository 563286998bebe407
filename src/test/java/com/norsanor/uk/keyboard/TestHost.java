package com.norsanor.uk.keyboard;

import android.content.Context;
import android.provider.Settings;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.keyboard.SoftKeyboard;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

import static org.robolectric.Shadows.shadowOf;

/**
 * Sets the host's keyboard state as Android keeps it (another keyboard is the default until this
 * one is chosen), keeps MainActivity's store check off the network, and draws frames only as the
 * clock is advanced (StartUpActivity's step icons pulse without end).
 */
public final class TestHost {

    public static void keyboard(boolean enabled, boolean isDefault) {
        Context context = RuntimeEnvironment.getApplication();
        String packageName = context.getPackageName();
        List<InputMethodInfo> enabledList = new ArrayList<>();
        if (enabled) {
            enabledList.add(new InputMethodInfo(packageName, SoftKeyboard.class.getName(), "UK", null));
        }
        shadowOf((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).setEnabledInputMethodInfoList(enabledList);
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD,
                isDefault ? packageName + "/" + SoftKeyboard.class.getName() : "com.android.inputmethod.latin/.LatinIME");
        ShadowPausedAsyncTask.overrideExecutor(new Executor() {
            @Override
            public void execute(Runnable command) {
            }
        });
        ShadowChoreographer.setPaused(true);
    }
}

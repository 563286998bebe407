/*
 * Checks the launch path. SplashActivity waits five seconds on the main looper, then starts
 * MainActivity and finishes, and it starts nothing if the user leaves first. MainActivity's
 * onResume sends the user to StartUpActivity and finishes unless the keyboard is both enabled and
 * default.
 */
package com.norsanor.uk.keyboard;

import android.app.Activity;
import android.content.Intent;

import com.norsanor.uk.keyboard.activity.MainActivity;
import com.norsanor.uk.keyboard.activity.SplashActivity;
import com.norsanor.uk.keyboard.activity.StartUpActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Launch and the setup gate of MainActivity.onResume.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void splashOpensMainAfterFiveSeconds() {
        TestHost.keyboard(true, true);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // 4900 ms of looper time is just short of the delay, so there is no intent yet and the
        // splash stays open. The next 100 ms reach 5000 and fire the start.
        ShadowLooper.idleMainLooper(4900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertFalse(splash.isFinishing());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());

        ActivityController<SplashActivity> left = Robolectric.buildActivity(SplashActivity.class).setup();
        // Back, then a full teardown. Even after another 5000 ms the pending start must not
        // happen.
        left.get().onBackPressed();
        left.pause().stop().destroy();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    @Test
    public void mainSendsToSetupUnlessEnabledAndDefault() {
        // Enabled but not default is still redirected, e.g. (true, false) expects the finish and
        // StartUpActivity.
        assertGate(false, false, true);
        assertGate(true, false, true);
        assertGate(true, true, false);
    }

    /**
     * Builds a fresh MainActivity for each case, because TestHost.keyboard must be set before
     * setup runs onResume. The finish and the StartUpActivity intent must happen together or not
     * at all.
     */
    public void assertGate(boolean enabled, boolean isDefault, boolean toSetup) {
        TestHost.keyboard(enabled, isDefault);
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(toSetup, main.isFinishing());
        assertEquals(toSetup ? StartUpActivity.class.getName() : null, next == null ? null : next.getComponent().getClassName());
    }
}

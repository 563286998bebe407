package com.norsanor.uk.keyboard;

import android.app.Activity;
import android.content.Intent;

import com.norsanor.uk.keyboard.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (mvn -B -q test -Dtest=Start): starts the launcher as Android would, on a host
 * where this keyboard is not yet enabled, and prints each screen it leads to.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        TestHost.keyboard(false, false);
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StringBuilder screens = new StringBuilder(activity.getClass().getSimpleName());
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
            Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            activity = Robolectric.buildActivity(screen, next).setup().get();
            screens.append(" -> ").append(screen.getSimpleName());
        }
        System.out.println(screens);
    }
}

/*
 * Drives the keyboard's setup screens under Robolectric and checks where each click leads, after
 * TestHost.keyboard sets whether the keyboard is enabled and whether it is the default. The wizard
 * test walks the enable, select and done steps and then the policy screen. The reminder test
 * checks the foreground notification and the settings screen, and the presets test checks the
 * stored theme colours. The class Config installs Picker as the InputMethodManager shadow in every
 * test, so the picker call can be seen. The reminder checks take intents off the application
 * shadow's started and stopped queues, so they must run in the order the intents were sent.
 */
package com.norsanor.uk.keyboard;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.norsanor.uk.keyboard.activity.PrivacyActivity;
import com.norsanor.uk.keyboard.activity.SelectionActivity;
import com.norsanor.uk.keyboard.activity.SettingActivity;
import com.norsanor.uk.keyboard.activity.StartUpActivity;
import com.norsanor.uk.keyboard.utils.ForegroundService;
import com.norsanor.uk.keyboard.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The setup wizard, the reminder, the privacy policy and the starter themes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SetupTest.Picker.class)
public class SetupTest {

    /** Records the system keyboard picker, which Robolectric does not. */
    @Implements(InputMethodManager.class)
    public static class Picker extends ShadowInputMethodManager {
        /**
         * Starts false for each shadow and is set only by showInputMethodPicker, which is how
         * wizardStepsAndPolicy proves that the select step opened the picker.
         */
        public boolean shown;

        @Implementation
        protected void showInputMethodPicker() {
            shown = true;
        }
    }

    Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wizardStepsAndPolicy() {
        // The keyboard is neither enabled nor the default, so only the enable step may be visible.
        TestHost.keyboard(false, false);
        ActivityController<StartUpActivity> controller = Robolectric.buildActivity(StartUpActivity.class).setup();
        StartUpActivity wizard = controller.get();
        assertShown(wizard, R.id.ll_enable);
        wizard.findViewById(R.id.iv_enable).performClick();
        // The enable icon first opens a dialog, and only its OK button sends the user to the
        // system input method settings.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(wizard).getNextStartedActivity().getAction());
        // While another keyboard is the default, a focus gain must start the reminder service.
        assertReminder(wizard, true);

        TestHost.keyboard(true, false);
        // The pause and resume after the state change are what the next assertion needs in order
        // to find the select step showing.
        controller.pause().resume();
        assertShown(wizard, R.id.ll_select);
        wizard.findViewById(R.id.iv_select).performClick();
        // The cast to Picker holds only because the class Config installs Picker for
        // InputMethodManager.
        assertTrue(((Picker) shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE))).shown);

        TestHost.keyboard(true, true);
        // The reminder check comes before the step check because its focus change is the only
        // event between the state change and the check that the done step is showing.
        assertReminder(wizard, false);
        assertShown(wizard, R.id.ll_done);
        wizard.findViewById(R.id.tv_policy).performClick();
        Intent policy = shadowOf(wizard).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), policy.getComponent().getClassName());
        // The intent the wizard started is passed on to build PrivacyActivity, as the system would
        // deliver it.
        Activity privacy = Robolectric.buildActivity(PrivacyActivity.class, policy).setup().get();
        // Expects the policy text to be the first child of the content frame.
        TextView text = (TextView) ((ViewGroup) privacy.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(privacy.getString(R.string.privacy_policy_text), text.getText().toString());
        wizard.findViewById(R.id.iv_done).performClick();
        assertEquals(SelectionActivity.class.getName(), shadowOf(wizard).getNextStartedActivity().getComponent().getClassName());
        // The done click both opens SelectionActivity and finishes the wizard.
        assertTrue(wizard.isFinishing());
    }

    @Test
    public void reminderNotifiesAndSettingsFollowsDefault() {
        TestHost.keyboard(true, false);
        Intent start = new Intent(app, ForegroundService.class).putExtra("inputExtra", "Enable it");
        // startCommand(0, 1) delivers the start intent with no flags and start id 1.
        ServiceController<ForegroundService> service = Robolectric.buildService(ForegroundService.class, start).create().startCommand(0, 1);
        Notification notification = shadowOf(service.get()).getLastForegroundNotification();
        assertEquals("Enable it", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertEquals(StartUpActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification exists while the service runs, and destroying the service must
        // remove it.
        assertEquals(1, shadowOf(manager).size());
        service.destroy();
        assertEquals(0, shadowOf(manager).size());

        // The settings screen follows the same rule as the wizard: it starts the reminder while
        // another keyboard is the default and stops it once this keyboard is the default.
        Activity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertReminder(settings, true);
        TestHost.keyboard(true, true);
        assertReminder(settings, false);
    }

    @Test
    public void presetsStoreTheirTheme() {
        TestHost.keyboard(true, true);
        assertPreset(R.id.iv_black, "hot_theme12", "#FFFFFF");
        assertPreset(R.id.iv_white, "hot_theme15", "#000000");
    }

    /**
     * Exactly one of the three step layouts may be visible; for example, with step ll_select,
     * ll_select must be VISIBLE while ll_enable and ll_done must not be.
     */
    public void assertShown(Activity activity, int step) {
        for (int id : new int[]{R.id.ll_enable, R.id.ll_select, R.id.ll_done}) {
            assertEquals(id == step, activity.findViewById(id).getVisibility() == View.VISIBLE);
        }
    }

    /** Gives the window focus and checks that the reminder is started, or else stopped. */
    public void assertReminder(Activity activity, boolean started) {
        activity.onWindowFocusChanged(true);
        // Runs main-looper work posted up to 100 ms ahead, so that anything the activity queued on
        // focus has run before the service intent is read.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Each call removes the intent it returns, so two checks for a start in a row need two
        // separate starts.
        Intent intent = started ? shadowOf(app).getNextStartedService() : shadowOf(app).getNextStoppedService();
        assertEquals(ForegroundService.class.getName(), intent.getComponent().getClassName());
        if (started) {
            // Only a start is checked for the message extra; a stop is checked by its component
            // alone.
            assertEquals("Enable United Kingdom Keyboard", intent.getStringExtra("inputExtra"));
        }
    }

    public void assertPreset(int id, String background, String foreground) {
        // A new SelectionActivity is built for each preset, so the finish caused by one click does
        // not affect the next preset.
        Activity selection = Robolectric.buildActivity(SelectionActivity.class).setup().get();
        selection.findViewById(id).performClick();
        // Reading through a new SessionManager shows that the click stored both colours, not just
        // held them in the activity.
        SessionManager session = new SessionManager(app);
        assertEquals(background, session.getBackgroundColor());
        assertEquals(foreground, session.getForegroundColor());
        // Picking a preset also closes the selection screen.
        assertTrue(selection.isFinishing());
    }
}

/*
 * Tests the keep-screen-awake setting, opened from the commute screen's menu. Clicking the single
 * preference toggles a boolean in the default shared preferences and sets or clears
 * FLAG_KEEP_SCREEN_ON on the settings window at once. The commute screen, stopped behind settings,
 * only picks up the flag when it is started again.
 */
package com.alvatra.commute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Instrumentation;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import com.alvatra.commute.CommuteTest;
import com.alvatra.commute.R;

/** Job 8: settings. */
public class SettingsActivityTest extends CommuteTest {

    @Test
    public void keepScreenAwakeIsStoredAndAppliedToTheWindows() {
        MainActivity main = signIn("ann@example.com");
        main.onOptionsItemSelected(new RoboMenuItem(R.id.authenticated__action_settings));
        // Stopping the commute screen by hand stands for it going behind settings, so that the
        // later start re-reads the setting.
        new Instrumentation().callActivityOnStop(main);
        SettingsActivity settings = follow(SettingsActivity.class);
        ListView preferences = settings.findViewById(android.R.id.list);
        // Each preference gives its title and summary, one per line, and there is only this one.
        assertEquals("Keep screen awake\nKeep the screen on while the app is open\n", texts(preferences));

        preferences.performItemClick(preferences.getChildAt(0), 0, 0);
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref__stay_awake", false));
        assertTrue(keepsScreenOn(settings));
        // The commute screen is still stopped, so it keeps its old window flags.
        assertFalse(keepsScreenOn(main));
        new Instrumentation().callActivityOnStart(main);
        assertTrue(keepsScreenOn(main));

        // A second click turns the setting off again and clears the flag on the settings window.
        preferences.performItemClick(preferences.getChildAt(0), 0, 0);
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("pref__stay_awake", true));
        assertFalse(keepsScreenOn(settings));
    }

    private static boolean keepsScreenOn(Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }
}

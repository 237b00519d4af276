/*
 * Checks the menu actions and the session check of the app's screens, using LoginActivity as the
 * screen. Accounts are stored through AppTest's storeAccount against the test server. Each session
 * test changes either the stored account or the app's session user, then looks at where a newly
 * created screen sends the app.
 */
package com.alvatra.commute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.alvatra.commute.AppTest;
import com.alvatra.commute.R;
import com.alvatra.commute.dialog.AboutDialogFragment;

/** Job 10: about dialog and call support; job 13: the session guard of every screen. */
public class LMActivityTest extends AppTest {

    @Test
    public void aboutDialogShowsVersion() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The click goes through the screen's options-menu handler. Idling the main looper lets
        // the dialog fragment commit before it is looked up.
        shadowOf(screen).clickMenuItem(R.id.global__action_about);
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog fragment is found by the class's toString as its tag.
        DialogFragment about = (DialogFragment) screen.getFragmentManager().findFragmentByTag(AboutDialogFragment.class.toString());
        AlertDialog dialog = (AlertDialog) about.getDialog();
        // Expects the version label filled in with the version name 1.4.
        assertTrue(texts(dialog.getWindow().getDecorView()).contains(String.format(app.getString(R.string.about__dialog_label_version), "1.4")));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void callSupportDialsSupportNumberOrSaysItCannot() {
        LoginActivity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Robolectric's package manager resolves the dial intent here, so the start is recorded.
        shadowOf(screen).clickMenuItem(R.id.global__action_call_support);
        Intent dial = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + app.getString(R.string.lm_phone_number_call_support), dial.getDataString());

        // No app can dial: the intent resolves to nothing.
        shadowOf(app).checkActivities(true);
        // With activity checking on and nothing able to dial, the screen shows a toast and does
        // not start the dial intent.
        shadowOf(screen).clickMenuItem(R.id.global__action_call_support);
        assertEquals(app.getString(R.string.error__no_dial_support), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void screenFindingAccountGoneRestartsApp() {
        // Both the account and the session user are stored, so a new screen passes its check and
        // starts nothing.
        storeAccount("ann@example.com");
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull("in step: no restart", shadowOf(app).getNextStartedActivity());

        // Removes only the system account and leaves the app's session user. The next screen
        // created restarts the app through RootActivity with EXTRA_RESTART set, and the app ends
        // logged out on the login screen.
        AccountManager.get(app).removeAccountExplicitly(new Account("ann@example.com", app.getString(R.string.lm_account_type)));
        Robolectric.buildActivity(LoginActivity.class).setup();
        RootActivity root = follow(RootActivity.class);
        assertTrue(root.getIntent().getBooleanExtra(RootActivity.EXTRA_RESTART, false));
        follow(LoginActivity.class);
        assertFalse(app.isLoggedIn());
    }

    @Test
    public void screenFindingAccountWithoutSessionRestartsAndLogsInAgain() {
        storeAccount("ann@example.com");
        // The opposite case keeps the stored account but clears the session. RootActivity then
        // logs in again with the stored account and opens MainActivity.
        app.setSessionUser(null);
        Robolectric.buildActivity(LoginActivity.class).setup();
        follow(RootActivity.class);
        follow(MainActivity.class);
        assertTrue(app.isLoggedIn());
    }
}

/*
 * Tests the start-up screen that routes the app: version checks against the served config, the
 * no-network case, sign-in again from a stored account, and activation links. serveVersions edits
 * the config's minimum and latest version codes and the latest version's minimum SDK. launch
 * starts the root screen with the package's launcher intent. Two tests swap the AsyncTask executor
 * for a list so they can act before the start-up task runs, then run it by hand. Results are read
 * from the next started screen and from the notification posted under the update id.
 */
package com.alvatra.commute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;



import com.alvatra.commute.AppTest;
import com.alvatra.commute.R;

/** Job 1: start-up and routing. */
public class RootActivityTest extends AppTest {

    private void serveVersions(int min, int latest, int latestMinSdk) throws Exception {
        // The served JSON must hold versions, min and latest, because optJSONObject returns null
        // for a missing key and put on that null would throw.
        serveData(data -> {
            JSONObject versions = data.optJSONObject("versions");
            versions.optJSONObject("min").put("code", min);
            versions.optJSONObject("latest").put("code", latest).put("min_sdk", latestMinSdk);
        });
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private CharSequence updateNotificationTitle() {
        // Null when no notification was posted under the update id.
        Notification update = shadowOf(notifications()).getNotification(RootActivity.NOTIFICATION_ID_APP_UPDATE);
        return update != null ? shadowOf(update).getContentTitle() : null;
    }

    private void launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(RootActivity.class, launch).setup();
    }

    @Test
    public void optionalUpdateNotifiesAndGoesOnToEmailScreen() throws Exception {
        // The latest code is above the minimum, and the test expects an optional update.
        serveVersions(30, 43, 14);
        List<Runnable> held = new ArrayList<Runnable>();
        // Held tasks wait in the list. reset puts the normal executor back before the held task is
        // run on the test thread.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        launch();
        ShadowPausedAsyncTask.reset();
        held.get(0).run();
        // The start-up job tells the screen of the update on the UI thread, not from its own.
        assertNull(updateNotificationTitle());
        follow(LoginActivity.class);
        // Once the email screen has been followed, the update-available notification is present.
        assertEquals(app.getString(R.string.app_update__available_notif_title), updateNotificationTitle());
    }

    @Test
    public void compulsoryUpdateShowsErrorScreen607Or608() throws Exception {
        // With the minimum equal to the latest code, start-up stops on the error screen with 607
        // and posts the compulsory-update notification.
        serveVersions(43, 43, 14);
        launch();
        ErrorActivity error = follow(ErrorActivity.class);
        assertEquals(607, error.getIntent().getIntExtra(ErrorActivity.EXTRA_ERROR_CODE, 0));
        assertEquals(app.getString(R.string.app_update__compulsory_notif_title), updateNotificationTitle());

        // The update needs a newer SDK than the device has: 608, and no notification.
        notifications().cancelAll();
        // Same codes, but the latest version's minimum SDK is raised.
        serveVersions(43, 43, 99);
        launch();
        error = follow(ErrorActivity.class);
        assertEquals(608, error.getIntent().getIntExtra(ErrorActivity.EXTRA_ERROR_CODE, 0));
        // Null here means nothing new was posted, since cancelAll removed the notification from
        // the first launch.
        assertNull(updateNotificationTitle());
    }

    @Test
    public void configCheckWithoutNetworkShowsErrorScreen605() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        launch();
        assertEquals(605, follow(ErrorActivity.class).getIntent().getIntExtra(ErrorActivity.EXTRA_ERROR_CODE, 0));
    }

    @Test
    public void storedAccountLogsInAgainAndOpensCommuteScreen() {
        // Start-up must sign in from this stored account even though the user is not in memory.
        storeAccount("bob@example.com");
        // As after a new start: no user in memory, and the server has forgotten the session.
        app.setSessionUser(null);
        mServer.dropSessions();
        launch();
        follow(MainActivity.class);
        assertTrue(app.isLoggedIn());
        // The user id 43 comes from the server's data for this account.
        assertEquals(Long.valueOf(43), app.getSessionUser().getId());
        assertNotNull(app.getSyncApiResponse());
    }

    @Test
    public void storedAccountRefusedByServerOpensEmailScreen() {
        storeAccount("bob@example.com");
        app.setSessionUser(null);
        // A password the server refuses makes the sign-in fail. The app then shows the email
        // screen and has removed the stored account.
        app.setSessionPassword("not-the-password");
        launch();
        follow(LoginActivity.class);
        assertFalse(app.isLoggedIn());
        assertEquals(0, AccountManager.get(app).getAccountsByType(app.getString(R.string.lm_account_type)).length);
    }

    @Test
    public void activationLinkWithoutAccountCarriesPasscodeToPasscodeScreen() {
        // A link whose path is activate followed by a code passes that code as EXTRA_PASSCODE to
        // the email screen, which passes it on to fill the passcode field.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/activate/1234"));
        Robolectric.buildActivity(RootActivity.class, link).setup();
        LoginActivity login = follow(LoginActivity.class);
        assertEquals("1234", login.getIntent().getStringExtra(LoginActivity.EXTRA_PASSCODE));
        PasscodeActivity passcode = follow(PasscodeActivity.class);
        assertEquals("1234", ((EditText) passcode.findViewById(R.id.passcode__txt_passcode)).getText().toString());
    }

    @Test
    public void activationLinkPasscodeOutlivesARotationDuringStartUp() {
        List<Runnable> held = new ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/activate/1234"));
        // recreate rebuilds the root screen before its start-up task has run, as a rotation would;
        // the passcode must still reach the email screen.
        Robolectric.buildActivity(RootActivity.class, link).setup().recreate();
        ShadowPausedAsyncTask.reset();
        held.get(0).run();
        assertEquals("1234", follow(LoginActivity.class).getIntent().getStringExtra(LoginActivity.EXTRA_PASSCODE));
    }

    @Test
    public void otherLinksCarryNoPasscode() {
        // Another path on the same host gives no passcode.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/other/1234"));
        Robolectric.buildActivity(RootActivity.class, link).setup();
        assertNull(follow(LoginActivity.class).getIntent().getStringExtra(LoginActivity.EXTRA_PASSCODE));
    }
}

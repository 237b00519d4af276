/*
 * Base for screens shown to a signed-in user, adding settings and sign-out actions on top of
 * LMActivity's global menu. Sign-out goes through RootActivity with extras, or through a plain
 * restart for expired sessions. While started, the activity listens for the GCM sync broadcast and
 * records it in LMApp as a persisted sync request. onStart also applies the stay-awake preference
 * and may show a one-time dialog.
 */
package com.alvatra.commute.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.WindowManager;

import com.alvatra.commute.R;
import com.alvatra.commute.gcm.GcmIntentService;

/**
 * Inherited authenticated activities that provide commonly used app functionality.
 */
public class LMAuthenticatedActivity extends LMActivity {
    /**
     * Reason for leaving the session, which decides the extras RootActivity receives.
     */
    public enum SignoutType {
        USER_INITIATED,
        SESSION_EXPIRED,
        INVALID_COMMUNITY
    }

    private BroadcastReceiver mBroadcastReceiver;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.authenticated, menu);
        // The super call then inflates the global menu as well, so both sets of items appear.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.authenticated__action_settings:
                final Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            case R.id.authenticated__action_sign_out:
                invokeSignOut(SignoutType.USER_INITIATED);
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    /**
     * SESSION_EXPIRED only restarts the app; USER_INITIATED sets EXTRA_SIGN_OUT, and
     * INVALID_COMMUNITY sets EXTRA_SIGN_OUT plus EXTRA_INVALID_COMMUNITY.
     */
    public void invokeSignOut(SignoutType signoutType) {
        if (signoutType == SignoutType.SESSION_EXPIRED) {
            restartApp();
        } else {
            final Intent intent = new Intent(this, RootActivity.class);
            intent.putExtra(RootActivity.EXTRA_SIGN_OUT, true);
            if (signoutType == SignoutType.INVALID_COMMUNITY) {
                intent.putExtra(RootActivity.EXTRA_INVALID_COMMUNITY, true);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Only stores the request through LMApp.setSyncRequested; no sync is started here.
     */
    public void onSyncRequested() {
        if (app != null) {
            app.setSyncRequested(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        updateKeepAwakeMode();

        // Register our broadcast receiver for GCM sync requests
        mBroadcastReceiver = new LMBroadcastReceiver();
        // A new receiver is created and registered on each start and unregistered in onStop, so
        // sync broadcasts are handled only while the activity is started.
        IntentFilter intentFilter = new IntentFilter(GcmIntentService.INTENT_ACTION_SYNC);
        registerReceiver(mBroadcastReceiver, intentFilter);

        // Runs only when the production resource is true, app is set, the warning hasn't been
        // shown and isLoMo holds. The flag is set before the dialog is built, so later starts skip
        // it even if this dialog is dismissed.
        if (getResources().getBoolean(R.bool.lm_is_production) && app != null && !app.hasShownLoMoProductionAppWarning() && app.isLoMo()) {
            app.setHasShownLoMoProductionAppWarning(true);

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.dogfood__dialog_title))
                    .setMessage(getString(R.string.dogfood__dialog_message))
                    .setPositiveButton(getString(R.string.dogfood__dialog_button_postive), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lm_beta_app_update_url)));
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton(getString(R.string.dogfood__dialog_button_negative), null)
                    .show();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Unregisters the instance created in the matching onStart.
        unregisterReceiver(mBroadcastReceiver);
    }

    /**
     * Reads pref__stay_awake from the default shared preferences (false when absent) and adds or
     * clears the keep-screen-on window flag to match.
     */
    public void updateKeepAwakeMode() {
        if (getWindow() != null) {
            Boolean bShouldStayAwake = PreferenceManager.getDefaultSharedPreferences(this).getBoolean("pref__stay_awake", false);
            if (bShouldStayAwake) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            } else {
                getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }

    private class LMBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Checks the action again before recording a sync request.
            if (GcmIntentService.INTENT_ACTION_SYNC.equals(intent.getAction())) {
                onSyncRequested();
            }
        }
    }
}

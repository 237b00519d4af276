/*
 * Routes the app at start: on first creation it picks an init, restart or sign-out job for
 * RootWorkerFragment. That job's result callback opens MainActivity, LoginActivity or
 * ErrorActivity and then finishes this activity. A passcode taken from an activation link in the
 * intent data is kept in mPasscode, saved in the instance state, and passed to LoginActivity.
 * Rating extras, when set, are checked against the session commute before MainActivity opens. The
 * worker can also report an available app update, which is turned into a notification.
 */
package com.alvatra.commute.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvatra.commute.R;
import com.alvatra.commute.worker.RootWorkerFragment;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.api.response.LMLoginApiResponse;
import com.alvatra.lib.model.LMCommute;
import com.alvatra.lib.utils.LMLogUtils;
import com.alvatra.lib.utils.LMNotificationUtils;

public class RootActivity extends LMActivity implements RootWorkerFragment.RootWorkerFragmentCallbacks {

    /*
    ** Constants
     */
    // **************************************

    public static final String EXTRA_RESTART = "extra.EXTRA_RESTART";

    public static final String
            EXTRA_SIGN_OUT = "extra.SIGN_OUT",
            EXTRA_SESSION_EXPIRED = "extra.SESSION_EXPIRED",
            EXTRA_INVALID_COMMUNITY = "extra.INVALID_COMMUNITY";

    public static final String
            EXTRA_RATING_SHOW_DIALOG = "extra.RATING.SHOW_DIALOG",
            EXTRA_RATING_COMMUTE_ID = "extra.RATING.COMMUTE_ID",
            EXTRA_RATING_RIDE_ID = "extra.RATING.RIDE_ID";

    /**
     * Used as the notification id for every app update notice sent by sendAppUpdateNotification.
     */
    public static final int NOTIFICATION_ID_APP_UPDATE = 2;

    /**
     * Bundle key under which mPasscode is written in onSaveInstanceState and read back in
     * onCreate.
     */
    private static final String STATE_PASSCODE = "state.PASSCODE";

    /*
    ** Data
     */
    // *************************************
    private String mPasscode = null;

    /*
    ** Life-cycle
     */
    // *********************************************

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A recreated instance keeps the activation passcode for the job that is still running.
        if (savedInstanceState != null) mPasscode = savedInstanceState.getString(STATE_PASSCODE);
        setContentView(R.layout.activity_root);
        setIsAutoLoginCheckDisabled(true);

        FragmentManager fm = getFragmentManager();
        RootWorkerFragment workerFragment = (RootWorkerFragment) fm.findFragmentByTag(RootWorkerFragment.FRAGMENT_TAG);
        // A job is chosen only when no worker exists; a recreated activity leaves the existing
        // worker to deliver its result.
        if (workerFragment == null) {
            if (checkPlayServices()) {
                // Determine init job type
                int initJobType = RootWorkerFragment.METHOD_INIT;

                // Check if launching for signout
                Intent intent = getIntent();
                // The sign-out flag takes precedence over activation links and restart; if both
                // message flags are set, only the session-expired toast is shown.
                if (intent != null && intent.getBooleanExtra(EXTRA_SIGN_OUT, false)) {
                    initJobType = RootWorkerFragment.METHOD_SIGNOUT;

                    if (getIntent().getBooleanExtra(EXTRA_SESSION_EXPIRED, false)) {
                        Toast.makeText(this, getString(R.string.error__login_session_expired), Toast.LENGTH_SHORT).show();
                    } else if (getIntent().getBooleanExtra(EXTRA_INVALID_COMMUNITY, false)) {
                        Toast.makeText(this, getString(R.string.error__invalid_community), Toast.LENGTH_SHORT).show();
                    }

                    // Sign-out never asks the worker for the rating dialog.
                    workerFragment = RootWorkerFragment.newInstance(initJobType, false);
                } else {
                    if (intent != null) {
                        String activationRelativeUrlPrefix = getString(R.string.lm_activation_relative_url_prefix);
                        // An empty prefix resource turns off link handling. For data whose text
                        // contains the prefix, the last path segment becomes mPasscode: a path
                        // ending in /1234 gives 1234.
                        if (!TextUtils.isEmpty(activationRelativeUrlPrefix)) {
                            Uri data = intent.getData();
                            if (data != null && data.toString().contains(activationRelativeUrlPrefix)) {
                                String passcode = data.getLastPathSegment();
                                if (!TextUtils.isEmpty(passcode)) {
                                    mPasscode = passcode;
                                }
                            }
                        }
                    }

                    // Execute init job for app update
                    initJobType = RootWorkerFragment.METHOD_INIT;
                    if (getIntent().getBooleanExtra(EXTRA_RESTART, false)) {
                        initJobType = RootWorkerFragment.METHOD_RESTART;
                    }

                    workerFragment = RootWorkerFragment.newInstance(initJobType, getIntent().getBooleanExtra(EXTRA_RATING_SHOW_DIALOG, false));
                }
                fm.beginTransaction().add(workerFragment, RootWorkerFragment.FRAGMENT_TAG)
                        .commit();
            } else {
                finishAndDisplayGooglePlayServicesRequired();
            }
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that a recreated instance, which skips link parsing, can still forward the
        // passcode when the worker's result arrives.
        outState.putString(STATE_PASSCODE, mPasscode);
    }

    /*
    ** Internal
     */
    // ****************************************

    private void sendAppUpdateNotification(Boolean bIsCompulsory) {
        // An empty update URL resource means no notification is sent; the case is only logged as
        // an error.
        String updateUrl = getString(R.string.lm_app_update_url);
        if (!TextUtils.isEmpty(updateUrl)) {
            Intent intentOnOpenNotification = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(updateUrl));
            // Compulsory updates use the compulsory title and message; tapping the notification
            // opens updateUrl with ACTION_VIEW.
            LMNotificationUtils.sendNotification(this,
                    getString(bIsCompulsory ?
                            R.string.app_update__compulsory_notif_title : R.string.app_update__available_notif_title),
                    getString(bIsCompulsory ?
                            R.string.app_update__compulsory_notif_message : R.string.app_update__available_notif_message),
                    intentOnOpenNotification, NOTIFICATION_ID_APP_UPDATE, R.drawable.ic_stat_notify);
        } else {
            LMLogUtils.e("lm_app_update_url is undefined.");
        }
    }

    /*
    ** Events
     */
    // ********************************************

    @Override
    public void onInitTaskPreExecute() {

    }

    @Override
    public void onInitTaskCancelled() {

    }

    /**
     * A valid result sends the user to MainActivity if logged in, otherwise to LoginActivity.
     * Login-type error codes also go to LoginActivity, while other errors and a null result go to
     * ErrorActivity in a cleared task.
     */
    @Override
    public void onInitTaskPostExecute(LMLegacyApiResponse result) {
        if (result != null) {
            if (result.isValid() && !result.hasError()) {
                // Determine next activity to launch
                if (app.isLoggedIn()) {
                    Intent intent = new Intent(this, MainActivity.class);

                    // Determine if should show rating dialog
                    if (getIntent().getBooleanExtra(EXTRA_RATING_SHOW_DIALOG, false)) {
                        String commuteId = getIntent().getStringExtra(EXTRA_RATING_COMMUTE_ID);
                        LMCommute commute = app.getSessionCommute();
                        // commuteId must be numeric text that parseInt accepts, and must match the
                        // session commute's id, for example "42" against getId() 42. A missing or
                        // mismatched commute clears the stored ride id and shows a toast.
                        if (!TextUtils.isEmpty(commuteId) && commute != null && commute.isValid() && Integer.parseInt(commuteId) == commute.getId()) {
                            String rideId = getIntent().getStringExtra(EXTRA_RATING_RIDE_ID);
                            if (!TextUtils.isEmpty(rideId)) {
                                // Matching ids with an empty ride id set nothing, so no dialog is
                                // requested.
                                app.setShouldShowRatingDialog(true);

                                // The stored ride id is only written when it differs from the
                                // current one.
                                if (!rideId.equals(app.getMostRecentRideId())) {
                                    app.setMostRecentRideId(rideId);
                                }
                            }
                        } else {
                            app.setMostRecentRideId(null);
                            Toast.makeText(this, getString(R.string.rating__dialog_different_commute), Toast.LENGTH_SHORT).show();
                        }
                    }

                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, LoginActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    if (!TextUtils.isEmpty(mPasscode)) {
                        intent.putExtra(LoginActivity.EXTRA_PASSCODE, mPasscode);
                    }
                    startActivity(intent);
                }
            } else if (result.getErrorCode() == LMBaseApi.ERROR_LOGIN_REQUIRED ||
                    result.getErrorCode() == LMLoginApiResponse.ERROR_INVALID_PASSWORD ||
                    result.getErrorCode() == LMBaseApi.ERROR_INVALID_COMMUNITY) {
                // These three codes mean credentials or community must be re-entered, so they go
                // to login with any activation passcode rather than to the error screen.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                if (!TextUtils.isEmpty(mPasscode)) {
                    intent.putExtra(LoginActivity.EXTRA_PASSCODE, mPasscode);
                }
                startActivity(intent);
            } else {
                // Launch Error Activity
                Intent intent = new Intent(this, ErrorActivity.class);
                // The error code is forwarded only when a result exists; a null result opens
                // ErrorActivity with no code.
                intent.putExtra(ErrorActivity.EXTRA_ERROR_CODE, result.getErrorCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // Launch Error Activity
            Intent intent = new Intent(this, ErrorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // Every route ends here, so this activity never stays on the back stack after its job
        // completes.
        finish();
    }

    @Override
    public void onDetectAppUpdateAvailable(Boolean bIsCompulsory) {
        sendAppUpdateNotification(bIsCompulsory);
    }

    @Override
    public void onSignoutTaskPreExecute() {

    }

    @Override
    public void onSignoutTaskCancelled() {

    }

    @Override
    public void onSignoutTaskPostExecute(LMLegacyApiResponse result) {
        if (result != null) {
            if (result.isValid() && !result.hasError()) {
                // After a successful sign-out, login receives mPasscode, which on a fresh sign-out
                // launch is only set if restored from saved state.
                Intent intent = new Intent(this, LoginActivity.class);
                if (!TextUtils.isEmpty(mPasscode)) {
                    intent.putExtra(LoginActivity.EXTRA_PASSCODE, mPasscode);
                }
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            } else {
                // Launch Error Activity
                Intent intent = new Intent(this, ErrorActivity.class);
                intent.putExtra(ErrorActivity.EXTRA_ERROR_CODE, result.getErrorCode());
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        } else {
            // Launch Error Activity
            Intent intent = new Intent(this, ErrorActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        // As with init, every outcome finishes this activity.
        finish();
    }
}

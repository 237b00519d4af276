/*
 * Base activity for the app's screens. onCreate makes sure LMApp's static instance is set and
 * marks the activity as created. onResume then compares the login state with the stored session
 * and restarts through RootActivity when they disagree. It adds a global menu with call-support
 * and about actions, helpers that route to ErrorActivity or restart the app, and a progress helper
 * that cross-fades a status view against the main content.
 */
package com.alvatra.commute.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.alvatra.commute.LMApp;
import com.alvatra.commute.R;
import com.alvatra.commute.dialog.AboutDialogFragment;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.app.LMDefaultActivity;
import com.alvatra.lib.utils.LMUriUtils;

/**
 * Inherited activities that provide commonly used app functionality.
 */
public class LMActivity extends LMDefaultActivity implements AboutDialogFragment.AboutDialogListener {
    /**
     * Shared application object, set in onCreate; onResume dereferences it, so onCreate must have
     * run first.
     */
    public LMApp app = null;
    protected Boolean mIsCreated = false;
    protected Boolean mIsAutoLoginCheckDisabled = false;
    /**
     * Not assigned in this class; while mStatusView is null, showProgress has no effect.
     */
    protected View mStatusView;
    protected View mMainContainerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Reuses the static instance when present; otherwise it casts the application context,
        // which only works when the application class is LMApp.
        app = LMApp.getInstance();
        if (app == null) {
            app = (LMApp)getApplicationContext();
            LMApp.setInstance(app);
        }

        setIsCreated(true);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.global, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.global__action_call_support:
                // formatTel's result is checked for null; in that case a toast replaces the dial
                // attempt.
                final Uri uriTel = LMUriUtils.formatTel(getString(R.string.lm_phone_number_call_support));
                if (uriTel != null) {
                    try {
                        final Intent callIntent = new Intent(Intent.ACTION_DIAL, uriTel);
                        startActivity(callIntent);
                    } catch (ActivityNotFoundException activityException) {
                        Toast.makeText(this, getString(R.string.error__no_dial_support), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, getString(R.string.error__invalid_tel), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.global__action_about:
                final AboutDialogFragment aboutDialogFragment = AboutDialogFragment.newInstance();
                // The class's string form serves as the fragment tag.
                aboutDialogFragment.show(this.getFragmentManager(), AboutDialogFragment.class.toString());
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    protected void finishAndDisplayGooglePlayServicesRequired() {
        final Intent intent = new Intent(this, ErrorActivity.class);
        intent.putExtra(ErrorActivity.EXTRA_ERROR_CODE, LMBaseApi.ERROR_PLAY_SERVICES_REQUIRED);
        // New-task plus clear-task removes every existing activity in the task, so back cannot
        // return to the screen that needed Play services.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Restarts the app when the stored session no longer matches the login state or the account.
     */
    @Override
    protected void onResume() {
        super.onResume();

        // isCreated guards against running before onCreate has set app, and the whole check is
        // skipped while an account is being removed.
        if (isCreated() && !isAutoLoginCheckDisabled() && !app.isRemovingAccount()) {
            String sessionPassword = app.getSessionPassword(true);
            // Restarts when logged in but the password is empty, the session email is null, or the
            // email differs from the account name; or when logged out while a password remains.
            // For example, being logged in with one email while the account name holds another
            // triggers a restart.
            if ((app.isLoggedIn() && (TextUtils.isEmpty(sessionPassword) || app.getSessionEmail() == null
                    || !app.getSessionEmail().equals(app.getAccountName())))
                    || (!app.isLoggedIn() && !TextUtils.isEmpty(sessionPassword))) {
                restartApp();
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public void restartApp() {
        final Intent intent = new Intent(this, RootActivity.class);
        // Sets EXTRA_RESTART to true for RootActivity to read.
        intent.putExtra(RootActivity.EXTRA_RESTART, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
        finish();
    }

    public Boolean isCreated() {
        return mIsCreated;
    }

    public void setIsCreated(Boolean isCreated) {
        mIsCreated = isCreated;
    }

    public Boolean isAutoLoginCheckDisabled() {
        return mIsAutoLoginCheckDisabled;
    }

    public void setIsAutoLoginCheckDisabled(Boolean isAutoLoginCheckDisabled) {
        mIsAutoLoginCheckDisabled = isAutoLoginCheckDisabled;
    }

    /** AboutDialogListener callback **/
    @Override
    public void onAboutDialogPositiveClick() {
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    protected void showProgress(final boolean show, boolean toggleMainContainer) {
        if (mStatusView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                int shortAnimTime = getResources().getInteger(android.R.integer.config_shortAnimTime);

                // Skips hiding a view that is already gone. Otherwise the view is made visible
                // first so the fade can be seen, and the end listener sets the final visibility.
                if (show || mStatusView.getVisibility() != View.GONE) {
                    mStatusView.setVisibility(View.VISIBLE);
                    mStatusView.animate().setDuration(shortAnimTime).alpha(show ? 1 : 0).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                        }
                    });
                }

                if (toggleMainContainer && mMainContainerView != null) {
                    // Mirror logic: showing progress hides the content, so only a show request on
                    // an already gone container is skipped.
                    if (!show || mMainContainerView.getVisibility() != View.GONE) {
                        mMainContainerView.setVisibility(View.VISIBLE);
                        mMainContainerView.animate().setDuration(shortAnimTime).alpha(show ? 0 : 1).setListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                mMainContainerView.setVisibility(show ? View.GONE : View.VISIBLE);
                            }
                        });
                    }
                }

            } else {
                mStatusView.setVisibility(show ? View.VISIBLE : View.GONE);
                if (toggleMainContainer && mMainContainerView != null) {
                    mMainContainerView.setVisibility(show ? View.GONE : View.VISIBLE);
                }
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
    protected void showProgress(final boolean show) {
        showProgress(show, false);
    }
}

/*
 * Collects a passcode, checks its length locally, and has PasscodeWorkerFragment either sign in
 * with it or resend a passcode to the email passed in; results return through the callback
 * methods. The worker is looked up by tag, so a running job carries over to a recreated activity,
 * whose busy state is then reflected again by the progress view. A successful sign-in opens
 * MainActivity in a fresh task, while each server error code maps to a field error or a toast.
 * Each PreExecute callback shows progress; cancel and finish callbacks recompute it from the
 * worker's busy state for that job's task index.
 */
package com.alvatra.commute.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.alvatra.commute.R;
import com.alvatra.commute.worker.PasscodeWorkerFragment;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.response.LMEmailAuthApiResponse;
import com.alvatra.lib.api.response.LMPasscodeAuthApiResponse;

public class PasscodeActivity extends LMActivity
        implements PasscodeWorkerFragment.PasscodeWorkerFragmentCallbacks {
    public static final String EXTRA_EMAIL = "extra.EMAIL", EXTRA_PASSCODE = "extra.PASSCODE";
    /**
     * This is a local check only, and the server still decides whether the code is right: "12345"
     * is rejected here with the incorrect-passcode error and no request is sent.
     */
    private static final int PASSCODE_LENGTH = 4;

    /*
    ** Data
     */
    // ****************************************
    private String mEmail = null;
    private PasscodeWorkerFragment mWorkerFragment;

    /*
    ** UI references
     */
    // ********************************************
    private EditText mPasscodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode);

        FragmentManager fm = getFragmentManager();
        mWorkerFragment = (PasscodeWorkerFragment) fm.findFragmentByTag(PasscodeWorkerFragment.FRAGMENT_TAG);
        // No tagged worker means a fresh start, so one is created and added once the view is set
        // up.
        if (mWorkerFragment == null) {
            if (checkPlayServices()) {
                mWorkerFragment = PasscodeWorkerFragment.newInstance();
                setUp();

                Intent intent = getIntent();
                if (intent != null) {
                    String passcode = intent.getStringExtra(EXTRA_PASSCODE);
                    if (!TextUtils.isEmpty(passcode)) {
                        mPasscodeView.setText(passcode);
                    }
                }

                fm.beginTransaction().add(mWorkerFragment, PasscodeWorkerFragment.FRAGMENT_TAG).commit();
            } else {
                finishAndDisplayGooglePlayServicesRequired();
            }
        } else {
            if (checkPlayServices()) {
                setUp();
                // A sign-in or resend still running after recreation gets the keyboard hidden and
                // the progress view back, so the screen matches the pending job.
                if (mWorkerFragment.isBusy()) {
                    setFocusOnTextInputView(false);
                    showProgress(true, true);
                }
            }
        }
    }

    /*
    ** Internal
     */
    // *****************************

    public void setUp() {
        // setUp runs before any showProgress call in onCreate, so these inherited view references
        // are already assigned by then.
        mPasscodeView = (EditText) findViewById(R.id.passcode__txt_passcode);
        mMainContainerView = findViewById(R.id.passcode__view_main_container);
        mStatusView = findViewById(R.id.progress__view_status);

        Intent intent = getIntent();
        if (intent != null) {
            mEmail = intent.getStringExtra(EXTRA_EMAIL);

            // Without an email there is nothing to resend to, so the resend control is hidden;
            // onClickBtnAlternative checks the same condition.
            if (TextUtils.isEmpty(mEmail)) {
                findViewById(R.id.view_resend_passcode).setVisibility(View.GONE);
            }

            String passcode = intent.getStringExtra(EXTRA_PASSCODE);
            if (!TextUtils.isEmpty(passcode)) {
                mPasscodeView.setText(passcode);
            }
        }
    }

    public void attemptAuthentication() {
        // A null worker or a sign-in already in flight makes this call do nothing, which keeps a
        // second concurrent login from starting.
        if (mWorkerFragment != null && !mWorkerFragment.isSigningIn()) {
            // Reset errors
            mPasscodeView.setError(null);

            // Store values at the time of the sign-in attempt.
            String passcode = mPasscodeView.getText().toString();

            // Check for a valid passcode
            if (TextUtils.isEmpty(passcode)) {
                // Field errors stop the attempt, so only a non-empty string of exactly
                // PASSCODE_LENGTH characters reaches loginAsync.
                mPasscodeView.setError(getString(R.string.error__field_required));
            } else if (passcode.length() != PASSCODE_LENGTH) {
                mPasscodeView.setError(getString(R.string.passcode__error_incorrect_passcode));
            } else {
                mWorkerFragment.loginAsync(passcode);
            }
        }
    }

    /**
     * true focuses the field and asks for the soft keyboard; false clears focus and hides the
     * keyboard using the field's window token.
     */
    private void setFocusOnTextInputView(Boolean bFocus) {
        if (bFocus) {
            mPasscodeView.requestFocus();

            // Show keyboard
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(mPasscodeView, 0);
        } else {
            mPasscodeView.clearFocus();

            // Hide keyboard
            InputMethodManager mgr = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(mPasscodeView.getWindowToken(), 0);
        }
    }

    /*
    ** UI events
     */
    // **********************************************

    public void onClickBtnBack(View view) {
        onBackPressed();
    }

    public void onClickBtnLogin(View view) {
        attemptAuthentication();
    }

    public void onClickBtnAlternative(View view) {
        // Taps are ignored while a resend is already running or when there is no email to send to.
        if (!mWorkerFragment.isResendingPasscode() && !TextUtils.isEmpty(mEmail)) {
            mWorkerFragment.resendPasscodeAsync(mEmail);
        }
    }

    /*
    ** Backend processing events
     */
    // ****************************************************

    @Override
    public void onSignInPreExecute() {
        // The keyboard is hidden before the progress view covers the form.
        setFocusOnTextInputView(false);
        showProgress(true, true);
    }

    /**
     * Progress stays up only if the sign-in task index still reports busy.
     */
    @Override
    public void onSignInCancelled() {
        // Job type 1: sign-in
        showProgress(mWorkerFragment.isBusy(PasscodeWorkerFragment.TASK_INDEX_SIGNING_IN), true);
    }

    @Override
    public void onSignInPostExecute(LMPasscodeAuthApiResponse result) {
        Boolean bIsSuccess = false;

        if (result != null) {
            if (result.isValid() && !result.hasError()) {
                bIsSuccess = true;

                Intent intent = new Intent(this, MainActivity.class);
                // CLEAR_TASK with NEW_TASK leaves MainActivity alone in a new task, so Back does
                // not return to this screen; finish() then closes this one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            } else {
                // Error codes are checked in order; any code not listed here falls to the generic
                // field error.
                if (result.getErrorCode() == LMPasscodeAuthApiResponse.ERROR_PASSCODE_EXPIRED) {
                    mPasscodeView.setError(getString(R.string.passcode__error_expired_passcode));
                } else if (result.getErrorCode() == LMPasscodeAuthApiResponse.ERROR_PASSCODE_ALREADY_USED) {
                    mPasscodeView.setError(getString(R.string.passcode__error_passcode_already_used));
                } else if (result.getErrorCode() == LMPasscodeAuthApiResponse.ERROR_INVALID_PASSCODE) {
                    mPasscodeView.setError(getString(R.string.passcode__error_incorrect_passcode));
                } else if (result.getErrorCode() == LMBaseApi.ERROR_NO_NETWORK) {
                    mPasscodeView.setError(getString(R.string.error__no_network));
                } else if (result.getErrorCode() == LMBaseApi.ERROR_INVALID_COMMUNITY) {
                    // An invalid community is reported in a toast and the screen is left via Back
                    // instead of showing a field error.
                    Toast.makeText(this, getString(R.string.error__invalid_community), Toast.LENGTH_SHORT).show();
                    onBackPressed();
                } else {
                    mPasscodeView.setError(getString(R.string.error__generic));
                }
            }
        } else {
            mPasscodeView.setError(getString(R.string.error__generic));
        }

        // On success progress is left alone because the activity is finishing; otherwise it is
        // recomputed from the sign-in task's busy state.
        if (!bIsSuccess) {
            showProgress(mWorkerFragment.isBusy(PasscodeWorkerFragment.TASK_INDEX_SIGNING_IN), true);
        }
    }

    @Override
    public void onResendPasscodePreExecute() {
        setFocusOnTextInputView(false);
        showProgress(true, true);
    }

    @Override
    public void onResendPasscodeCancelled() {
        // Job type 2: resend passcode
        showProgress(mWorkerFragment.isBusy(PasscodeWorkerFragment.TASK_INDEX_RESENDING_PASSCODE), true);
    }

    @Override
    public void onResendPasscodePostExecute(LMEmailAuthApiResponse result) {
        if (result != null) {
            if (result.isValid() && !result.hasError()) {
                // The toast formats the email returned in the response, not mEmail.
                Toast.makeText(this,
                        String.format(getString(R.string.passcode__resent_passcode), result.getEmail()), Toast.LENGTH_SHORT).show();
            } else {
                if (result.getErrorCode() == LMEmailAuthApiResponse.ERROR_INVALID_EMAIL) {
                    Toast.makeText(this, getString(R.string.login__error_invalid_email), Toast.LENGTH_SHORT).show();
                } else if (result.getErrorCode() == LMEmailAuthApiResponse.ERROR_INVALID_USER) {
                    Toast.makeText(this, getString(R.string.login__error_invalid_user), Toast.LENGTH_SHORT).show();
                } else if (result.getErrorCode() == LMBaseApi.ERROR_NO_NETWORK) {
                    Toast.makeText(this, getString(R.string.error__no_network), Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(this, getString(R.string.error__generic), Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            Toast.makeText(this, getString(R.string.error__generic), Toast.LENGTH_SHORT).show();
        }

        // Unlike sign-in, this screen always stays open after a resend, so progress is recomputed
        // on every outcome.
        showProgress(mWorkerFragment.isBusy(PasscodeWorkerFragment.TASK_INDEX_RESENDING_PASSCODE), true);
    }
}

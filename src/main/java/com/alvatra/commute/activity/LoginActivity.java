package com.alvatra.commute.activity;

import android.app.FragmentManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.alvatra.commute.R;
import com.alvatra.commute.worker.LoginWorkerFragment;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.response.LMEmailAuthApiResponse;

/**
 * A login screen that offers login via email.
 */
public class LoginActivity extends LMActivity implements LoginWorkerFragment.LoginWorkerFragmentCallbacks
{
    // Extra IDs
    public static final String EXTRA_PASSCODE = "extra.PASSCODE";
    
    // The authenticate task
    private LoginWorkerFragment mWorkerFragment;
    
    // UI references.
    private EditText mEmailTextInputView;

    /**
     * The worker fragment is looked up by tag so that an instance retained across recreation is
     * reused. Only a freshly created worker gets the email prefill and the passcode shortcut, so
     * recreating the activity does not relaunch PasscodeActivity.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
 
        // Look up the retained worker fragment.
        FragmentManager fm = getFragmentManager();
        // This tag must match the one passed to add() below, or every recreation would create a
        // second worker.
        mWorkerFragment = (LoginWorkerFragment) fm.findFragmentByTag(LoginWorkerFragment.FRAGMENT_TAG);
        
        // If the worker fragment hasn't been created, create and initialize it.
        if (mWorkerFragment == null)
        {
            if (checkPlayServices())
            {
                mWorkerFragment = LoginWorkerFragment.newInstance();
                // setUp() assigns mEmailTextInputView, so it has to run before the email is
                // prefilled.
                setUp();

                // Auto populate the email address textbox and then check if there is a shortcut passcode that was passed into this activity.
                String email = app.getSessionEmail();
                if (!TextUtils.isEmpty(email))
                { mEmailTextInputView.setText(email); }
                Intent intent = this.getIntent();
                if (intent != null)
                {
                    // If the shortcut passcode is present, launch the PasscodeActivity immediately and let the user handle the incoming passcode accordingly.
                    String passcode = intent.getStringExtra(LoginActivity.EXTRA_PASSCODE);
                    // A missing or empty passcode extra skips the shortcut and leaves the user on
                    // the email form.
                    if (!TextUtils.isEmpty(passcode))
                    {
                        Intent newIntent = new Intent(this, PasscodeActivity.class);
                        newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // Pass the shortcut passcode into the PasscodeActivity.
                        if (!TextUtils.isEmpty(passcode))
                        { newIntent.putExtra(PasscodeActivity.EXTRA_PASSCODE, passcode); }
                        // Pass the email along to the PasscodeActivity, if available.
                        if (!TextUtils.isEmpty(email))
                        { newIntent.putExtra(PasscodeActivity.EXTRA_EMAIL, email); }
                        startActivity(newIntent);
                    }
                }

                // The worker is added even when the shortcut has launched PasscodeActivity, so a
                // later login attempt from this screen still has a worker.
                fm.beginTransaction().add(mWorkerFragment, LoginWorkerFragment.FRAGMENT_TAG).commit();
            }
            else
            { finishAndDisplayGooglePlayServicesRequired(); }
        }
        else  // The worker fragment already exists (i.e. it's retained across orientation change, etc.).
        {
            if (checkPlayServices())
            {
                setUp();
                
                // A login still running in the retained worker has to be reflected again after
                // recreation, or the form would be editable with no spinner.
                if (mWorkerFragment.isBusy())
                {
                    setFocusOnTextInputView(false);
                    showProgress(true, true);
                }
            }
        }
    }
    
    public void setUp()
    {
        // Set up the login form.
        mEmailTextInputView = (EditText) findViewById(R.id.login__txt_email);

        mMainContainerView = findViewById(R.id.login__view_main_container);
        mStatusView = findViewById(R.id.progress__view_status);
    }
    
    /**
     * Attempts to sign in or login to the account specified by the login form.
     * If there are form errors, the errors are presented and no actual login attempt is made.
     */
    public void attemptLogin()
    {
        // mWorkerFragment stays null when the Play Services check failed in onCreate, and then a
        // login attempt does nothing.
        if (mWorkerFragment != null)
        {
            // If the worker fragment is processing, do nothing.
            if (mWorkerFragment.isBusy()) { return; }

            // Reset errors.
            mEmailTextInputView.setError(null);

            // Store values at the time of the login attempt.
            String email = mEmailTextInputView.getText().toString();

            // Check for a valid email address.
            if (TextUtils.isEmpty(email))
            {
                mEmailTextInputView.setError(getString(R.string.error__field_required));
            }
            else if (!email.contains("@"))
            {
                // The local check is only non-empty plus containing "@", so an address like "a@"
                // passes and is left to the server.
                mEmailTextInputView.setError(getString(R.string.login__error_invalid_email));
            }
            else
            {
                // Kick off a background task to perform the user login attempt.
                mWorkerFragment.loginAsync(email);
            }
        }
    }

    /**
     * With true, the email field gets focus and the keyboard is shown; with false, focus is
     * cleared and the keyboard is hidden.
     */
    private void setFocusOnTextInputView(Boolean bFocus)
    {
        if (bFocus)
        {
            mEmailTextInputView.requestFocus();
            InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.showSoftInput(mEmailTextInputView, 0);
        }
        else
        {
            mEmailTextInputView.clearFocus();
            InputMethodManager mgr = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(mEmailTextInputView.getWindowToken(), 0);
        }
    }

    /**
     * Handle click events dispatched from the btnLogin button.
     * @param view The View object that has been clicked.
     */
    public void onClickBtnLogin(View view)
    {
        attemptLogin();
    }

    public void onClickBtnAlternative(View view)
    {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.lm_corporate_website_url)));
        startActivity(intent);
    }

    /**
     * The keyboard is hidden before the progress view is shown, and the field loses focus while
     * the request runs.
     */
    @Override
    public void onPreExecute()
    {
        setFocusOnTextInputView(false);
        showProgress(true, true);
    }

    @Override
    public void onCancelled()
    {
        showProgress(false, true);
    }

    @Override
    public void onPostExecute(LMEmailAuthApiResponse result)
    {
        if (result != null)
        {
            if (result.isValid() && !result.hasError())
            {
                // Proceed with authentication using passcode.
                Intent intent = new Intent(this, PasscodeActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Pass the email along to the PasscodeActivity.
                intent.putExtra(PasscodeActivity.EXTRA_EMAIL, result.getEmail());
                startActivity(intent);
            }
            else
            {
                // Server codes are mapped to field errors: 801 to invalid email, 802 to invalid
                // user, 605 to no network. Any other code, and a null result, get the generic
                // error.
                if (result.getErrorCode() == LMEmailAuthApiResponse.ERROR_INVALID_EMAIL)
                { mEmailTextInputView.setError(getString(R.string.login__error_invalid_email)); }
                else if (result.getErrorCode() == LMEmailAuthApiResponse.ERROR_INVALID_USER)
                { mEmailTextInputView.setError(getString(R.string.login__error_invalid_user)); }
                else if (result.getErrorCode() == LMBaseApi.ERROR_NO_NETWORK)
                { mEmailTextInputView.setError(getString(R.string.error__no_network)); }
                else
                { mEmailTextInputView.setError(getString(R.string.error__generic)); }
            }
        }
        else
        { mEmailTextInputView.setError(getString(R.string.error__generic)); }

        // The spinner is cleared on every outcome, including success, where PasscodeActivity has
        // already been started.
        showProgress(false, true);
    }
}

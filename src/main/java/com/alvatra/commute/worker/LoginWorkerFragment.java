package com.alvatra.commute.worker;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvatra.commute.LMApp;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMEmailAuthApi;
import com.alvatra.lib.api.response.LMEmailAuthApiResponse;

/**
 * Headless worker that runs the email login in an AsyncTask and reports to the host activity,
 * which must implement LoginWorkerFragmentCallbacks.
 */
public class LoginWorkerFragment extends LMWorkerFragment {
    /*
        Static fields and factory method
    */
    public static final String FRAGMENT_TAG = "fragment_tag.LoginWorker";

    public static LoginWorkerFragment newInstance() {
        return new LoginWorkerFragment();
    }

    /*
        Implement lifecycle callbacks
    */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the LoginWorkerFragmentCallbacks so we can send events to the host
            mCallbacks = (LoginWorkerFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException("Activity must implement LoginWorkerFragmentCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Clear our reference to the activity
        mCallbacks = null;
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy keeps a running login from outliving the fragment.
        cancelAsyncTasks();
        super.onDestroy();
    }

    /*
        Interface
    */
    public void cancelAsyncTasks() {
        if (mTask != null && !mTask.isCancelled()) {
            // After cancel, onCancelled runs instead of onPostExecute and resets mTask.
            mTask.cancel(true);
        }
    }

    /**
     * True from launch until onPostExecute or onCancelled clears mTask.
     */
    public Boolean isBusy() {
        return (mTask != null);
    }

    public void loginAsync(String email) {
        // Only launch a new async task if the previous one has finished.
        if (mTask == null) {
            // Calls made while a login is running are ignored, not queued.
            mTask = new LMTask();
            mTask.execute(email);
        }
    }

    /*
        AsyncTask
    */
    public class LMTask extends AsyncTask<String, Void, LMEmailAuthApiResponse> {
        @Override
        public void onPreExecute() {
            if (mCallbacks != null) {
                mCallbacks.onPreExecute();
            }
        }

        @Override
        protected LMEmailAuthApiResponse doInBackground(String... params) {
            LMEmailAuthApiResponse rc;
            LMApp app = LMApp.getInstance();
            if (app != null) {
                if (params != null && params.length > 0) {
                    // Only the first parameter is used.
                    String email = params[0];
                    if (!TextUtils.isEmpty(email)) {
                        LMEmailAuthApi emailAuthApi = new LMEmailAuthApi(app);
                        rc = emailAuthApi.invoke(email);

                        // The email is saved only for a valid response with no error.
                        if (rc.isValid() && !rc.hasError()) {
                            // Save the email to the application's preferences.
                            app.setSessionEmail(email);
                        }
                    } else {
                        rc = new LMEmailAuthApiResponse(400, LMEmailAuthApiResponse.ERROR_INVALID_EMAIL);
                    }
                } else {
                    rc = new LMEmailAuthApiResponse(400, LMEmailAuthApiResponse.ERROR_INVALID_EMAIL);
                }
            } else {
                rc = new LMEmailAuthApiResponse(400, LMBaseApi.ERROR_INVALID_CONTEXT);
            }
            return rc;
        }

        @Override
        protected void onPostExecute(LMEmailAuthApiResponse emailAuthApiResponse) {
            if (mCallbacks != null) {
                mCallbacks.onPostExecute(emailAuthApiResponse);
            }

            // Cleared after the callback, so isBusy() still returns true inside the host's
            // onPostExecute.
            mTask = null;
        }

        @Override
        protected void onCancelled() {
            if (mCallbacks != null) {
                mCallbacks.onCancelled();
            }
            mTask = null;
        }
    }

    private LMTask mTask;

    /*
        Callback interface
    */
    public interface LoginWorkerFragmentCallbacks {
        void onPreExecute();   // Invoked by onPreExecute() of its AsyncTask.
        void onPostExecute(LMEmailAuthApiResponse emailAuthApiResponse);  // Invoked by onPostExecute() of its AsyncTask.
        void onCancelled();   // Invoked by onCancelled() of its AsyncTask.
    }

    private LoginWorkerFragmentCallbacks mCallbacks;
}

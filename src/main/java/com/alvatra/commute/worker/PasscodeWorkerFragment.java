/*
 * Runs the passcode sign-in and the passcode resend requests off the UI thread, at most one task
 * of each kind at a time, and reports each task's start, result and cancellation to the host
 * activity through PasscodeWorkerFragmentCallbacks. A task field is non-null from the moment
 * loginAsync or resendPasscodeAsync starts the task until its onPostExecute or onCancelled clears
 * it. Because of that, these fields also serve as the busy flags read by isSigningIn,
 * isResendingPasscode and isBusy. The callbacks reference is held only between attach and detach,
 * and every callback checks it for null, so a result that arrives while no activity is attached is
 * not delivered, though the task field is still cleared. Destroying the fragment cancels any
 * running task.
 */
package com.alvatra.commute.worker;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvatra.commute.LMApp;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMEmailAuthApi;
import com.alvatra.lib.api.LMPasscodeAuthApi;
import com.alvatra.lib.api.response.LMEmailAuthApiResponse;
import com.alvatra.lib.api.response.LMPasscodeAuthApiResponse;
import com.alvatra.lib.utils.LMLogUtils;

public class PasscodeWorkerFragment extends LMWorkerFragment {

    public final static String FRAGMENT_TAG = "fragment_tag.PasscodeWorker";

    /**
     * Indexes passed to isBusy(int) to leave one task out of the check; 0 matches neither, so
     * isBusy() checks both.
     */
    public final static int TASK_INDEX_SIGNING_IN = 1;
    public final static int TASK_INDEX_RESENDING_PASSCODE = 2;

    private LMSignInTask mSignInTask;
    private LMResendPasscodeTask mResendPasscodeTask;
    private PasscodeWorkerFragmentCallbacks mCallbacks;

    /**
     * Activity will implement this to receive data back on task completion.
     */
    public interface PasscodeWorkerFragmentCallbacks {

        void onSignInPreExecute();
        void onSignInPostExecute(LMPasscodeAuthApiResponse response);
        void onSignInCancelled();

        void onResendPasscodePreExecute();
        void onResendPasscodePostExecute(LMEmailAuthApiResponse response);
        void onResendPasscodeCancelled();
    }

    public static PasscodeWorkerFragment newInstance() {
        PasscodeWorkerFragment fragment = new PasscodeWorkerFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a message naming the
            // interface.
            mCallbacks = (PasscodeWorkerFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement " +
                    PasscodeWorkerFragmentCallbacks.class.getSimpleName() + ".");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onDestroy() {
        // AsyncTask calls onCancelled instead of onPostExecute for a cancelled task, so no sign-in
        // or resend result is delivered after destroy.
        cancelAsyncTasks();
        super.onDestroy();
    }

    /* Public methods */

    public void cancelAsyncTasks() {
        // A cancelled task keeps its field set until its onCancelled runs after doInBackground
        // returns, so isSigningIn and isResendingPasscode stay true until then.
        if(mSignInTask != null && !mSignInTask.isCancelled()) mSignInTask.cancel(true);
        if(mResendPasscodeTask != null && !mResendPasscodeTask.isCancelled()) mResendPasscodeTask.cancel(true);
    }

    public Boolean isSigningIn() {
        return mSignInTask != null;
    }

    public Boolean isResendingPasscode() { return mResendPasscodeTask != null; }

    /**
     * Example: isBusy(TASK_INDEX_SIGNING_IN) while only a sign-in runs gives false, because that
     * task is excluded; if a resend task is also running, it gives true.
     */
    public Boolean isBusy(int taskIndexToExclude) {
        return (taskIndexToExclude != TASK_INDEX_SIGNING_IN && isSigningIn()) ||
                (taskIndexToExclude != TASK_INDEX_RESENDING_PASSCODE && isResendingPasscode());
    }

    public Boolean isBusy() { return isBusy(0); }

    public void loginAsync(String passcode) {
        // A call made while a sign-in is still running is ignored, and its passcode is never sent.
        if(mSignInTask == null) {
            mSignInTask = new LMSignInTask();
            mSignInTask.execute(passcode);
        }
    }
    public void resendPasscodeAsync(String email) {
        if(mResendPasscodeTask == null) {
            mResendPasscodeTask = new LMResendPasscodeTask();
            mResendPasscodeTask.execute(email);
        }
    }

    /* Private classes */

    public class LMSignInTask extends AsyncTask<String, Void, LMPasscodeAuthApiResponse> {

        @Override
        public void onPreExecute() {
            if(mCallbacks != null) mCallbacks.onSignInPreExecute();
        }

        @Override
        protected LMPasscodeAuthApiResponse doInBackground(String... params) {
            LMPasscodeAuthApiResponse apiResponse;
            LMApp app = LMApp.getInstance();
            if(app != null) {
                if(params != null && params.length > 0) {
                    String passcode = params[0];
                    if (!TextUtils.isEmpty(passcode)) {
                        LMPasscodeAuthApi api = new LMPasscodeAuthApi(app);
                        apiResponse = api.invoke(passcode);
                        if (apiResponse != null  && apiResponse.isValid() && !apiResponse.hasError()) {
                            if(apiResponse.getUser() != null && apiResponse.getUser().isValid()) {
                                if(apiResponse.getUser().getCommunity() != null && apiResponse.getUser().getCommunity().isValid()) {
                                    // The session keeps the password from the server response, not
                                    // the passcode that was entered; registerGcmInBackground and
                                    // fetchSync run only after the user has been stored.
                                    app.setSessionUser(apiResponse.getUser(), apiResponse.getPassword());
                                    registerGcmInBackground();
                                    fetchSync();
                                }
                                else apiResponse.setErrorCode(LMBaseApi.ERROR_INVALID_COMMUNITY);
                            }
                            else {
                                LMLogUtils.e("user in response is invalid.");
                                apiResponse.setErrorCode(LMBaseApi.ERROR_GENERIC);
                            }
                        }
                    } else {
                        // An empty passcode gets the same response as a missing argument.
                        apiResponse = new LMPasscodeAuthApiResponse(400, 801);
                    }
                } else {
                    apiResponse = new LMPasscodeAuthApiResponse(400, 801);
                }
            }
            else {
                apiResponse = new LMPasscodeAuthApiResponse(400, LMBaseApi.ERROR_INVALID_CONTEXT);
            }
            return apiResponse;
        }

        @Override
        protected void onPostExecute(LMPasscodeAuthApiResponse response) {
            if(mCallbacks != null) mCallbacks.onSignInPostExecute(response);
            // Clearing the field after the callback ends the busy state and lets loginAsync start
            // a new sign-in.
            mSignInTask = null;
        }

        @Override
        protected void onCancelled() {
            if(mCallbacks != null) mCallbacks.onSignInCancelled();
            mSignInTask = null;
        }

    }// LMSignInTask

    public class LMResendPasscodeTask extends AsyncTask<String, Void, LMEmailAuthApiResponse> {

        @Override
        public void onPreExecute() {
            if(mCallbacks != null) mCallbacks.onResendPasscodePreExecute();
        }

        @Override
        protected LMEmailAuthApiResponse doInBackground(String... params) {
            LMEmailAuthApiResponse apiResponse;
            LMApp app = LMApp.getInstance();
            if(app != null) {
                if(params != null && params.length > 0) {
                    String email = params[0];
                    if (!TextUtils.isEmpty(email)) {
                        LMEmailAuthApi api = new LMEmailAuthApi(app);
                        apiResponse = api.invoke(email);
                        if (apiResponse.isValid() && !apiResponse.hasError()) {
                            // set session email
                            app.setSessionEmail(email);
                        }
                    } else {
                        apiResponse = new LMEmailAuthApiResponse(400, LMEmailAuthApiResponse.ERROR_INVALID_EMAIL);
                    }
                } else {
                    apiResponse = new LMEmailAuthApiResponse(400, LMEmailAuthApiResponse.ERROR_INVALID_EMAIL);
                }
            }
            else {
                apiResponse = new LMEmailAuthApiResponse(400, LMBaseApi.ERROR_INVALID_CONTEXT);
            }
            return apiResponse;
        }

        @Override
        protected void onPostExecute(LMEmailAuthApiResponse response) {
            if(mCallbacks != null) mCallbacks.onResendPasscodePostExecute(response);
            // Clearing the field after the callback lets resendPasscodeAsync start another resend.
            mResendPasscodeTask = null;
        }

        @Override
        protected void onCancelled() {
            if(mCallbacks != null) mCallbacks.onResendPasscodeCancelled();
            mResendPasscodeTask = null;
        }

    }// LMResendPasscodeTask

}// PasscodeWorkerFragment

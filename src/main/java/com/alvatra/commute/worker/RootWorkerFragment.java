/*
 * Starts one of three flows as soon as it is created, chosen by the method argument: a first init,
 * a restart that clears the session first, or a sign-out. Each flow runs on its own AsyncTask, and
 * its start, result and cancellation go to the host through RootWorkerFragmentCallbacks. Init
 * fetches the remote config and may report an app update through progress. It then either logs in
 * again with the saved session password or concludes that a login is required, calling signoutSync
 * along the way where the state must be reset. Sign-out runs the same signoutSync on its own task.
 * A non-null task field marks a running task, callbacks are held only while attached, and destroy
 * cancels running tasks.
 */
package com.alvatra.commute.worker;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvatra.commute.LMApp;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMConfigApi;
import com.alvatra.lib.api.LMLoginApi;
import com.alvatra.lib.api.LMUnregisterGcmApi;
import com.alvatra.lib.api.response.LMConfigApiResponse;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.api.response.LMLoginApiResponse;
import com.alvatra.lib.model.LMVersion;

import java.util.concurrent.atomic.AtomicBoolean;

public class RootWorkerFragment extends LMWorkerFragment {

    public final static String FRAGMENT_TAG = "fragment_tag.RootWorker";

    /**
     * Values for ARG_METHOD; any other value, including the 0 that getInt returns for a missing
     * key, starts no task.
     */
    public final static int METHOD_INIT = 1;
    public final static int METHOD_RESTART = 2;
    public final static int METHOD_SIGNOUT = 3;

    public final static String ARG_METHOD = "arg.METHOD";
    public final static String ARG_SHOW_RATING_DIALOG = "arg.SHOW_RATING_DIALOG";

    private LMInitTask mInitTask;
    private LMSignoutTask mSignoutTask;
    private RootWorkerFragmentCallbacks mCallbacks;

    /**
     * Written in onCreate on the UI thread and read from LMInitTask.doInBackground on a worker
     * thread.
     */
    private AtomicBoolean mShowRatingDialog;

    /**
     * Activity will implement this to receive data back on task completion.
     */
    public interface RootWorkerFragmentCallbacks {
        void onInitTaskPreExecute();
        void onInitTaskPostExecute(LMLegacyApiResponse response);
        void onInitTaskCancelled();

        void onSignoutTaskPreExecute();
        void onSignoutTaskPostExecute(LMLegacyApiResponse response);
        void onSignoutTaskCancelled();

        void onDetectAppUpdateAvailable(Boolean isUpdateCompulsory);
    }

    /**
     * bShowRatingDialog must not be null, since putBoolean unboxes it.
     */
    public static RootWorkerFragment newInstance(int method, Boolean bShowRatingDialog) {
        RootWorkerFragment fragment = new RootWorkerFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_METHOD, method);
        args.putBoolean(ARG_SHOW_RATING_DIALOG, bShowRatingDialog);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        // Relies on the arguments set by newInstance; without them, getArguments returns null.
        int method = args.getInt(ARG_METHOD);
        mShowRatingDialog =  new AtomicBoolean(args.getBoolean(ARG_SHOW_RATING_DIALOG, false));

        // Each fragment instance starts one flow here; METHOD_RESTART differs from METHOD_INIT
        // only in clearing the session before the config call.
        if(method == METHOD_INIT) initAsync(false);
        else if(method == METHOD_RESTART) initAsync(true);
        else if(method == METHOD_SIGNOUT) signoutAsync();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mCallbacks = (RootWorkerFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement " +
                    RootWorkerFragmentCallbacks.class.getSimpleName() + ".");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onDestroy() {
        // Cancelling before super.onDestroy sends running tasks to onCancelled rather than
        // onPostExecute.
        cancelAsyncTasks();
        super.onDestroy();
    }

    /* Public methods */

    public void cancelAsyncTasks() {
        if(mInitTask != null && !mInitTask.isCancelled()) mInitTask.cancel(true);
        if(mSignoutTask != null && !mSignoutTask.isCancelled()) mSignoutTask.cancel(true);
    }

    private void initAsync(Boolean isRestart) {
        if(mInitTask == null) {
            mInitTask = new LMInitTask();
            mInitTask.execute(isRestart);
        }
    }
    /**
     * Blocking call, made only from doInBackground of the two tasks. The session is cleared only
     * when the unregister response is valid and error-free; otherwise the session is left as it is
     * and the failing response is returned. A missing app instance gives 400
     * ERROR_INVALID_CONTEXT.
     */
    private LMLegacyApiResponse signoutSync() {
        LMLegacyApiResponse apiResponse;
        LMApp app = LMApp.getInstance();
        if(app != null) {
            LMUnregisterGcmApi api = new LMUnregisterGcmApi(app);
            apiResponse = api.invoke();
            if (apiResponse.isValid() && !apiResponse.hasError()) {
                app.clearSession(true);
            }
        }
        else {
            apiResponse = new LMLegacyApiResponse(400, LMBaseApi.ERROR_INVALID_CONTEXT);
        }
        return apiResponse;
    }
    private void signoutAsync() {
        if(mSignoutTask == null) {
            mSignoutTask = new LMSignoutTask();
            mSignoutTask.execute();
        }
    }

    /* Private classes */

    public class LMSignoutTask extends AsyncTask<Void, Void, LMLegacyApiResponse> {

        @Override
        public void onPreExecute() {
            if(mCallbacks != null) mCallbacks.onSignoutTaskPreExecute();
        }

        @Override
        protected LMLegacyApiResponse doInBackground(Void... params) {
            return signoutSync();
        }

        @Override
        protected void onPostExecute(LMLegacyApiResponse response) {
            if(mCallbacks != null) mCallbacks.onSignoutTaskPostExecute(response);
            mSignoutTask = null;
        }

        @Override
        protected void onCancelled() {
            if(mCallbacks != null) mCallbacks.onSignoutTaskCancelled();
            mSignoutTask = null;
        }

    }// LMSignoutTask

    public class LMInitTask extends AsyncTask<Boolean, Boolean, LMLegacyApiResponse> {

        @Override
        public void onPreExecute() {
            if(mCallbacks != null) mCallbacks.onInitTaskPreExecute();
        }

        @Override
        protected LMLegacyApiResponse doInBackground(Boolean... params) {
            LMLegacyApiResponse apiResponse;
            LMApp app = LMApp.getInstance();
            if(app != null) {
                if(params != null && params.length > 0) {
                    Boolean isRestart = params[0];
                    // Restart clears with false, while signoutSync clears with true after a
                    // successful unregister.
                    if(isRestart) app.clearSession(false);
                }

                LMConfigApi configApi = new LMConfigApi(app);
                LMConfigApiResponse configApiResponse = configApi.invoke();
                if(configApiResponse != null) {
                    if(configApiResponse.isValid() && !configApiResponse.hasError()) {
                        LMVersion appVersion = app.getAppVersion();
                        // Example ladder: a compulsory update the device can install publishes
                        // true and ends with ERROR_APP_UPDATE_REQUIRED; a compulsory one it cannot
                        // install ends with ERROR_DEVICE_NOT_SUPPORTED and publishes nothing; an
                        // optional installable one publishes false and init continues; an optional
                        // one that is not compatible is skipped silently. Without an app version,
                        // the whole check is skipped.
                        if(appVersion != null && configApiResponse.getVersions().isUpdateAvailable(appVersion.getCode())) {
                            if (configApiResponse.getVersions().isUpdateCompulsory(appVersion.getCode())) {
                                if (configApiResponse.getVersions().isUpdateCompatible(appVersion.getMinSdk())) {
                                    publishProgress(true);
                                    apiResponse = new LMLegacyApiResponse(400, LMBaseApi.ERROR_APP_UPDATE_REQUIRED);
                                    return apiResponse;
                                } else {
                                    apiResponse = new LMLegacyApiResponse(400, LMBaseApi.ERROR_DEVICE_NOT_SUPPORTED);
                                    return apiResponse;
                                }
                            } else if (configApiResponse.getVersions().isUpdateCompatible(appVersion.getMinSdk())) {
                                publishProgress(false);
                            }
                        }
                        // With a saved password, the login response becomes the result whether it
                        // succeeded or not, unless it is null.
                        if (!TextUtils.isEmpty(app.getSessionPassword())) {
                            String password = app.getSessionPassword();
                            if (!TextUtils.isEmpty(password)) {
                                LMLoginApi loginApi = new LMLoginApi(app);
                                LMLoginApiResponse loginApiResponse = loginApi.invoke(password);
                                if (loginApiResponse != null) {
                                    if (loginApiResponse.isValid() && !loginApiResponse.hasError()
                                            && loginApiResponse.getUser() != null && loginApiResponse.getUser().isValid()) {
                                        if (loginApiResponse.getUser().getCommunity() != null && loginApiResponse.getUser().getCommunity().isValid()) {
                                            // The user is stored with the saved password, which
                                            // the login call just accepted.
                                            app.setSessionUser(loginApiResponse.getUser(), app.getSessionPassword());
                                            // If the session still does not count as logged in
                                            // after the user is stored, signoutSync runs, but the
                                            // login response is returned unchanged.
                                            if (app.isLoggedIn()) {
                                                registerGcmInBackground();
                                                fetchSync();
                                            }
                                            else {
                                                signoutSync();
                                            }
                                        } else {
                                            signoutSync();
                                            // Sign-out runs first, and then the login response is
                                            // relabelled, so the host sees the community error
                                            // rather than the sign-out outcome.
                                            loginApiResponse.setErrorCode(LMBaseApi.ERROR_INVALID_COMMUNITY);
                                        }
                                    } else if (loginApiResponse.getErrorCode() == LMLoginApiResponse.ERROR_INVALID_PASSWORD ||
                                            loginApiResponse.getErrorCode() == LMBaseApi.ERROR_INVALID_COMMUNITY) {
                                        signoutSync();
                                    }
                                }
                                apiResponse = loginApiResponse;
                            } else {
                                signoutSync();
                                apiResponse = new LMLoginApiResponse(400, LMLoginApiResponse.ERROR_INVALID_PASSWORD);
                            }
                        } else {
                            // No saved password. If a push registration id is stored or the rating
                            // flag is set, signoutSync runs first; a successful sign-out becomes
                            // 200 ERROR_LOGIN_REQUIRED, and a failed one keeps its status and
                            // error code inside a login response. If neither holds, the result is
                            // 200 ERROR_LOGIN_REQUIRED with no network call.
                            if(!TextUtils.isEmpty(app.getGcmRegistrationId()) ||
                                    (mShowRatingDialog != null && mShowRatingDialog.get())) {
                                apiResponse = signoutSync();
                                if (apiResponse != null) {
                                    if (!apiResponse.isValid() || apiResponse.hasError()) {
                                        apiResponse = new LMLoginApiResponse(apiResponse.getStatusCode(), apiResponse.getErrorCode());
                                    }
                                    else apiResponse = new LMLoginApiResponse(200, LMBaseApi.ERROR_LOGIN_REQUIRED);
                                }
                                else apiResponse = new LMLegacyApiResponse(400, LMBaseApi.ERROR_GENERIC);
                            }
                            else apiResponse = new LMLegacyApiResponse(200, LMBaseApi.ERROR_LOGIN_REQUIRED);
                        }
                    }
                    else if(configApiResponse.hasError()) {
                        // An invalid config response that carries an error is returned as is; one
                        // that is invalid without an error gives ERROR_GENERIC.
                        apiResponse = configApiResponse;
                    }
                    else apiResponse = new LMLegacyApiResponse(400, LMBaseApi.ERROR_GENERIC);
                }
                else apiResponse = new LMLegacyApiResponse(400, LMBaseApi.ERROR_GENERIC);

            }
            else {
                apiResponse = new LMLegacyApiResponse(400, LMBaseApi.ERROR_INVALID_CONTEXT);
            }
            return apiResponse;
        }

        // The host hears of an update on the UI thread, before the result.
        @Override
        protected void onProgressUpdate(Boolean... isUpdateCompulsory) {
            // publishProgress here always passes exactly one value, so only the first is read.
            if(mCallbacks != null) mCallbacks.onDetectAppUpdateAvailable(isUpdateCompulsory[0]);
        }

        @Override
        protected void onPostExecute(LMLegacyApiResponse response) {
            if(mCallbacks != null) mCallbacks.onInitTaskPostExecute(response);
            // Clearing the field lets a later initAsync call start another init.
            mInitTask = null;
        }

        @Override
        protected void onCancelled() {
            // Reached instead of onPostExecute after cancelAsyncTasks, including the call made
            // from onDestroy.
            if(mCallbacks != null) mCallbacks.onInitTaskCancelled();
            mInitTask = null;
        }

    }// LMInitTask

}// RootWorkerFragment

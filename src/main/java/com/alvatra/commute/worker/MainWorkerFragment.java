/*
 * Headless fragment that runs four kinds of background work: a sync the host shows, a passive
 * sync, rating submission and commute-member check-in. Each runs as its own AsyncTask, kept in a
 * field that is set before execute and cleared in that task's onPostExecute or onCancelled. Each
 * start method launches only when its field is null, so at most one task of each kind is pending.
 * Progress goes to the host activity through MainWorkerFragmentCallbacks, which onAttach requires
 * and onDetach clears; events that arrive while detached are dropped. Both sync kinds call
 * fetchSync and share the start timestamp that throttles passive syncs.
 */
package com.alvatra.commute.worker;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alvatra.commute.LMApp;
import com.alvatra.commute.api.LMCheckInCommuteMemberApi;
import com.alvatra.commute.api.LMSubmitRatingApi;
import com.alvatra.commute.api.response.LMCheckInCommuteMemberApiResponse;
import com.alvatra.commute.api.response.LMSyncApiResponse;
import com.alvatra.commute.gcm.GcmIntentService;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.model.LMCheckIn;
import com.alvatra.lib.model.LMRating;
import com.alvatra.lib.utils.LMNotificationUtils;

/*
    Interface and events of a headless worker fragment.
*/
public class MainWorkerFragment extends LMWorkerFragment {
    /*
        Static fields and factory method
    */
    public static final int TASK_INDEX_SYNCING                    = 1;
    /**
     * isBusy uses these indexes to leave out the caller's own task; 0 matches none of them.
     */
    public static final int TASK_INDEX_SUBMITTING_RATING          = 2;
    public static final int TASK_INDEX_CHECKING_IN_COMMUTE_MEMBER = 3;

    /**
     * Passive syncs wait at least 15 seconds after the last sync of either kind was started.
     */
    public static final long MIN_INTERVAL_BETWEEN_SYNC_IN_MILLISECONDS = 15000;
    public static final String FRAGMENT_TAG = "fragment_tag.MainWorker";

    public static MainWorkerFragment newInstance() {
        return new MainWorkerFragment();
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
            // Instantiate the MainWorkerFragmentCallbacks so we can send events to the host
            mCallbacks = (MainWorkerFragmentCallbacks)activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException("Activity must implement MainWorkerFragmentCallbacks.");
        }
    }

    @Override
    public void onDetach() {
        // Tasks that finish after this still clear their fields but skip reporting.
        super.onDetach();

        // Clear our reference to the activity
        mCallbacks = null;
    }

    @Override
    public void onDestroy() {
        // Pending work is cancelled when the fragment is destroyed, so no task outlives it.
        cancelAsyncTasks();
        super.onDestroy();
    }

    /*
        Interface
    */
    public void cancelAsyncTasks() {
        // cancel(true) may interrupt the worker thread. A cancelled task gets onCancelled instead
        // of onPostExecute, and onCancelled clears its field; the isCancelled check skips tasks
        // already cancelled.
        if (mSyncTask != null && !mSyncTask.isCancelled()) {
            mSyncTask.cancel(true);
        }
        if (mPassiveSyncTask != null && !mPassiveSyncTask.isCancelled()) {
            mPassiveSyncTask.cancel(true);
        }
        if (mSubmitRatingTask != null && !mSubmitRatingTask.isCancelled()) {
            mSubmitRatingTask.cancel(true);
        }
        if (mCheckInCommuteMemberTask != null && !mCheckInCommuteMemberTask.isCancelled()) {
            mCheckInCommuteMemberTask.cancel(true);
        }
    }

    /**
     * These flags read the task fields, so they turn false only after the task's onPostExecute or
     * onCancelled has run on the main thread.
     */
    public Boolean isSyncing() {
        return mSyncTask != null;
    }

    public Boolean isPassiveSyncing() {
        return mPassiveSyncTask != null;
    }

    public Boolean isSubmittingRating() {
        return mSubmitRatingTask != null;
    }

    public Boolean isCheckingInCommuteMember() {
        return mCheckInCommuteMemberTask != null;
    }

    /**
     * Passive syncs never count as busy. Example: with only a sync running,
     * isBusy(TASK_INDEX_SYNCING) is false and isBusy() is true; with a rating submission also
     * running, both are true.
     */
    public Boolean isBusy(int taskIndexToExclude) {
        return (taskIndexToExclude != TASK_INDEX_SYNCING && isSyncing()) ||
                (taskIndexToExclude != TASK_INDEX_SUBMITTING_RATING && isSubmittingRating()) ||
                (taskIndexToExclude != TASK_INDEX_CHECKING_IN_COMMUTE_MEMBER && isCheckingInCommuteMember());
    }

    /**
     * Index 0 leaves nothing out, so any of the three counted tasks makes this true.
     */
    public Boolean isBusy() {
        return isBusy(0);
    }

    public void syncAsync() {
        // Only launch a new async task if the previous one has finished.
        if (mSyncTask == null) {
            // The start time is recorded here too, so a user-started sync also delays the next
            // passive sync.
            mTimeOfLastSyncInMilliSeconds = System.currentTimeMillis();
            mSyncTask = new LMSyncTask();
            mSyncTask.execute();
        }
    }

    // Skipped while a passive sync is running, or when the last sync started less than
    // MIN_INTERVAL_BETWEEN_SYNC_IN_MILLISECONDS ago unless bIgnoreMinInterval is set.
    public void passiveSyncAsync(Boolean bIgnoreMinInterval) {
        // Example: after a sync started at time t, a passive request at t+10000 is skipped because
        // 10000 < 15000, while one at t+15000 runs. The field starts at 0, so the first passive
        // sync passes the interval check. The two sync kinds do not block each other.
        if (mPassiveSyncTask == null &&
                (bIgnoreMinInterval || (System.currentTimeMillis() - mTimeOfLastSyncInMilliSeconds) >= MIN_INTERVAL_BETWEEN_SYNC_IN_MILLISECONDS)) {
            mTimeOfLastSyncInMilliSeconds = System.currentTimeMillis();
            mPassiveSyncTask = new LMPassiveSyncTask();
            mPassiveSyncTask.execute();
        }
    }

    /**
     * A null rating is not rejected here; doInBackground answers it with an invalid-params
     * response.
     */
    public void submitRatingAsync(final LMRating rating) {
        if (mSubmitRatingTask == null) {
            mSubmitRatingTask = new LMSubmitRatingTask();
            mSubmitRatingTask.execute(rating);
        }
    }

    public void checkInCommuteMemberAsync(final LMCheckIn checkIn) {
        if (mCheckInCommuteMemberTask == null) {
            mCheckInCommuteMemberTask = new LMCheckInCommuteMemberTask();
            mCheckInCommuteMemberTask.execute(checkIn);
        }
    }

    /*
        AsyncTasks
    */
    public class LMSyncTask extends AsyncTask<Void, Void, LMSyncApiResponse> {
        @Override
        public void onPreExecute() {
            if (mCallbacks != null) {
                mCallbacks.onSyncTaskPreExecute();
            }
        }

        @Override
        protected LMSyncApiResponse doInBackground(Void... params) {
            // Runs the whole fetchSync chain, follow-up calls included, on the background thread.
            return fetchSync();
        }

        @Override
        protected void onPostExecute(LMSyncApiResponse apiResponse) {
            if (mCallbacks != null) {
                mCallbacks.onSyncTaskPostExecute(apiResponse);
            }

            mSyncTask = null;
        }

        @Override
        protected void onCancelled() {
            if (mCallbacks != null) {
                mCallbacks.onSyncTaskCancelled();
            }
            mSyncTask = null;
        }
    }

    /**
     * Reuses the sync work but reports through the passive callbacks and clears only
     * mPassiveSyncTask, never mSyncTask.
     */
    public class LMPassiveSyncTask extends LMSyncTask {
        @Override
        public void onPreExecute() {
            if (mCallbacks != null) {
                mCallbacks.onPassiveSyncTaskPreExecute();
            }
        }

        @Override
        protected LMSyncApiResponse doInBackground(Void... params) {
            return super.doInBackground(params);
        }

        @Override
        protected void onPostExecute(LMSyncApiResponse apiResponse) {
            if (mCallbacks != null) {
                mCallbacks.onPassiveSyncTaskPostExecute(apiResponse);
            }

            mPassiveSyncTask = null;
        }

        @Override
        protected void onCancelled() {
            if (mCallbacks != null) {
                mCallbacks.onPassiveSyncTaskCancelled();
            }

            mPassiveSyncTask = null;
        }
    }

    public class LMSubmitRatingTask extends AsyncTask<LMRating, Void, LMLegacyApiResponse> {
        @Override
        public void onPreExecute() {
            if (mCallbacks != null) {
                mCallbacks.onSubmitRatingTaskPreExecute();
            }
        }

        @Override
        protected LMLegacyApiResponse doInBackground(LMRating... params) {
            LMLegacyApiResponse rc;
            LMApp app = LMApp.getInstance();
            if (app != null) {
                // Bad input or context produces a 400 response instead of a call, so the host
                // always receives a response object.
                if (params != null && params.length > 0) {
                    LMRating rating = params[0];
                    if (rating != null) {
                        LMSubmitRatingApi api = new LMSubmitRatingApi(app);
                        rc = api.invoke(rating);
                    } else {
                        rc = new LMLegacyApiResponse(400, LMBaseApi.ERROR_INVALID_PARAMS);
                    }
                } else {
                    rc = new LMLegacyApiResponse(400, LMBaseApi.ERROR_INVALID_PARAMS);
                }
            } else {
                rc = new LMLegacyApiResponse(400, LMBaseApi.ERROR_INVALID_CONTEXT);
            }
            return rc;
        }

        @Override
        protected void onPostExecute(LMLegacyApiResponse apiResponse) {
            // On success the ride is marked rated before the host is told, so a later sync does
            // not query its rating again.
            if (apiResponse != null && apiResponse.isValid() && !apiResponse.hasError()) {
                LMApp app = LMApp.getInstance();
                if (app != null) {
                    app.setHasRatedMostRecentRide(true);

                    // Uses the same id GcmIntentService posted the rating notification with.
                    LMNotificationUtils.cancelNotification(getActivity(), GcmIntentService.NOTIFICATION_ID_RATING_REQUEST);
                }
            }

            if (mCallbacks != null) {
                mCallbacks.onSubmitRatingTaskPostExecute(apiResponse);
            }

            mSubmitRatingTask = null;
        }

        @Override
        protected void onCancelled() {
            if (mCallbacks != null) {
                mCallbacks.onSubmitRatingTaskCancelled();
            }
            mSubmitRatingTask = null;
        }
    }

    public class LMCheckInCommuteMemberTask extends AsyncTask<LMCheckIn, Void, LMCheckInCommuteMemberApiResponse> {
        @Override
        public void onPreExecute() {
            if (mCallbacks != null) {
                mCallbacks.onCheckInCommuteMemberTaskPreExecute();
            }
        }

        @Override
        protected LMCheckInCommuteMemberApiResponse doInBackground(LMCheckIn... params) {
            LMCheckInCommuteMemberApiResponse rc;
            LMApp app = LMApp.getInstance();
            if (app != null) {
                if (params != null && params.length > 0) {
                    LMCheckIn checkIn = params[0];
                    // A null or invalid check-in returns an invalid-params response without
                    // calling the API.
                    if (checkIn != null && checkIn.isValid()) {
                        LMCheckInCommuteMemberApi api = new LMCheckInCommuteMemberApi(app);
                        rc = api.invoke(checkIn);
                        // Sync after a successful check-in.
                        if (rc != null && rc.isValid() && !rc.hasError()) {
                            // The result is discarded; the host sees the refreshed LMApp state. No
                            // sync callbacks fire, and the passive-sync timestamp is not updated.
                            fetchSync();
                        }
                    } else {
                        rc = new LMCheckInCommuteMemberApiResponse(400, LMBaseApi.ERROR_INVALID_PARAMS);
                    }
                } else {
                    rc = new LMCheckInCommuteMemberApiResponse(400, LMBaseApi.ERROR_INVALID_PARAMS);
                }
            } else {
                rc = new LMCheckInCommuteMemberApiResponse(400, LMBaseApi.ERROR_INVALID_CONTEXT);
            }
            return rc;
        }

        @Override
        protected void onPostExecute(LMCheckInCommuteMemberApiResponse apiResponse) {
            if (mCallbacks != null) {
                mCallbacks.onCheckInCommuteMemberTaskPostExecute(apiResponse);
            }

            mCheckInCommuteMemberTask = null;
        }

        @Override
        protected void onCancelled() {
            if (mCallbacks != null) {
                mCallbacks.onCheckInCommuteMemberTaskCancelled();
            }
            mCheckInCommuteMemberTask = null;
        }
    }

    /**
     * Each field is non-null from its start method until that task's onPostExecute or onCancelled.
     */
    private LMSyncTask              mSyncTask;
    private LMPassiveSyncTask       mPassiveSyncTask;
    private LMSubmitRatingTask      mSubmitRatingTask;
    private LMCheckInCommuteMemberTask   mCheckInCommuteMemberTask;

    /**
     * Start time of the most recent sync of either kind, in System.currentTimeMillis units.
     */
    private long   mTimeOfLastSyncInMilliSeconds = 0;

    /*
        Callback interface
    */
    public interface MainWorkerFragmentCallbacks {
        /**
         * AsyncTask calls all of these on the main thread, each from the matching onPreExecute,
         * onPostExecute or onCancelled.
         */
        void onSyncTaskPreExecute();   // Invoked by onPreExecute() of its AsyncTask.
        void onSyncTaskPostExecute(LMSyncApiResponse apiResponse);  // Invoked by onPostExecute() of its AsyncTask.
        void onSyncTaskCancelled();   // Invoked by onCancelled() of its AsyncTask.

        /**
         * Called by LMPassiveSyncTask instead of the sync callbacks above.
         */
        void onPassiveSyncTaskPreExecute();
        void onPassiveSyncTaskPostExecute(LMSyncApiResponse apiResponse);
        void onPassiveSyncTaskCancelled();

        void onSubmitRatingTaskPreExecute();
        void onSubmitRatingTaskPostExecute(LMLegacyApiResponse apiResponse);
        void onSubmitRatingTaskCancelled();

        void onCheckInCommuteMemberTaskPreExecute();
        void onCheckInCommuteMemberTaskPostExecute(LMCheckInCommuteMemberApiResponse apiResponse);
        void onCheckInCommuteMemberTaskCancelled();
    }

    private MainWorkerFragmentCallbacks mCallbacks;
}

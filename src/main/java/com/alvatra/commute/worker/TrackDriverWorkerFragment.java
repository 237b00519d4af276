/*
 * Runs the driver-tracking request off the main thread and reports to the hosting activity through
 * TrackDriverWorkerFragmentCallbacks: onPreExecute before the work, then either onPostExecute with
 * a response or onCancelled. At most one LMTask runs at a time, because mTask is set when a
 * request starts and is cleared only when it finishes or is cancelled; isBusy reports exactly
 * that. On success, the background step stores the tracking response on the application object and
 * refreshes or clears the stored check-ins. The three boolean flags are only read and written by
 * the host through their getters and setters.
 */
package com.alvatra.commute.worker;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;

import com.alvatra.commute.LMApp;
import com.alvatra.commute.api.LMCheckinsApi;
import com.alvatra.commute.api.LMTrackCommuteDriverApi;
import com.alvatra.commute.api.response.LMCheckinsApiResponse;
import com.alvatra.commute.api.response.LMTrackCommuteDriverApiResponse;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.model.LMCommute;
import com.alvatra.lib.model.LMLegacyRide;

import org.apache.http.HttpStatus;

public class TrackDriverWorkerFragment extends MapWorkerFragment {
  /**
   * Set in onAttach and cleared in onDetach, so it is null while no activity is attached.
   */
  protected TrackDriverWorkerFragmentCallbacks mCallbacks;
  /**
   * Non-null only while a request is in flight, so it doubles as the busy flag.
   */
  protected LMTask mTask;
  protected boolean mHasFoundDriver;
  protected boolean mHasShownCurrentLocation;
  protected boolean mIsShowingInfoOfMarkerLastKnownPosition;

  public static final String FRAGMENT_TAG = "fragment_tag.TrackDriverWorker";

  public static TrackDriverWorkerFragment newInstance() {
    return new TrackDriverWorkerFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    try {
      // A host that does not implement the callbacks fails at attach time with a clear message,
      // not later at the first callback.
      mCallbacks = (TrackDriverWorkerFragmentCallbacks)activity;
    } catch (ClassCastException e) {
      throw new ClassCastException("Activity must implement TrackDriverWorkerFragmentCallbacks.");
    }
  }

  @Override
  public void onDetach() {
    super.onDetach();
    // Each task callback checks this for null, so a task that finishes after detach does not call
    // into a detached activity.
    mCallbacks = null;
  }

  @Override
  public void onDestroy() {
    // Cancelling before the superclass teardown means a running request ends in onCancelled rather
    // than delivering a result after the fragment is gone.
    cancelAsyncTasks();
    super.onDestroy();
  }

  public static interface TrackDriverWorkerFragmentCallbacks {
    void onPreExecute();
    void onPostExecute(LMTrackCommuteDriverApiResponse response);
    void onCancelled();
  }

  /**
   * cancel(true) lets AsyncTask interrupt the worker thread, but mTask is cleared in onCancelled
   * and not here, so isBusy stays true until that callback runs.
   */
  public void cancelAsyncTasks() {
    if (mTask != null && !mTask.isCancelled()) {
      mTask.cancel(true);
    }
  }

  /**
   * Boxes the primitive field, so this never returns null; passing null to setHasFoundDriver would
   * throw on unboxing.
   */
  public Boolean hasFoundDriver() {
    return mHasFoundDriver;
  }

  public void setHasFoundDriver(Boolean hasFoundDriver) {
    this.mHasFoundDriver = hasFoundDriver;
  }

  public boolean isShowingInfoOfMarkerLastKnownPosition() {
    return mIsShowingInfoOfMarkerLastKnownPosition;
  }

  public void setIsShowingInfoOfMarkerLastKnownPosition(boolean isShowingInfoOfMarkerLastKnownPosition) {
    this.mIsShowingInfoOfMarkerLastKnownPosition = isShowingInfoOfMarkerLastKnownPosition;
  }

  public Boolean hasShownCurrentLocation() {
    return mHasShownCurrentLocation;
  }

  public void setHasShownCurrentLocation(Boolean hasShownCurrentLocation) {
    this.mHasShownCurrentLocation = hasShownCurrentLocation;
  }

  public Boolean isBusy() {
    return mTask != null;
  }

  /**
   * Calls made while a task is running are ignored. A fresh LMTask is built each time because an
   * AsyncTask instance can execute only once.
   */
  public void trackDriverAsync() {
    if(mTask == null) {
      mTask = new LMTask();
      mTask.execute();
    }
  }

  public class LMTask extends AsyncTask<String, Void, LMTrackCommuteDriverApiResponse> {
    @Override
    public void onPreExecute() {
      if(mCallbacks != null) {
        mCallbacks.onPreExecute();
      }
      return;
    }

    /**
     * Checks the app, the login, the commute and its driver in that order, and the first failing
     * check becomes a 400 response with its own code. Only a fully valid driver leads to network
     * calls, and the result is still null if the API returns null.
     */
    @Override
    protected LMTrackCommuteDriverApiResponse doInBackground(String... params) {
      // This method is on a worker thread so it's okay to do some long running operations here.
      LMApp app = LMApp.getInstance();
      LMTrackCommuteDriverApiResponse response = null;

      if(app != null) {
        if (app.isLoggedIn() == true) {
          LMCommute commute = app.getSessionCommute();
          if (commute != null) {
            if (commute.isValid() == true) {
              if (commute.getDriver() != null) {
                if (commute.getDriver().isValid() == true) {
                  LMTrackCommuteDriverApi trackCommuteDriverApi = new LMTrackCommuteDriverApi(app);
                  response = trackCommuteDriverApi.invoke(commute.getDriver().getId());
                  if (response != null) {
                    // Only a valid, error-free response is stored. Any other response is still
                    // passed to the callback but leaves the stored data untouched.
                    if (response.isValid() == true && response.hasError() == false) {
                      app.setTrackCommuteDriverApiResponse(response);

                      // Try to fetch checkins if the ride is already in session.
                      LMLegacyRide ride = app.getSessionRide();
                      // Check-ins are fetched only when a valid ride is in session. Both the
                      // failed-fetch branch and the no-ride branch set the stored check-ins to
                      // null.
                      if (ride != null && ride.isValid() == true) {
                        LMCheckinsApi checkinsApi = new LMCheckinsApi(app);
                        LMCheckinsApiResponse checkinsApiResponse = checkinsApi.invoke(ride.getId());
                        if (checkinsApiResponse != null && checkinsApiResponse.isValid() == true) {
                          app.setCheckinsApiResponse(checkinsApiResponse);
                        }
                        else {
                          // Ensure there's no stale data from any previous requests.
                          app.setCheckinsApiResponse(null);
                        }
                      }
                      else {
                        // Ensure there's no stale data from any previous requests.
                        app.setCheckinsApiResponse(null);
                      }
                    }
                  }
                }
                else {
                  // Driver is not valid.
                  response = new LMTrackCommuteDriverApiResponse(HttpStatus.SC_BAD_REQUEST, LMTrackCommuteDriverApiResponse.ERROR_INVALID_DRIVER);
                }
              }
              else {
                // Commute does not have driver assigned to it.
                response = new LMTrackCommuteDriverApiResponse(HttpStatus.SC_BAD_REQUEST, LMTrackCommuteDriverApiResponse.ERROR_NO_DRIVER);
              }
            }
            else {
              // Commute is not valid.
              response = new LMTrackCommuteDriverApiResponse(HttpStatus.SC_BAD_REQUEST, LMBaseApi.ERROR_GENERIC);
            }
          }
          else {
            // No active commute in session.
            response = new LMTrackCommuteDriverApiResponse(HttpStatus.SC_BAD_REQUEST, LMTrackCommuteDriverApiResponse.ERROR_NO_COMMUTE_PARTY);
          }
        }
        else {
          // Not logged in is reported as code 611, ERROR_REINITIALIZATION_REQUIRED, not as
          // ERROR_LOGIN_REQUIRED.
          response = new LMTrackCommuteDriverApiResponse(HttpStatus.SC_BAD_REQUEST, LMBaseApi.ERROR_REINITIALIZATION_REQUIRED);
        }
      }
      else {
        // Having no application instance is reported as code 610.
        response = new LMTrackCommuteDriverApiResponse(HttpStatus.SC_BAD_REQUEST, LMBaseApi.ERROR_INVALID_CONTEXT);
      }

      return response;
    }

    @Override
    protected void onPostExecute(LMTrackCommuteDriverApiResponse result) {
      // Runs on the main thread. The callback is skipped after detach, but mTask is still cleared
      // so that a later trackDriverAsync can start.
      if(mCallbacks != null) {
        mCallbacks.onPostExecute(result);
      }

      // No longer busy
      mTask = null;

      return;
    }

    @Override
    protected void onCancelled() {
      if(mCallbacks != null) {
        mCallbacks.onCancelled();
      }

      // No longer busy
      mTask = null;

      return;
    }
  }
}

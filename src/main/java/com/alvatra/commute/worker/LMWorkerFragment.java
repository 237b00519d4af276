/*
 * Shared base for worker fragments; it makes blocking server calls and keeps their results in
 * LMApp. fetchSync is the main entry point. Only when the sync succeeds does it store the session
 * user and the response, then call onFetchSync. onFetchSync refreshes the early-start duration
 * from the hotspots list, then driver tracking and check-ins for the session commute. It also
 * checks the rating state of the ride id that GcmIntentService saved. Each method returns its API
 * response directly, and MainWorkerFragment calls them from AsyncTask.doInBackground.
 */
package com.alvatra.commute.worker;

import android.text.TextUtils;

import java.util.Calendar;

import com.alvatra.commute.LMApp;
import com.alvatra.commute.api.LMCheckinsApi;
import com.alvatra.commute.api.LMGetRatingApi;
import com.alvatra.commute.api.LMSyncApi;
import com.alvatra.commute.api.LMTrackCommuteDriverApi;
import com.alvatra.commute.api.response.LMCheckinsApiResponse;
import com.alvatra.commute.api.response.LMSyncApiResponse;
import com.alvatra.commute.api.response.LMTrackCommuteDriverApiResponse;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMHotspotsApi;
import com.alvatra.lib.api.response.LMHotspotsApiResponse;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.app.LMDefaultWorkerFragment;
import com.alvatra.lib.model.LMCommute;
import com.alvatra.lib.model.LMHotspot;
import com.alvatra.lib.model.LMLegacyRide;
import com.alvatra.lib.utils.LMDateUtils;

/*
    Interface and events of a headless worker fragment.
*/
public class LMWorkerFragment extends LMDefaultWorkerFragment {
    /**
     * When no call can be made, it returns a made-up 400 response carrying an invalid-context or
     * login-required error rather than null. The onFetchHotspots hook runs only after a real call,
     * and it gets whatever invoke returned.
     */
    protected LMHotspotsApiResponse fetchHotspots() {
        LMHotspotsApiResponse rc = null;
        LMApp app = LMApp.getInstance();
        if (app != null) {
            if (app.isLoggedIn()) {
                LMHotspotsApi api = new LMHotspotsApi(app);
                rc = api.invoke();
                onFetchHotspots(rc);
            } else {
                rc = new LMHotspotsApiResponse(400, LMBaseApi.ERROR_LOGIN_REQUIRED);
            }
        } else {
            rc = new LMHotspotsApiResponse(400, LMBaseApi.ERROR_INVALID_CONTEXT);
        }
        return rc;
    }

    /**
     * Empty hook for subclasses; it runs on whatever thread called fetchHotspots.
     */
    protected void onFetchHotspots(LMHotspotsApiResponse apiResponse) {

    }

    /**
     * A response that is null, invalid or carries an error is returned without touching LMApp or
     * calling onFetchSync. A good response has its follow-up calls run synchronously before it is
     * returned.
     */
    protected LMSyncApiResponse fetchSync() {
        LMSyncApiResponse rc = null;
        LMApp app = LMApp.getInstance();
        if (app != null) {
            if (app.isLoggedIn()) {
                LMSyncApi api = new LMSyncApi(app);
                rc = api.invoke();
                if (rc != null && rc.isValid() && !rc.hasError()) {
                    app.setSessionUser(rc.getUser());
                    app.setSyncApiResponse(rc);
                    onFetchSync(rc);
                }
            } else {
                rc = new LMSyncApiResponse(400, LMBaseApi.ERROR_LOGIN_REQUIRED);
            }
        } else {
            rc = new LMSyncApiResponse(400, LMBaseApi.ERROR_INVALID_CONTEXT);
        }
        return rc;
    }

    /**
     * Does nothing unless the app is logged in and the session commute is valid.
     */
    protected void onFetchSync(LMSyncApiResponse apiResponse) {
        LMApp app = LMApp.getInstance();
        if (app != null && app.isLoggedIn()) {
            LMCommute sessionCommute = app.getSessionCommute();
            if (sessionCommute != null && sessionCommute.isValid()) {
                // ALWAYS FETCH HOTSPOTS LIST!!! to get custom Early Start duration
                Integer earlyStartDurationMinutes = app.getEarlyStartDurationMinutes();
                LMHotspotsApiResponse fetchHotspotsResponse = fetchHotspots();
                if (fetchHotspotsResponse != null && fetchHotspotsResponse.isValid() && fetchHotspotsResponse.getDomains() != null) {
                    // Looks up the session commute's hotspot by id in the returned hotspots map. A
                    // missing entry gives null and keeps the stored duration.
                    LMHotspot hotspot = fetchHotspotsResponse.getDomains().getHotspots().get(sessionCommute.getHotspot().getId());
                    if (hotspot != null && hotspot.isValid() && (hotspot.getEarlyStartDurationMinutes() != null)) {
                        earlyStartDurationMinutes = hotspot.getEarlyStartDurationMinutes();
                        app.setEarlyStartDurationMinutes(earlyStartDurationMinutes);
                    }
                }
                if (earlyStartDurationMinutes == null) {
                    earlyStartDurationMinutes = LMApp.DEFAULT_EARLY_START_DURATION_IN_MINUTES;
                    app.setEarlyStartDurationMinutes(earlyStartDurationMinutes);
                }

                // The default commute leg decides whether the morning or the evening begin time is
                // checked.
                Calendar c = (LMCommute.getDefaultCommuteLeg() == LMCommute.COMMUTE_LEG_MORNING) ?
                        sessionCommute.getMorningBeginDateTime() : sessionCommute.getEveningBeginDateTime();
                // Driver tracking and check-ins are refreshed only when the time check against the
                // leg's begin time and the early-start minutes is false.
                Boolean shouldFetchCommuteInfo = !LMDateUtils.isNowEarlierByMinutes(c, earlyStartDurationMinutes);
                if (shouldFetchCommuteInfo) {
                    LMTrackCommuteDriverApi trackCommuteDriverApi = new LMTrackCommuteDriverApi(app);
                    LMTrackCommuteDriverApiResponse trackCommuteDriverApiResponse =
                            trackCommuteDriverApi.invoke(sessionCommute.getDriver().getId());
                    // Only a valid, error-free tracking response is stored. Otherwise the earlier
                    // tracking and check-in responses stay as they were.
                    if (trackCommuteDriverApiResponse != null && trackCommuteDriverApiResponse.isValid() && !trackCommuteDriverApiResponse.hasError()) {
                        app.setTrackCommuteDriverApiResponse(trackCommuteDriverApiResponse);

                        LMLegacyRide ride = trackCommuteDriverApiResponse.getRide();
                        // Check-ins are cleared when there is no valid ride or the check-ins
                        // response is invalid, so a previous ride's check-ins are not kept.
                        if (ride != null && ride.isValid()) {
                            LMCheckinsApi checkinsApi = new LMCheckinsApi(app);
                            LMCheckinsApiResponse checkinsApiResponse = checkinsApi.invoke(ride.getId());
                            if (checkinsApiResponse != null && checkinsApiResponse.isValid()) {
                                app.setCheckinsApiResponse(checkinsApiResponse);
                            } else {
                                app.setCheckinsApiResponse(null);
                            }
                        } else {
                            app.setCheckinsApiResponse(null);
                        }

                        // The pending sync request is cleared only after tracking succeeds, so a
                        // failed attempt leaves it set.
                        if (app.getSyncRequested()) {
                            app.setSyncRequested(false);
                        }

                        String customMessage = trackCommuteDriverApiResponse.getCustomMessage();
                        if (!TextUtils.isEmpty(customMessage)) {
                            // The custom message is currently not shown.
                        }
                    }
                }

                String mostRecentRideId = app.getMostRecentRideId();
                // Fetch Rating to determine if the most recent ride has already been rated or not.
                if (!TextUtils.isEmpty(mostRecentRideId) && !app.hasRatedMostRecentRide()) {
                    // The stored id must parse as a decimal long; it comes from the rideId extra
                    // of a rating-request message.
                    long rideId = Long.parseLong(app.getMostRecentRideId());
                    LMGetRatingApi lmGetRatingApi = new LMGetRatingApi(app);
                    LMLegacyApiResponse rating = lmGetRatingApi.invoke(rideId);
                    if (rating != null && rating.isValid()) {
                        // Success marks the ride as rated, and "no rating" marks it unrated. An
                        // invalid ride id forgets the id so it is not queried again. Any other
                        // error leaves the state as it was, so the query repeats on the next sync.
                        if (!rating.hasError()) {
                            app.setHasRatedMostRecentRide(true);
                        } else if (rating.getErrorCode() == LMGetRatingApi.ERROR_NO_RATING) {
                            app.setHasRatedMostRecentRide(false);
                        } else if (rating.getErrorCode() == LMGetRatingApi.ERROR_INVALID_RIDEID) {
                            app.setMostRecentRideId(null);
                        }
                    }
                }
            }
        }
    }
}

/*
 * Holds process-wide session state for the app. The static instance is filled by
 * LMActivity.onCreate. The latest sync, track-commute-driver and checkins responses are kept only
 * in memory, and the commute, ride, driver and check-in getters derive their answers from them
 * after isValid checks. Four flags and values are backed by shared preferences, read lazily into
 * nullable caches and written through with commit. clearSession drops the caches and responses.
 * The date helpers turn a Calendar into today, tomorrow or formatted text.
 */
package com.alvatra.commute;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.alvatra.commute.api.response.LMCheckinsApiResponse;
import com.alvatra.commute.api.response.LMSyncApiResponse;
import com.alvatra.commute.api.response.LMTrackCommuteDriverApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.model.LMCommute;
import com.alvatra.lib.model.LMLegacyRide;
import com.alvatra.lib.utils.LMDateUtils;

import java.util.Calendar;
import java.util.HashMap;

public class LMApp extends LMDefaultApplication {
    /**
     * Process-wide reference set by LMActivity.onCreate from the application context when still
     * null; getInstance returns null until something sets it.
     */
    private static LMApp instance = null;

    /**
     * Three hours expressed in minutes (3 × 60 = 180).
     */
    public static final int DEFAULT_EARLY_START_DURATION_IN_MINUTES = 180;

    /**
     * Caches for values kept in shared preferences; null means not read yet, so the matching
     * getter loads from preferences on first use, and clearSession puts them back to null.
     */
    private String mMostRecentRideId = null;
    private Boolean mHasRatedMostRecentRide = null;
    private Boolean mShouldShowRatingDialog = null;
    private Boolean mSyncRequested = null;

    /**
     * Latest API responses, held in memory only; the session getters below check isValid on these
     * before handing data out.
     */
    private LMSyncApiResponse mSyncApiResponse = null;
    private LMTrackCommuteDriverApiResponse mTrackCommuteDriverApiResponse = null;
    private LMCheckinsApiResponse mCheckinsApiResponse = null;
    /**
     * Starts null and is returned exactly as stored; clearSession leaves it untouched.
     */
    private Integer mEarlyStartDurationMinutes = null;

    public static LMApp getInstance() {
        return LMApp.instance;
    }

    public static void setInstance(LMApp instance) {
        LMApp.instance = instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    /**
     * Returns the commute only when both the stored sync response and its commute report isValid;
     * a missing response, missing commute or failed check gives null.
     */
    public LMCommute getSessionCommute() {
        LMCommute commute = null;
        if (getSyncApiResponse() != null && getSyncApiResponse().isValid() && getSyncApiResponse().getCommute() != null &&
                getSyncApiResponse().getCommute().isValid()) {
            commute = getSyncApiResponse().getCommute();
        }
        return commute;
    }

    /**
     * Same rule as getSessionCommute, applied to the ride inside the track-commute-driver
     * response.
     */
    public LMLegacyRide getSessionRide() {
        LMLegacyRide ride = null;
        if (getTrackCommuteDriverApiResponse() != null && getTrackCommuteDriverApiResponse().isValid() &&
                getTrackCommuteDriverApiResponse().getRide() != null && getTrackCommuteDriverApiResponse().getRide().isValid()) {
            ride = getTrackCommuteDriverApiResponse().getRide();
        }
        return ride;
    }

    /**
     * True only when there is a valid session commute, a valid session user and a valid driver,
     * and the session user's id equals the id of the driver's user; in every other case, including
     * no stored sync response, it returns false.
     */
    public Boolean isCommutePartyDriver() {
        Boolean bIsPartyDriver = false;

        LMCommute commute = getSessionCommute();
        if (commute != null && getSessionUser() != null && getSessionUser().isValid()) {
            if (commute.getDriver() != null && commute.getDriver().isValid() &&
                    getSessionUser().getId().equals(commute.getDriver().getUser().getId())) {
                bIsPartyDriver = true;
            }
        }

        return bIsPartyDriver;
    }

    /**
     * Returns the map from a valid checkins response, or null when no response is stored, it is
     * invalid, or it has no map.
     */
    public HashMap<Long, Boolean> getIsCheckInByUserId() {
        HashMap<Long, Boolean> isCheckInByUserId = null;
        if (getCheckinsApiResponse() != null && getCheckinsApiResponse().isValid() &&
                getCheckinsApiResponse().getIsCheckInByUserId() != null) {
            isCheckInByUserId = getCheckinsApiResponse().getIsCheckInByUserId();
        }
        return isCheckInByUserId;
    }

    public Boolean isCheckInByUserId(Long userId) {
        Boolean isCheckIn = false;

        HashMap<Long, Boolean> isCheckInByUserId = getIsCheckInByUserId();
        // The null test must run before the unboxing test. A missing key and a stored false both
        // give false: with {5=true, 7=false}, user 5 gives true, and users 7 and 9 give false.
        if (isCheckInByUserId != null && isCheckInByUserId.get(userId) != null && isCheckInByUserId.get(userId)) {
            isCheckIn = true;
        }

        return isCheckIn;
    }

    /**
     * Gets the most recent ride id
     *
     * @return the most recent ride id
     */
    public String getMostRecentRideId() {
        // Reads preferences once; an empty key resource caches an empty string. If getPrefs
        // returns null, nothing is cached, null is returned, and the next call tries again.
        if (mMostRecentRideId == null) {
            SharedPreferences sp = getPrefs();
            if (sp != null) {
                String key = getString(R.string.lm_key_prefs_rating_most_recent_ride_id);
                if (!TextUtils.isEmpty(key)) {
                    mMostRecentRideId = sp.getString(key, "");
                } else {
                    mMostRecentRideId = "";
                }
            }
        }
        return mMostRecentRideId;
    }

    /**
     * Sets the most recent ride id and resets has rated most recent ride
     *
     * @param mostRecentRideId the most recent ride id to set
     */
    public void setMostRecentRideId(String mostRecentRideId) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            String key = getString(R.string.lm_key_prefs_rating_most_recent_ride_id);
            if (!TextUtils.isEmpty(key)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putString(key, mostRecentRideId);
                // commit writes synchronously, so the value is stored before the cache and the
                // rated flag change. If prefs or the key are unavailable, nothing is updated,
                // including the cache.
                editor.commit();

                mMostRecentRideId = mostRecentRideId;
                // A newly set ride starts unrated, and this also rewrites the rated flag in
                // preferences.
                setHasRatedMostRecentRide(false);
            }
        }
    }

    /**
     * Gets if we have rated the most recent ride id fetched
     *
     * @return true if we have, false if not and the default if not set
     */
    public Boolean hasRatedMostRecentRide() {
        // Same lazy load as getMostRecentRideId, defaulting to false when the preference is absent
        // or its key resource is empty.
        if (mHasRatedMostRecentRide == null) {
            SharedPreferences sp = getPrefs();
            if (sp != null) {
                String key = getString(R.string.lm_key_prefs_rating_has_rated_most_recent_ride);
                if (!TextUtils.isEmpty(key)) {
                    mHasRatedMostRecentRide = sp.getBoolean(key, false);
                } else {
                    mHasRatedMostRecentRide = false;
                }
            }
        }
        return mHasRatedMostRecentRide;
    }

    /**
     * Sets has rated the most recent ride id
     *
     * @param bHasRatedMostRecentRide if we have rated
     */
    public void setHasRatedMostRecentRide(Boolean bHasRatedMostRecentRide) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            String key = getString(R.string.lm_key_prefs_rating_has_rated_most_recent_ride);
            if (!TextUtils.isEmpty(key)) {
                SharedPreferences.Editor editor = sp.edit();
                // The Boolean argument is unboxed here, so it must not be null.
                editor.putBoolean(key, bHasRatedMostRecentRide);
                editor.commit();

                mHasRatedMostRecentRide = bHasRatedMostRecentRide;
            }
        }
    }

    /**
     * Gets if we should show the rating dialog
     *
     * @return true if the app should show the rating dialog, false if not and the default if not set
     */
    public Boolean shouldShowRatingDialog() {
        // Follows the same read-once pattern and false default as hasRatedMostRecentRide.
        if (mShouldShowRatingDialog == null) {
            SharedPreferences sp = getPrefs();
            if (sp != null) {
                String key = getString(R.string.lm_key_prefs_rating_should_show_rating_dialog);
                if (!TextUtils.isEmpty(key)) {
                    mShouldShowRatingDialog = sp.getBoolean(key, false);
                } else {
                    mShouldShowRatingDialog = false;
                }
            }
        }
        return mShouldShowRatingDialog;
    }

    /**
     * Writes to preferences and then to the cache, under the same conditions as
     * setHasRatedMostRecentRide.
     */
    public void setShouldShowRatingDialog(Boolean shouldShowRatingDialog) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            String key = getString(R.string.lm_key_prefs_rating_should_show_rating_dialog);
            if (!TextUtils.isEmpty(key)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(key, shouldShowRatingDialog);
                editor.commit();

                mShouldShowRatingDialog = shouldShowRatingDialog;
            }
        }
    }

    /**
     * Persisted flag raised by LMAuthenticatedActivity.onSyncRequested when a sync broadcast
     * arrives; it is read and defaulted like the rating flags.
     */
    public Boolean getSyncRequested() {
        if (mSyncRequested == null) {
            SharedPreferences sp = getPrefs();
            if (sp != null) {
                String key = getString(R.string.lm_key_prefs_gcm_sync_requested);
                if (!TextUtils.isEmpty(key)) {
                    mSyncRequested = sp.getBoolean(key, false);
                } else {
                    mSyncRequested = false;
                }
            }
        }
        return mSyncRequested;
    }

    /**
     * The preference keeps the flag across process restarts; the cache follows only after the
     * commit.
     */
    public void setSyncRequested(Boolean syncRequested) {
        SharedPreferences sp = getPrefs();
        if (sp != null) {
            String key = getString(R.string.lm_key_prefs_gcm_sync_requested);
            if (!TextUtils.isEmpty(key)) {
                SharedPreferences.Editor editor = sp.edit();
                editor.putBoolean(key, syncRequested);
                editor.commit();

                mSyncRequested = syncRequested;
            }
        }
    }

    public LMSyncApiResponse getSyncApiResponse() {
        return mSyncApiResponse;
    }

    /**
     * Replacing the response immediately changes what getSessionCommute and isCommutePartyDriver
     * return.
     */
    public void setSyncApiResponse(LMSyncApiResponse apiResponse) {
        mSyncApiResponse = apiResponse;
    }

    public LMTrackCommuteDriverApiResponse getTrackCommuteDriverApiResponse() {
        return mTrackCommuteDriverApiResponse;
    }

    public void setTrackCommuteDriverApiResponse(LMTrackCommuteDriverApiResponse apiResponse) {
        mTrackCommuteDriverApiResponse = apiResponse;
    }

    public LMCheckinsApiResponse getCheckinsApiResponse() {
        return mCheckinsApiResponse;
    }

    public void setCheckinsApiResponse(LMCheckinsApiResponse apiResponse) {
        mCheckinsApiResponse = apiResponse;
    }

    @Override
    public Boolean clearSession(Boolean bFullSignOut) {
        Boolean bSuccess = false;

        if (super.clearSession(bFullSignOut)) {
            mMostRecentRideId = null;
            mHasRatedMostRecentRide = null;
            mShouldShowRatingDialog = null;
            mSyncRequested = null;
            mSyncApiResponse = null;
            mTrackCommuteDriverApiResponse = null;
            mCheckinsApiResponse = null;

            bSuccess = true;
        }

        return bSuccess;
    }

    public Integer getEarlyStartDurationMinutes() {
        return mEarlyStartDurationMinutes;
    }

    public void setEarlyStartDurationMinutes(Integer earlyStartDurationMinutes) {
        mEarlyStartDurationMinutes = earlyStartDurationMinutes;
    }

    /**
     * Today and tomorrow take precedence over the day-of-week flag; a null calendar yields an
     * empty string.
     */
    public String getPrettyDate(Calendar cal, Boolean bDisplayDayOfWeek) {
        String prettyDate = "";

        if (cal != null) {
            if (LMDateUtils.isToday(cal)) {
                prettyDate = getString(R.string.date__today);
            } else if (LMDateUtils.isTomorrow(cal)) {
                prettyDate = getString(R.string.date__tomorrow);
            } else if (bDisplayDayOfWeek) {
                prettyDate = LMDateUtils.getPrettyDate(cal);
            } else {
                prettyDate = LMDateUtils.getPrettyDateWithoutDayofWeek(cal);
            }
        }

        return prettyDate;
    }

    /**
     * Includes the day of the week by default.
     */
    public String getPrettyDate(Calendar cal) {
        return getPrettyDate(cal, true);
    }

    /**
     * Joins the date and time with a comma and a space, e.g. the today label, then ", ", then the
     * formatted time.
     */
    public String getPrettyDateAndTime(Calendar c, Boolean bDisplayDayOfWeek) {
        return String.format("%s, %s", getPrettyDate(c, bDisplayDayOfWeek), LMDateUtils.getPrettyTime(c));
    }

    public String getPrettyDateAndTime(Calendar c) {
        return getPrettyDateAndTime(c, true);
    }
}

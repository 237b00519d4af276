/*
 * Extends the LMPlace JSON parsing with community fields: an id, alias, picture URL, tap-and-go
 * duration and timezone data. The constructor lets the superclass parse first, then reads the
 * extra keys only when a non-null "id" is present, so an object without an id carries just what
 * LMPlace extracts. isValid adds id and alias checks to the superclass result, and toDict writes
 * the same keys back as strings on top of the superclass map.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMCommunity extends LMPlace {
    public final static String PARAM_KEY_ALIAS = "alias";
    public final static String PARAM_KEY_PIC_URL = "pic_url";
    public final static String PARAM_KEY_TAP_AND_GO_DURATION_IN_MINUTES =
            "tap_go_duration_minutes";
    public final static String PARAM_KEY_TIMEZONE_OFFSET = "timezone_offset";
    public final static String PARAM_KEY_TIMEZONE_ID = "timezone_id";

    /**
     * Each field stays null when its key is absent, null or of the wrong type in the parsed JSON,
     * so getters return null rather than a default.
     */
    protected Long mId = null;
    protected String mAlias = null;
    protected String mPicUrl = null;
    protected Integer mTapAndGoDurationInMinutes = null;
    protected Integer mTimezoneOffset = null;
    protected String mTimezoneId = null;

    public LMCommunity(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
        // Every optional key below is nested inside this check, so a missing or null id skips them
        // all even when they are present.
        if (jsonObj.has("id") && !jsonObj.isNull("id")) {
            setId(jsonObj.getLong("id"));
            // The instanceof test skips a value that is not a JSON string, such as a number, and
            // leaves the field null.
            if (jsonObj.has(PARAM_KEY_ALIAS) && !jsonObj.isNull(PARAM_KEY_ALIAS) &&
                    jsonObj.get(PARAM_KEY_ALIAS) instanceof String) {
                setAlias(jsonObj.getString(PARAM_KEY_ALIAS));
            }
            if (jsonObj.has(PARAM_KEY_PIC_URL) && !jsonObj.isNull(PARAM_KEY_PIC_URL) &&
                    jsonObj.get(PARAM_KEY_PIC_URL) instanceof String) {
                setPicUrl(jsonObj.getString(PARAM_KEY_PIC_URL));
            }
            // The integer keys have no type test: getInt throws JSONException when the value
            // cannot be read as an int, and that failure aborts the whole constructor.
            if (jsonObj.has(PARAM_KEY_TAP_AND_GO_DURATION_IN_MINUTES) &&
                    !jsonObj.isNull(PARAM_KEY_TAP_AND_GO_DURATION_IN_MINUTES)) {
                setTapAndGoDurationInMinutes(
                        jsonObj.getInt(PARAM_KEY_TAP_AND_GO_DURATION_IN_MINUTES));
            }
            if (jsonObj.has(PARAM_KEY_TIMEZONE_OFFSET) &&
                    !jsonObj.isNull(PARAM_KEY_TIMEZONE_OFFSET)) {
                setTimezoneOffset(jsonObj.getInt(PARAM_KEY_TIMEZONE_OFFSET));
            }
            if (jsonObj.has(PARAM_KEY_TIMEZONE_ID) && !jsonObj.isNull(PARAM_KEY_TIMEZONE_ID) &&
                    jsonObj.get(PARAM_KEY_TIMEZONE_ID) instanceof String) {
                setTimezoneId(jsonObj.getString(PARAM_KEY_TIMEZONE_ID));
            }
        }
    }

    @Override
    public Boolean isValid() {
        // Valid only when the superclass accepts the place, the id is neither null nor 0, and the
        // alias is non-empty; an empty alias fails just like a missing one.
        return (super.isValid() && (getId() != null) && (getId() != 0) &&
                !TextUtils.isEmpty(getAlias()));
    }

    @Override
    public Long getId() {
        return mId;
    }

    @Override
    public void setId(Long id) {
        this.mId = id;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public String getPicUrl() {
        return mPicUrl;
    }

    public void setPicUrl(String picUrl) {
        this.mPicUrl = picUrl;
    }

    public Integer getTapAndGoDurationInMinutes() {
        return mTapAndGoDurationInMinutes;
    }

    public void setTapAndGoDurationInMinutes(Integer tapAndGoDurationInMinutes) {
        this.mTapAndGoDurationInMinutes = tapAndGoDurationInMinutes;
    }

    public Integer getTimezoneOffset() {
        return mTimezoneOffset;
    }

    public void setTimezoneOffset(Integer timezoneOffset) {
        this.mTimezoneOffset = timezoneOffset;
    }

    public String getTimezoneId() {
        return mTimezoneId;
    }

    public void setTimezoneId(String timezoneId) {
        this.mTimezoneId = timezoneId;
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> obj = super.toDict();
        // Numbers are stored as decimal text, so a duration of 30 becomes "30". Absent values are
        // stored as null entries under their keys rather than being left out.
        obj.put("id", ((getId() != null) ? getId().toString() : null));
        obj.put(PARAM_KEY_ALIAS, getAlias());
        obj.put(PARAM_KEY_PIC_URL, getPicUrl());
        obj.put(PARAM_KEY_TAP_AND_GO_DURATION_IN_MINUTES,
                (
                        (getTapAndGoDurationInMinutes() != null) ?
                                getTapAndGoDurationInMinutes().toString() : null
                )
        );
        obj.put(PARAM_KEY_TIMEZONE_OFFSET,
                ((getTimezoneOffset() != null) ? getTimezoneOffset().toString() : null));
        obj.put(PARAM_KEY_TIMEZONE_ID, getTimezoneId());
        return obj;
    }
}

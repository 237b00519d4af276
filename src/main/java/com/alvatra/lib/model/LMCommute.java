/*
 * Models a commute parsed from JSON: an id, a hotspot, morning and evening start times, a driver
 * and a member list. Nested objects are built by LMLegacyHotspot and LMCommuteMember, and any
 * JSONException they raise propagates out. Each start time is kept three ways: as the raw string,
 * a Calendar and a display string, and its setter keeps all three in step. getDefaultCommuteLeg
 * picks a leg from the current time, and toDict flattens the commute, nested objects included,
 * into strings.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import com.alvatra.lib.utils.LMDateUtils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMCommute extends LMObject {
    public final static String PARAM_KEY_HOTSPOT = "hotspot";
    public final static String PARAM_KEY_MORNING_BEGIN = "morningBegin";
    public final static String PARAM_KEY_EVENING_BEGIN = "eveningBegin";
    public final static String PARAM_KEY_DRIVER = "driver";
    public final static String PARAM_KEY_MEMBERS = "members";

    /**
     * Leg identifiers returned by getDefaultCommuteLeg.
     */
    public static final int COMMUTE_LEG_MORNING = 0;
    public static final int COMMUTE_LEG_EVENING = 1;

    protected Long mId = null;
    protected LMLegacyHotspot mHotspot = null;
    protected String mMorningBegin = null;
    protected Calendar mMorningBeginDateTime = null;
    protected String mMorningBeginPretty = null;
    protected String mEveningBegin = null;
    protected Calendar mEveningBeginDateTime = null;
    protected String mEveningBeginPretty = null;
    protected LMCommuteMember mDriver = null;
    /**
     * Stays null when the members key is missing or null; an empty JSON array yields an empty list
     * instead.
     */
    protected ArrayList<LMCommuteMember> mMembers = null;

    public LMCommute(JSONObject jsonObj) throws JSONException, ParseException {
        // All other keys are read only when a non-null id exists; without one, every field stays
        // null.
        if (jsonObj.has("id") && !jsonObj.isNull("id")) {
            setId(jsonObj.getLong("id"));
            if (jsonObj.has(PARAM_KEY_HOTSPOT) && !jsonObj.isNull(PARAM_KEY_HOTSPOT)) {
                // getJSONObject throws JSONException if the hotspot value is not a JSON object,
                // aborting the whole parse.
                setHotspot(new LMLegacyHotspot(jsonObj.getJSONObject(PARAM_KEY_HOTSPOT)));
            }
            if (jsonObj.has(PARAM_KEY_MORNING_BEGIN) && !jsonObj.isNull(PARAM_KEY_MORNING_BEGIN) &&
                    jsonObj.get(PARAM_KEY_MORNING_BEGIN) instanceof String) {
                // Goes through the setter so the Calendar and display forms are derived too. A
                // string that LMDateUtils cannot parse makes the constructor throw ParseException.
                setMorningBegin(jsonObj.getString(PARAM_KEY_MORNING_BEGIN));
            }
            if (jsonObj.has(PARAM_KEY_EVENING_BEGIN) && !jsonObj.isNull(PARAM_KEY_EVENING_BEGIN) &&
                    jsonObj.get(PARAM_KEY_EVENING_BEGIN) instanceof String) {
                setEveningBegin(jsonObj.getString(PARAM_KEY_EVENING_BEGIN));
            }
            if (jsonObj.has(PARAM_KEY_DRIVER) && !jsonObj.isNull(PARAM_KEY_DRIVER)) {
                setDriver(new LMCommuteMember(jsonObj.getJSONObject(PARAM_KEY_DRIVER)));
            }
            if (jsonObj.has(PARAM_KEY_MEMBERS) && !jsonObj.isNull(PARAM_KEY_MEMBERS)) {
                setMembers(LMCommuteMember.parseListFromJSONArray(
                        jsonObj.getJSONArray(PARAM_KEY_MEMBERS)));
            }
        }
    }

    public static int getDefaultCommuteLeg(){
        Calendar date = Calendar.getInstance();
        // Uses the current time in the default time zone. Returns COMMUTE_LEG_EVENING (1) when
        // LMDateUtils.isAfternoon reports true, otherwise COMMUTE_LEG_MORNING (0).
        return LMDateUtils.isAfternoon(date)? COMMUTE_LEG_EVENING : COMMUTE_LEG_MORNING;
    }

    public Boolean isValid() {
        // Only the id is checked, so a commute with no hotspot, driver or members still counts as
        // valid.
        return (getId() != null) && (getId() != 0);
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public LMLegacyHotspot getHotspot() {
        return mHotspot;
    }

    public void setHotspot(LMLegacyHotspot hotspot) {
        this.mHotspot = hotspot;
    }

    public String getMorningBegin() {
        return mMorningBegin;
    }

    public void setMorningBegin(String morningBegin) throws ParseException {
        // The Calendar is computed first because the display string in the next step is derived
        // from it. Null or empty input gives a null Calendar and an empty display string, not an
        // exception.
        this.mMorningBeginDateTime = (!TextUtils.isEmpty(morningBegin)) ?
                LMDateUtils.getDateFromTimeString(morningBegin) : null;
        this.mMorningBeginPretty = (mMorningBeginDateTime != null) ?
                LMDateUtils.getPrettyTime(mMorningBeginDateTime) : "";
        // The raw string is assigned last; if parsing throws ParseException, none of the three
        // morning fields change.
        this.mMorningBegin = morningBegin;
    }

    public Calendar getMorningBeginDateTime() {
        return mMorningBeginDateTime;
    }

    public String getMorningBeginPretty() {
        return mMorningBeginPretty;
    }

    public String getEveningBegin() {
        return mEveningBegin;
    }

    public void setEveningBegin(String eveningBegin) throws ParseException {
        // Mirrors setMorningBegin: parse, then format, then store the raw string, with the same
        // handling of empty input and failure.
        this.mEveningBeginDateTime = (!TextUtils.isEmpty(eveningBegin)) ?
                LMDateUtils.getDateFromTimeString(eveningBegin) : null;
        this.mEveningBeginPretty = (mEveningBeginDateTime != null) ?
                LMDateUtils.getPrettyTime(mEveningBeginDateTime) : "";
        this.mEveningBegin = eveningBegin;
    }

    public Calendar getEveningBeginDateTime() {
        return mEveningBeginDateTime;
    }

    public String getEveningBeginPretty() {
        return mEveningBeginPretty;
    }

    public LMCommuteMember getDriver() {
        return mDriver;
    }

    public void setDriver(LMCommuteMember driver) {
        this.mDriver = driver;
    }

    public ArrayList<LMCommuteMember> getMembers() {
        return mMembers;
    }

    public void setMembers(ArrayList<LMCommuteMember> members) {
        this.mMembers = members;
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> obj = super.toDict();
        obj.put("id", ((getId() != null) ? getId().toString() : null));
        // Nested objects and the member list are stored through toString, not through their own
        // toDict, so the map holds whatever text those toString methods produce.
        obj.put(PARAM_KEY_HOTSPOT, ((getHotspot() != null) ? getHotspot().toString() : null));
        obj.put(PARAM_KEY_MORNING_BEGIN, getMorningBegin());
        obj.put(PARAM_KEY_EVENING_BEGIN, getEveningBegin());
        obj.put(PARAM_KEY_DRIVER, ((getDriver() != null) ? getDriver().toString() : null));
        obj.put(PARAM_KEY_MEMBERS, ((getMembers() != null) ? getMembers().toString() : null));
        return obj;
    }
}

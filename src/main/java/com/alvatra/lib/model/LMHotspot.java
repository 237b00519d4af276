/*
 * Extends LMPlace parsing with hotspot settings: timezone, booking type, support contacts and an
 * early-start duration. Unlike LMCommunity, these keys are read whether or not an id is present,
 * each only when it exists and is non-null. isValid rejects a hotspot whose booking type stayed
 * UNKNOWN. The hasSupport helpers tell callers whether any contact details were supplied. toDict
 * adds every extra key back as text on top of the superclass map.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMHotspot extends LMPlace {
    public final static String PARAM_KEY_TIMEZONE_OFFSET = "timezone_offset";
    public final static String PARAM_KEY_TIMEZONE_ID = "timezone_id";
    public final static String PARAM_KEY_BOOKING_TYPE = "booking_type";
    public final static String PARAM_KEY_SUPPORT_EMAIL = "support_email";
    public final static String PARAM_KEY_SUPPORT_PHONE = "support_phone";
    public final static String PARAM_KEY_EARLY_START_DURATION_MINUTES =
            "early_start_duration_minutes";

    public enum BookingType {
        UNKNOWN,
        SOFT,
        HARD
    }

    protected Integer mTimezoneOffset = null;
    protected String mTimezoneId = null;
    /**
     * Starts as UNKNOWN and becomes SOFT or HARD only when the JSON names one exactly.
     */
    protected BookingType mBookingType = BookingType.UNKNOWN;
    protected String mSupportEmail = null;
    protected String mSupportPhone = null;
    protected Integer mEarlyStartDurationMinutes = null;

    public LMHotspot(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
        if (jsonObj.has(PARAM_KEY_TIMEZONE_OFFSET) && !jsonObj.isNull(PARAM_KEY_TIMEZONE_OFFSET)) {
            // getInt throws JSONException when the offset cannot be read as an int, which aborts
            // construction; the early-start duration below behaves the same way.
            setTimezoneOffset(jsonObj.getInt(PARAM_KEY_TIMEZONE_OFFSET));
        }
        if (jsonObj.has(PARAM_KEY_TIMEZONE_ID) && !jsonObj.isNull(PARAM_KEY_TIMEZONE_ID) &&
                jsonObj.get(PARAM_KEY_TIMEZONE_ID) instanceof String) {
            setTimezoneId(jsonObj.getString(PARAM_KEY_TIMEZONE_ID));
        }
        if (jsonObj.has(PARAM_KEY_BOOKING_TYPE) && !jsonObj.isNull(PARAM_KEY_BOOKING_TYPE) &&
                jsonObj.get(PARAM_KEY_BOOKING_TYPE) instanceof String) {
            String strBookingType = jsonObj.getString(PARAM_KEY_BOOKING_TYPE);
            // Matching is exact and case-sensitive: "SOFT" maps to SOFT, but "soft" or any other
            // text leaves UNKNOWN, which later fails isValid.
            if (BookingType.SOFT.toString().equals(strBookingType)) {
                setBookingType(BookingType.SOFT);
            } else if (BookingType.HARD.toString().equals(strBookingType)) {
                setBookingType(BookingType.HARD);
            }
        }
        if (jsonObj.has(PARAM_KEY_SUPPORT_EMAIL) && !jsonObj.isNull(PARAM_KEY_SUPPORT_EMAIL) &&
                jsonObj.get(PARAM_KEY_SUPPORT_EMAIL) instanceof String) {
            setSupportEmail(jsonObj.getString(PARAM_KEY_SUPPORT_EMAIL));
        }
        if (jsonObj.has(PARAM_KEY_SUPPORT_PHONE) && !jsonObj.isNull(PARAM_KEY_SUPPORT_PHONE) &&
                jsonObj.get(PARAM_KEY_SUPPORT_PHONE) instanceof String) {
            setSupportPhone(jsonObj.getString(PARAM_KEY_SUPPORT_PHONE));
        }
        if (jsonObj.has(PARAM_KEY_EARLY_START_DURATION_MINUTES) &&
                !jsonObj.isNull(PARAM_KEY_EARLY_START_DURATION_MINUTES)) {
            setEarlyStartDurationMinutes(
                    jsonObj.getInt(PARAM_KEY_EARLY_START_DURATION_MINUTES));
        }
    }

    @Override
    public Boolean isValid() {
        // Requires a place the superclass considers valid plus a parsed booking type, so a hotspot
        // whose JSON lacked "SOFT" or "HARD" is rejected.
        return (
                super.isValid() && (getBookingType() != BookingType.UNKNOWN)
        );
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

    public BookingType getBookingType() {
        return mBookingType;
    }

    public void setBookingType(BookingType bookingType) {
        this.mBookingType = bookingType;
    }

    public String getSupportEmail() {
        return mSupportEmail;
    }

    public void setSupportEmail(String supportEmail) {
        this.mSupportEmail = supportEmail;
    }

    public String getSupportPhone() {
        return mSupportPhone;
    }

    public void setSupportPhone(String supportPhone) {
        this.mSupportPhone = supportPhone;
    }

    public boolean hasSupportEmail() {
        // Treats both null and empty strings as having no email; hasSupportPhone applies the same
        // rule to the phone.
        return !TextUtils.isEmpty(getSupportEmail());
    }

    public boolean hasSupportPhone() {
        return !TextUtils.isEmpty(getSupportPhone());
    }

    public Integer getEarlyStartDurationMinutes() {
        return mEarlyStartDurationMinutes;
    }

    public void setEarlyStartDurationMinutes(Integer earlyStartDurationMinutes) {
        this.mEarlyStartDurationMinutes = earlyStartDurationMinutes;
    }

    public boolean hasSupport() {
        // True when at least one contact is non-empty; a hotspot with only a phone number still
        // counts.
        return hasSupportEmail() || hasSupportPhone();
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> obj = super.toDict();
        obj.put(PARAM_KEY_TIMEZONE_OFFSET,
                ((getTimezoneOffset() != null) ? getTimezoneOffset().toString() : null));
        obj.put(PARAM_KEY_TIMEZONE_ID, getTimezoneId());
        // The booking type is written as its enum name, so an unset type appears as "UNKNOWN"
        // rather than null.
        obj.put(PARAM_KEY_BOOKING_TYPE,
                ((getBookingType() != null) ? getBookingType().toString() : null));
        obj.put(PARAM_KEY_SUPPORT_EMAIL, getSupportEmail());
        obj.put(PARAM_KEY_SUPPORT_PHONE, getSupportPhone());
        obj.put(PARAM_KEY_EARLY_START_DURATION_MINUTES,
                ((getEarlyStartDurationMinutes() != null) ?
                        getEarlyStartDurationMinutes().toString() : null));
        return obj;
    }
}

/*
 * Parses a history entry that is either a booking or a ride, mapping the JSON type string onto
 * HistoryItemType. Items whose type is missing or unrecognised keep UNKNOWN, which isValid
 * rejects.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LMHistoryItem extends LMObject {
    public static final String PARAM_KEY_TYPE = "type";

    public enum HistoryItemType {
        UNKNOWN,
        BOOKING,
        RIDE
    }

    protected Long mId = null;
    /**
     * Defaults to UNKNOWN rather than null, so a type that was never parsed differs from one set
     * to null through setType.
     */
    protected HistoryItemType mType = HistoryItemType.UNKNOWN;

    public LMHistoryItem(JSONObject jsonObj) throws JSONException {
        if (jsonObj.has("id") && !jsonObj.isNull("id")) {
            setId(jsonObj.getLong("id"));
            if (jsonObj.has(PARAM_KEY_TYPE) && !jsonObj.isNull(PARAM_KEY_TYPE) &&
                    jsonObj.get(PARAM_KEY_TYPE) instanceof String) {
                String strType = jsonObj.getString(PARAM_KEY_TYPE);
                if (!TextUtils.isEmpty(strType)) {
                    // Uppercasing with Locale.US makes the match case-insensitive without
                    // locale-specific case rules, so "ride" becomes "RIDE" and maps to RIDE. Any
                    // other text leaves the default UNKNOWN.
                    strType = strType.toUpperCase(Locale.US);
                    if (HistoryItemType.BOOKING.toString().equals(strType)) {
                        setType(HistoryItemType.BOOKING);
                    } else if (HistoryItemType.RIDE.toString().equals(strType)) {
                        setType(HistoryItemType.RIDE);
                    }
                }
            }
        }
    }

    public Boolean isValid() {
        // Both a null type, which setType allows, and UNKNOWN fail validation, as does a null or 0
        // id.
        return (
                (getId() != null) && (getId() != 0) && (getType() != null) &&
                        (getType() != HistoryItemType.UNKNOWN)
        );
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public HistoryItemType getType() {
        return mType;
    }

    public void setType(HistoryItemType type) {
        this.mType = type;
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> obj = super.toDict();
        obj.put("id", ((getId() != null) ? getId().toString() : null));
        obj.put(PARAM_KEY_TYPE, (getType() != null) ? getType().toString() : null);
        return obj;
    }
}

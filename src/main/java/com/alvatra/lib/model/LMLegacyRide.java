/*
 * Holds only a ride id read from JSON. Without a non-null id the object stays empty and fails
 * isValid.
 */
package com.alvatra.lib.model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMLegacyRide extends LMObject {
    protected Long mId = null;

    public LMLegacyRide(JSONObject jsonObj) throws JSONException {
        if (jsonObj.has("id") && !jsonObj.isNull("id")) {
            setId(jsonObj.getLong("id"));
        }
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public Boolean isValid() {
        // Accepts any id other than null and 0, including negative values.
        return (getId() != null) && (getId() != 0);
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> obj = super.toDict();
        obj.put("id", ((getId() != null) ? getId().toString() : null));
        return obj;
    }
}

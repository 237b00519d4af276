/*
 * Parses an older community format with an id, name, alias and a center position. Fields beyond
 * the id are read only when a non-null id is present. Each is skipped rather than rejected when
 * its JSON value has the wrong type. isValid needs the id plus a non-empty name and alias, while
 * toDict writes the center through its toString.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMLegacyCommunity extends LMObject {
    public final static String PARAM_KEY_NAME = "name";
    public final static String PARAM_KEY_ALIAS = "alias";
    public final static String PARAM_KEY_CENTER = "center";

    protected Long mId = null;
    protected String mName = null;
    protected String mAlias = null;
    protected LMPosition mCenter = null;

    public LMLegacyCommunity(JSONObject jsonObj) throws JSONException {
        if (jsonObj.has("id") && !jsonObj.isNull("id")) {
            setId(jsonObj.getLong("id"));
            if (jsonObj.has(LMLegacyCommunity.PARAM_KEY_NAME) &&
                    !jsonObj.isNull(LMLegacyCommunity.PARAM_KEY_NAME) &&
                    jsonObj.get(LMLegacyCommunity.PARAM_KEY_NAME) instanceof String) {
                setName(jsonObj.getString(LMLegacyCommunity.PARAM_KEY_NAME));
            }
            if (jsonObj.has(LMLegacyCommunity.PARAM_KEY_ALIAS) &&
                    !jsonObj.isNull(LMLegacyCommunity.PARAM_KEY_ALIAS) &&
                    jsonObj.get(LMLegacyCommunity.PARAM_KEY_ALIAS) instanceof String) {
                setAlias(jsonObj.getString(LMLegacyCommunity.PARAM_KEY_ALIAS));
            }
            // The instanceof check means a center that is, say, a string or number is ignored and
            // stays null, instead of making getJSONObject throw.
            if (jsonObj.has(LMLegacyCommunity.PARAM_KEY_CENTER) &&
                    !jsonObj.isNull(LMLegacyCommunity.PARAM_KEY_CENTER) &&
                    jsonObj.get(LMLegacyCommunity.PARAM_KEY_CENTER) instanceof JSONObject) {
                setCenter(new LMPosition(jsonObj.getJSONObject(LMLegacyCommunity.PARAM_KEY_CENTER)));
            }
        }
    }

    public Boolean isValid() {
        // The center is not required; an id of 0, or an empty name or alias, fails.
        return (getId() != null) && (getId() != 0) && !TextUtils.isEmpty(getName()) &&
                !TextUtils.isEmpty(getAlias());
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        this.mAlias = alias;
    }

    public LMPosition getCenter() {
        return mCenter;
    }

    public void setCenter(LMPosition center) {
        this.mCenter = center;
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> obj = super.toDict();
        obj.put("id", ((getId() != null) ? getId().toString() : null));
        obj.put(PARAM_KEY_NAME, getName());
        obj.put(PARAM_KEY_ALIAS, getAlias());
        obj.put(PARAM_KEY_CENTER, ((getCenter() != null) ? getCenter().toString() : null));
        return obj;
    }
}

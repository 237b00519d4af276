/*
 * Represents one commute participant parsed from JSON, with an id, a user and a home place.
 * parseListFromJSONArray builds one member per array element and is how LMCommute fills its member
 * list. Validity also depends on the nested user being valid.
 */
package com.alvatra.lib.model;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMCommuteMember extends LMObject {
    public final static String PARAM_KEY_USER = "user";
    public final static String PARAM_KEY_HOME = "home";

    protected Long mId = null;
    protected LMLegacyUser mUser = null;
    protected LMPlace mHome = null;

    public LMCommuteMember(JSONObject jsonObj) throws JSONException {
        // User and home are parsed only when a non-null id exists; getJSONObject throws if either
        // value is not a JSON object.
        if (jsonObj.has("id") && !jsonObj.isNull("id")) {
            setId(jsonObj.getLong("id"));
            if (jsonObj.has(PARAM_KEY_USER) && !jsonObj.isNull(PARAM_KEY_USER)) {
                setUser(new LMLegacyUser(jsonObj.getJSONObject(PARAM_KEY_USER)));
            }
            if (jsonObj.has(PARAM_KEY_HOME) && !jsonObj.isNull(PARAM_KEY_HOME)) {
                setHome(new LMPlace(jsonObj.getJSONObject(PARAM_KEY_HOME)));
            }
        }
    }

    public static ArrayList<LMCommuteMember> parseListFromJSONArray(JSONArray jsonArr)
            throws JSONException {
        // Keeps the array order. An empty array returns an empty list, and one element that is not
        // a JSON object makes the whole call throw JSONException with no partial list returned.
        ArrayList<LMCommuteMember> list = new ArrayList<LMCommuteMember>();
        for (int i = 0; i < jsonArr.length(); i++) {
            list.add(new LMCommuteMember(jsonArr.getJSONObject(i)));
        }
        return list;
    }

    public Boolean isValid() {
        // Delegates to the user's own isValid, so a member with a good id but a missing or invalid
        // user is rejected. The home place is not checked.
        return (
                (getId() != null) && (getId() != 0) && (getUser() != null) && (getUser().isValid())
        );
    }

    public Long getId() {
        return mId;
    }

    public void setId(Long id) {
        this.mId = id;
    }

    public LMLegacyUser getUser() {
        return mUser;
    }

    public void setUser(LMLegacyUser user) {
        this.mUser = user;
    }

    public LMPlace getHome() {
        return mHome;
    }

    public void setHome(LMPlace home) {
        this.mHome = home;
    }

    @Override
    public HashMap<String, String> toDict() {
        HashMap<String, String> obj = super.toDict();
        obj.put("id", (getId() != null) ? getId().toString() : null);
        obj.put(PARAM_KEY_USER, (getUser() != null) ? getUser().toString() : null);
        obj.put(PARAM_KEY_HOME, (getHome() != null) ? getHome().toString() : null);
        return obj;
    }
}

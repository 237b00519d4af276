/*
 * Builds a hotspot solely through LMPlace's JSON constructor, adding no fields.
 */
package com.alvatra.lib.model;

import org.json.JSONException;
import org.json.JSONObject;

public class LMLegacyHotspot extends LMPlace {
    public LMLegacyHotspot(JSONObject jsonObj) throws JSONException {
        super(jsonObj);
    }
}

/*
 * Parses an HTTP body as JSON and keeps it as either an object or an array. Parsing happens once,
 * in the constructor, and only for responses that are valid and error-free at the HTTP level. On
 * failure it sets ERROR_INVALID_JSON and leaves both JSON fields null, which makes isValid false.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMJsonResponse extends LMHttpResponse {

	public static final String PARAM_KEY_JSON = "json";

	/**
	 * The parsing constructor sets at most one of these, because the array is tried only after the
	 * object parse fails.
	 */
	private JSONObject mJsonObj;
	private JSONArray mJsonArr;
	
	public LMJsonResponse() {
		
	}
	
	public LMJsonResponse(int statusCode, int errorCode) {
		super(statusCode, errorCode);
	}
	
	public LMJsonResponse(LMHttpResponse response) {
		super(response);
		
		// Skipping here leaves both fields null even when content exists.
		if (!super.isValid() || super.hasError())
			return;
		
		try
		{
			// the content may be either a JSON object or a JSON array
			try
			{
				setJsonObj(new JSONObject(getContent()));
			}
			catch (JSONException e)
			{
				try
				{
					// Example: the body "[1,2]" fails as an object and succeeds as an array, while
					// "ok" fails both.
					setJsonArr(new JSONArray(getContent()));
				} catch (JSONException e1) {
					setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			}
		} catch (Exception e) {
			LMLogUtils.e("Invalid JSON", e);
			setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
		}
	}
	
	/**
	 * Assigns the source's references, so both responses share the same JSONObject or JSONArray
	 * instance.
	 */
	public LMJsonResponse(LMJsonResponse response) {
		super(response);
		if (response != null) {
			setJsonObj(response.getJsonObj());
			setJsonArr(response.getJsonArr());
		}
	}
	
	
	@Override
	public Boolean isValid() {
		return (super.isValid() && (isJsonObject() || isJsonArray()));
	}
	
	public Boolean isJsonObject() {
		return getJsonObj() != null;
	}
	
	public Boolean isJsonArray() {
		return getJsonArr() != null;
	}
	
	public JSONObject getJsonObj() {
		return mJsonObj;
	}

	/**
	 * Private, so the parsed form is set only through the constructors.
	 */
	private void setJsonObj(JSONObject json) {
		this.mJsonObj = json;
	}
	
	public JSONArray getJsonArr() {
		return mJsonArr;
	}

	private void setJsonArr(JSONArray json) {
		this.mJsonArr = json;
	}


	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		obj.put(
				PARAM_KEY_JSON, 
				isJsonObject() ? getJsonObj().toString() : (isJsonArray() ? getJsonArr().toString() : null)
		);
		return obj;
	}
	
}

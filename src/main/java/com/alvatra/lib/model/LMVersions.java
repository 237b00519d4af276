/*
 * Holds two releases read from a JSON object, the minimum supported one under "min" and the newest
 * under "latest", and answers update questions by delegating to them. An update is offered when
 * the device is below the latest code and is compulsory when it is below the minimum code. Each
 * check returns false when its release is absent or lacks a code.
 */
package com.alvatra.lib.model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMVersions extends LMObject
{
	public static final String PARAM_KEY_MIN = "min";

	public static final String PARAM_KEY_LATEST = "latest";

	
	
	protected LMVersion mMinVersion = null;
	protected LMVersion mLatestVersion = null;
	
	public LMVersions(JSONObject jsonObj) throws JSONException
	{
		// Invalid version json, so leave all properties as null
		
		if(jsonObj.has(PARAM_KEY_MIN) && !jsonObj.isNull(PARAM_KEY_MIN))
		{ 
			// getJSONObject throws JSONException if the value under "min" is not a JSON object, so
			// a malformed entry fails the whole constructor; the same holds for "latest" below.
			setMinVersion(new LMVersion(jsonObj.getJSONObject(PARAM_KEY_MIN)));
		}
		
		if(jsonObj.has(PARAM_KEY_LATEST) && !jsonObj.isNull(PARAM_KEY_LATEST))
		{ 
			setLatestVersion(new LMVersion(jsonObj.getJSONObject(PARAM_KEY_LATEST)));
		}
	}
	
	
	public Boolean isValid() 
	{
		return getMinVersion() != null && getMinVersion().isValid() &&
				getLatestVersion() != null && getLatestVersion().isValid();
	}
	
	

	
	public LMVersion getMinVersion()
	{
		return mMinVersion;
	}

	public void setMinVersion(LMVersion minVersion)
	{
		this.mMinVersion = minVersion;
	}

	public LMVersion getLatestVersion()
	{
		return mLatestVersion;
	}

	public void setLatestVersion(LMVersion latestVersion)
	{
		this.mLatestVersion = latestVersion;
	}
	
	
	public Boolean isUpdateAvailable(Integer deviceAppVersion) 
	{
		return getLatestVersion() != null && getLatestVersion().isValid() && getLatestVersion().isUpdateAvailable(deviceAppVersion);
	}
	
	public Boolean isUpdateCompatible(Integer deviceApiLevel)
	{
		return getLatestVersion() != null && getLatestVersion().isValid() && getLatestVersion().isUpdateCompatible(deviceApiLevel);
	}
	
	public Boolean isUpdateCompulsory(Integer deviceAppVersion) 
	{
		// With min code 10 and latest 14, device 12 gets an available but not compulsory update,
		// while device 9 gets a compulsory one.
		return getMinVersion() != null && getMinVersion().isValid() && getMinVersion().isUpdateAvailable(deviceAppVersion);
	}
	
	
	@Override
	public HashMap<String, String> toDict() 
	{
		HashMap<String, String> obj = super.toDict();
		obj.put(PARAM_KEY_MIN, getMinVersion() != null ? getMinVersion().toString() : null);
		obj.put(PARAM_KEY_LATEST, getLatestVersion() != null ? getLatestVersion().toString() : null);
		return obj;
	}


	
}

/*
 * Describes one app release by version code, name and minimum API level, built either from values
 * or from JSON. It compares itself against a device's installed version code and API level to
 * report whether an update exists and whether it can be installed.
 */
package com.alvatra.lib.model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMVersion extends LMObject
{
	public static final String PARAM_KEY_CODE = "code";

	public static final String PARAM_KEY_NAME = "name";

	public static final String PARAM_KEY_MIN_SDK = "min_sdk";

	protected Integer mCode = null;
	protected String mName = null;
	protected Integer mMinSdk = null;
	
	public LMVersion(Integer code, String name, Integer minSdk) 
	{
		setCode(code);
		setName(name);
		setMinSdk(minSdk);
	}

	
	
	public  LMVersion(JSONObject jsonObj) throws JSONException {
		// Invalid version json, so leave all properties as null
		
		if(jsonObj.has(PARAM_KEY_CODE) && !jsonObj.isNull(PARAM_KEY_CODE)) 
		{ 
			// getInt throws JSONException for a value that cannot be read as a number, ending
			// construction.
			setCode(jsonObj.getInt(PARAM_KEY_CODE));
		}
		
		if(jsonObj.has(PARAM_KEY_NAME) && !jsonObj.isNull(PARAM_KEY_NAME) && (jsonObj.get(PARAM_KEY_NAME) instanceof String))
		{ 
			setName(jsonObj.getString(PARAM_KEY_NAME));
		}
		
		if(jsonObj.has(PARAM_KEY_MIN_SDK) && !jsonObj.isNull(PARAM_KEY_MIN_SDK)) 
		{ 
			setMinSdk(jsonObj.getInt(PARAM_KEY_MIN_SDK));
		}
	}
	
	
	public Boolean isValid() 
	{
		return getCode() != null;
	}
	
	


	public Integer getCode()
	{
		return mCode;
	}

	public void setCode(Integer code)
	{
		this.mCode = code;
	}

	public String getName()
	{
		return mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public Integer getMinSdk()
	{
		return mMinSdk;
	}

	public void setMinSdk(Integer minSdk)
	{
		this.mMinSdk = minSdk;
	}

	
	public Boolean isUpdateAvailable(Integer deviceAppVersion) 
	{
		// True only when the device code is below this release's code; device 12 against code 14
		// gives true, 14 against 14 gives false, and any null gives false.
		return deviceAppVersion != null && getCode() != null && deviceAppVersion < getCode();
	}
	
	public Boolean isUpdateCompatible(Integer deviceApiLevel)
	{
		// Compatible when the device API level reaches the minimum, so level 21 with min_sdk 16
		// gives true; a missing code or min_sdk gives false.
		return deviceApiLevel != null && getCode() != null && getMinSdk() != null && deviceApiLevel >= getMinSdk();
	}
	
	
	@Override
	public HashMap<String, String> toDict() 
	{
		HashMap<String, String> obj = super.toDict();
		obj.put(PARAM_KEY_CODE, getCode() != null ? getCode().toString() : null);
		obj.put(PARAM_KEY_NAME, getName());
		obj.put(PARAM_KEY_MIN_SDK, getMinSdk() != null ? getMinSdk().toString() : null);
		return obj;
	}
	
}

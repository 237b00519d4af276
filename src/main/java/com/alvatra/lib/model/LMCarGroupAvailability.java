/*
 * Pairs a car group id with an availability number read from JSON, reading availability only when
 * a car group id is present.
 */
package com.alvatra.lib.model;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMCarGroupAvailability extends LMObject
{
	protected Long mCarGroupId = null;
	protected Integer mAvailability = null;
	
	////////////////////////////////////////////
	/// JSON params
	public static final String PARAM_KEY_CAR_GROUP_ID = "car_group_id";
	public static final String PARAM_KEY_AVAILABILITY = "availability";
	
	public LMCarGroupAvailability(JSONObject jsonObj) throws JSONException
	{
		// getLong and getInt throw JSONException for values that cannot be read as numbers, so a
		// malformed id or availability aborts construction.
		if (jsonObj.has(PARAM_KEY_CAR_GROUP_ID) && !jsonObj.isNull(PARAM_KEY_CAR_GROUP_ID))
		{
			this.setCarGroupId(jsonObj.getLong(PARAM_KEY_CAR_GROUP_ID));
			
			if (jsonObj.has(PARAM_KEY_AVAILABILITY) && !jsonObj.isNull(PARAM_KEY_AVAILABILITY) )
        	{
				this.setAvailability(jsonObj.getInt(PARAM_KEY_AVAILABILITY));
			}
		}
	}
	
	
	/**
	 * An availability of 0 makes the object invalid, as does a missing or zero car group id.
	 */
	public Boolean isValid()
	{
		return (this.getCarGroupId() != null) && (this.getCarGroupId() != 0) && (this.getAvailability() != null) && (this.getAvailability() != 0);
	}
	
	///all variable accessors for protected variables
	
	public Long getCarGroupId()
	{
		return mCarGroupId;
	}
	
	public void setCarGroupId(Long carGroupId)
	{
		mCarGroupId = carGroupId;
	}
	
	public Integer getAvailability()
	{
		return mAvailability;
	}
	
	public void setAvailability(Integer availability)
	{
		mAvailability = availability;
	}
	
	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> toReturn = super.toDict();
		
		toReturn.put(PARAM_KEY_CAR_GROUP_ID, (this.getCarGroupId() != null) ? (this.getCarGroupId().toString()) : null);
		toReturn.put(PARAM_KEY_AVAILABILITY, (this.getAvailability() != null) ? (this.getAvailability().toString()) : null);

		return toReturn;
	}
}

/*
 * Parses a user record from JSON, keeps its id, name parts, picture URL and community id, and
 * flattens them back into a string map through toDict. Every field starts as null and the
 * constructor fills only those present, so callers must check isValid before relying on the data.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * This class represents data about the User.
 *
 */
public class LMUser extends LMObject
{
	public static final String PARAM_KEY_FULL_NAME = "full_name";
	public static final String PARAM_KEY_FIRST_NAME = "first_name";
	public static final String PARAM_KEY_LAST_NAME = "last_name";
	public static final String PARAM_KEY_PIC_URL = "pic_url";
	public static final String PARAM_KEY_COMMUNITY_ID = "community_id";

	
	/**
	 * Boxed types let null mean "absent from the JSON", which both isValid and toDict depend on.
	 */
	protected Long mId = null;
	protected String mFirstName = null;
	protected String mLastName = null;
	protected String mFullName = null;
	protected String mPicUrl = null;
	protected Long mCommunityId = null;
	
	public  LMUser(JSONObject jsonObj) throws JSONException {
		// Invalid user json, so leave all properties as null
		if(jsonObj.has("id") && !jsonObj.isNull("id")) { 
			setId(jsonObj.getLong("id"));
			
			// The instanceof check skips non-string values such as numbers, leaving the name null
			// instead of converting them to text.
			if(jsonObj.has(PARAM_KEY_FULL_NAME) && !jsonObj.isNull(PARAM_KEY_FULL_NAME) && (jsonObj.get(PARAM_KEY_FULL_NAME) instanceof String))
			{ 
				setFullName(jsonObj.getString(PARAM_KEY_FULL_NAME));
			}
			
			if(jsonObj.has(PARAM_KEY_FIRST_NAME) && !jsonObj.isNull(PARAM_KEY_FIRST_NAME) && (jsonObj.get(PARAM_KEY_FIRST_NAME) instanceof String))
			{ 
				setFirstName(jsonObj.getString(PARAM_KEY_FIRST_NAME));
			}
			
			
			if(jsonObj.has(PARAM_KEY_LAST_NAME) && !jsonObj.isNull(PARAM_KEY_LAST_NAME) && (jsonObj.get(PARAM_KEY_LAST_NAME) instanceof String))
			{ 
				setLastName(jsonObj.getString(PARAM_KEY_LAST_NAME));
			}
			
			if(jsonObj.has(PARAM_KEY_PIC_URL) && !jsonObj.isNull(PARAM_KEY_PIC_URL) && (jsonObj.get(PARAM_KEY_PIC_URL) instanceof String))
			{ 
				setPicUrl(jsonObj.getString(PARAM_KEY_PIC_URL));
			}
			
			// Unlike the string fields there is no type check here, so getLong throws
			// JSONException out of the constructor if the value cannot be read as a number.
			if(jsonObj.has(PARAM_KEY_COMMUNITY_ID) && !jsonObj.isNull(PARAM_KEY_COMMUNITY_ID)) 
			{ 
				setCommunityId(jsonObj.getLong(PARAM_KEY_COMMUNITY_ID));
			}
		}
	}
	
	
	
	
	public Boolean isValid() 
	{
		// Valid only when the id is set and non-zero and the full name is non-empty; first and
		// last names, picture and community are optional, and id 0 with a full name is still
		// invalid.
		return (
				(getId() != null) &&
				(getId() != 0) &&
				!TextUtils.isEmpty(getFullName())
		);
	}
	
	
	
	
	

	public Long getId()
	{
		return mId;
	}

	public void setId(Long id)
	{
		this.mId = id;
	}

	public String getFirstName()
	{
		return mFirstName;
	}

	public void setFirstName(String firstName)
	{
		this.mFirstName = firstName;
	}

	public String getLastName()
	{
		return mLastName;
	}

	public void setLastName(String lastName)
	{
		this.mLastName = lastName;
	}

	public String getFullName()
	{
		return mFullName;
	}

	public void setFullName(String fullName)
	{
		this.mFullName = fullName;
	}

	public String getPicUrl()
	{
		return mPicUrl;
	}

	public void setPicUrl(String picUrl)
	{
		this.mPicUrl = picUrl;
	}

	public Long getCommunityId()
	{
		return mCommunityId;
	}

	public void setCommunityId(Long communityId)
	{
		this.mCommunityId = communityId;
	}
	
	@Override
	public HashMap<String, String> toDict() 
	{
		HashMap<String, String> obj = super.toDict();
		// Numeric fields become strings and unset values are stored as null entries, so the map
		// holds all six keys even when they are empty.
		obj.put("id", getId() != null ? getId().toString() : null);
		obj.put(PARAM_KEY_FULL_NAME, getFullName());
		obj.put(PARAM_KEY_FIRST_NAME, getFirstName());
		obj.put(PARAM_KEY_LAST_NAME, getLastName());
		obj.put(PARAM_KEY_PIC_URL, getPicUrl());
		obj.put(PARAM_KEY_COMMUNITY_ID, getCommunityId() != null ? getCommunityId().toString() : null);
		return obj;
	}
	
}

/*
 * Describes a group of cars parsed from JSON, keeping the original JSON object alongside the
 * extracted id, grouping strategy, name, picture URL and, for model-based groups, an
 * LMCarFeatures. Every field other than the stored JSON is read only when an id is present.
 * isValid and toDict work from the extracted fields.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMCarGroup extends LMObject
{
	public enum CarGroupStrategyType
	{
		UNKNOWN
		, BY_MODEL
	}
	
	protected JSONObject mJson;
	protected Long mId = null;
	protected CarGroupStrategyType mGroupStrategy = CarGroupStrategyType.UNKNOWN;
	protected String mName = null;
	protected String mPicUrl = null;
	protected LMCarFeatures mFeatures = null;
	
	////////////////////////////////////////////
	/// JSON params
	public static final String PARAM_KEY_GROUP_STRATEGY = "group_strategy";
	public static final String PARAM_KEY_NAME = "name";
	public static final String PARAM_KEY_PIC_URL = "pic_url";
	public static final String PARAM_KEY_FEATURES = "features";
	
	public LMCarGroup(JSONObject jsonObj) throws JSONException
	{
		// Stored before any checks, so even a JSON object without an id is retained.
		this.setJson(jsonObj);
		
		if (jsonObj.has("id") && !jsonObj.isNull("id"))
		{
			// getLong throws JSONException when the id cannot be read as a number, which aborts
			// construction.
			this.setId(jsonObj.getLong("id"));
			
			if (jsonObj.has(PARAM_KEY_GROUP_STRATEGY) && !jsonObj.isNull(PARAM_KEY_GROUP_STRATEGY) && (jsonObj.get(PARAM_KEY_GROUP_STRATEGY) instanceof String))
        	{
				String strGroupStrategy = jsonObj.getString(PARAM_KEY_GROUP_STRATEGY);
				if (CarGroupStrategyType.BY_MODEL.toString().equals(strGroupStrategy))
				{
					this.setGroupStrategy(CarGroupStrategyType.BY_MODEL);
				}
			}
			if (jsonObj.has(PARAM_KEY_NAME) && !jsonObj.isNull(PARAM_KEY_NAME) && (jsonObj.get(PARAM_KEY_NAME) instanceof String))
        	{
				this.setName(jsonObj.getString(PARAM_KEY_NAME));
			}
			if (jsonObj.has(PARAM_KEY_PIC_URL) && !jsonObj.isNull(PARAM_KEY_PIC_URL) && (jsonObj.get(PARAM_KEY_PIC_URL) instanceof String))
        	{
				this.setPicUrl(jsonObj.getString(PARAM_KEY_PIC_URL));
			}
			// Relies on the strategy having been parsed above: features are built only for
			// BY_MODEL groups, so a features object on any other group is ignored.
			if ((this.getGroupStrategyType() == CarGroupStrategyType.BY_MODEL) && jsonObj.has(PARAM_KEY_FEATURES) && !jsonObj.isNull(PARAM_KEY_FEATURES) && (jsonObj.get(PARAM_KEY_FEATURES) instanceof JSONObject))
        	{
				this.setFeatures(new LMCarFeatures(jsonObj.getJSONObject(PARAM_KEY_FEATURES)));
			}
			
			
		}
	}
	
	
	/**
	 * Requires a non-null, non-zero id and a non-empty name; an id of 0 counts as missing.
	 */
	public Boolean isValid()
	{
		return (this.getId() != null) && (this.getId() != 0) && !TextUtils.isEmpty(this.getName());
	}
	
	///all variable accessors for protected variables
	
	public JSONObject getJson()
	{
		return mJson;
	}
	
	public void setJson(JSONObject json)
	{
		mJson = json;
	}

	public Long getId()
	{
		return mId;
	}
	
	public void setId(Long id)
	{
		mId = id;
	}
	
	public CarGroupStrategyType getGroupStrategyType()
	{
		return mGroupStrategy;
	}
	
	public void setGroupStrategy(CarGroupStrategyType groupStrategy)
	{
		mGroupStrategy = groupStrategy;
	}
	
	public String getName()
	{
		return mName;
	}
	
	public void setName(String name)
	{
		mName = name;
	}
	
	public String getPicUrl()
	{
		return mPicUrl;
	}
	
	public void setPicUrl(String picUrl)
	{
		mPicUrl = picUrl;
	}
	
	public LMCarFeatures getFeatures()
	{
		return mFeatures;
	}
	
	public void setFeatures(LMCarFeatures features)
	{
		mFeatures = features;
	}
	
	/**
	 * The features entry holds the LMCarFeatures object's toString text, not the map from its own
	 * toDict.
	 */
	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> toReturn = super.toDict();
		
		toReturn.put("id", (this.getId() != null) ? (this.getId().toString()) : null);
		toReturn.put(PARAM_KEY_GROUP_STRATEGY, (this.getGroupStrategyType() != null) ? (this.getGroupStrategyType().toString()) : null);
		toReturn.put(PARAM_KEY_NAME, this.getName());
		toReturn.put(PARAM_KEY_PIC_URL, this.getPicUrl());
		toReturn.put(PARAM_KEY_FEATURES, (this.getFeatures() != null) ? (this.getFeatures().toString()) : null);

		return toReturn;
	}
}

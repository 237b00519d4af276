/*
 * Models a car read from JSON and makes it Parcelable by writing back only the source JSON.
 * initWithJson, shared by the JSON and parcel constructors, stores the JSONObject. When an id is
 * present, it also copies the name, model, picture link, plate, nested features, brain id, active
 * flag and retrofit date. The retrofit setter also parses a Calendar through LMDateUtils. toDict
 * puts the raw values into the parent's map, and a parcel round trip reparses the stored JSON, so
 * changes made with setters after construction are dropped.
 */
package com.alvatra.lib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvatra.lib.utils.LMDateUtils;
import com.alvatra.lib.utils.LMLogUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class LMCar extends LMObject implements Parcelable {
  // Car parameter keys from API
	public static final String PARAM_KEY_NAME = "name";
	public static final String PARAM_KEY_MODEL = "model";	
	public static final String PARAM_KEY_PIC_URL = "pic_url";
	public static final String PARAM_KEY_PLATE = "plate";	
	public static final String PARAM_KEY_FEATURES = "features";
	public static final String PARAM_KEY_BRAIN_ID = "brain_id";
	public static final String PARAM_KEY_ACTIVE = "active";
	public static final String PARAM_KEY_RETROFITTED_DATE = "retrofitted_date";

	protected Long mId = null;
	protected String mName = null;
	protected String mModel = null;
	protected String mPicUrl = null;
	protected String mPlate = null;
	/**
	 * Built from the nested "features" object; null when that key is absent or is not an object.
	 */
	protected LMCarFeatures mFeatures = null;
	protected Long mBrainId = null;
	protected String mRetrofittedOn = null;
	
	/**
	 * Stays null when "active" is missing, so isActive can return null.
	 */
	protected Boolean mIsActive = null;
	/**
	 * Parsed from mRetrofittedOn by setRetrofittedOn; null for empty or unparseable text.
	 */
	protected Calendar mDateRetrofittedOn = null;
	protected JSONObject mJson;

	/**
	 * Reads one string. With no data left, or a null or empty string, the fields keep their
	 * defaults and mJson stays null. Invalid JSON throws JSONException.
	 */
	public LMCar(Parcel source) throws JSONException {
		if (source.dataAvail() > 0) {
			String strJson = source.readString();
			if (!TextUtils.isEmpty(strJson)) {
				initWithJson(new JSONObject(strJson));
			}
		}
	}

	public LMCar(JSONObject jsonObj) throws JSONException {
		initWithJson(jsonObj);
	}

	protected void initWithJson(JSONObject jsonObj) throws JSONException {
		// Stored before the id check, so writeToParcel can reproduce the input even when no id was
		// read.
		setJson(jsonObj);
		if (jsonObj.has("id") && !jsonObj.isNull("id")) {
			setId(jsonObj.getLong("id"));
			if (jsonObj.has(PARAM_KEY_NAME) && !jsonObj.isNull(PARAM_KEY_NAME) && (jsonObj.get(PARAM_KEY_NAME) instanceof String)) {
				setName(jsonObj.getString(PARAM_KEY_NAME));
			}
			if (jsonObj.has(PARAM_KEY_MODEL) && !jsonObj.isNull(PARAM_KEY_MODEL) && (jsonObj.get(PARAM_KEY_MODEL) instanceof String)) {
				setModel(jsonObj.getString(PARAM_KEY_MODEL));
			}
			if (jsonObj.has(PARAM_KEY_PIC_URL) && !jsonObj.isNull(PARAM_KEY_PIC_URL) && (jsonObj.get(PARAM_KEY_PIC_URL) instanceof String)) {
				setPicUrl(jsonObj.getString(PARAM_KEY_PIC_URL));
			}
			if (jsonObj.has(PARAM_KEY_PLATE) && !jsonObj.isNull(PARAM_KEY_PLATE) && (jsonObj.get(PARAM_KEY_PLATE) instanceof String)) {
				setPlate(jsonObj.getString(PARAM_KEY_PLATE));
			}
			// Only a JSON object is accepted here. Any JSONException from the LMCarFeatures
			// constructor aborts building this car.
			if (jsonObj.has(PARAM_KEY_FEATURES) && !jsonObj.isNull(PARAM_KEY_FEATURES) && (jsonObj.get(PARAM_KEY_FEATURES) instanceof JSONObject)) {
				setFeatures(new LMCarFeatures(jsonObj.getJSONObject(PARAM_KEY_FEATURES)));
			}
			if (jsonObj.has(PARAM_KEY_BRAIN_ID) && !jsonObj.isNull(PARAM_KEY_BRAIN_ID)) {
				setBrainId(jsonObj.getLong(PARAM_KEY_BRAIN_ID));
			}
			// getBoolean reads a boolean or a "true"/"false" string; any other value throws
			// JSONException.
			if (jsonObj.has(PARAM_KEY_ACTIVE) && !jsonObj.isNull(PARAM_KEY_ACTIVE)) {
				setIsActive(jsonObj.getBoolean(PARAM_KEY_ACTIVE));
			}
			
			// Goes through setRetrofittedOn so the Calendar is parsed along with the string.
			if (jsonObj.has(PARAM_KEY_RETROFITTED_DATE) && !jsonObj.isNull(PARAM_KEY_RETROFITTED_DATE) && (jsonObj.get(PARAM_KEY_RETROFITTED_DATE) instanceof String)) {
				setRetrofittedOn(jsonObj.getString(PARAM_KEY_RETROFITTED_DATE));
			}


		}

	}

	/**
	 * Needs a non-zero id and a non-empty name; for example, id 3 with name "" is invalid.
	 */
	public Boolean isValid() {
		return (getId() != null) && (getId().longValue() != 0) && (!TextUtils.isEmpty(getName()));
	}
	
	public JSONObject getJson() {
		return mJson;
	}

	public void setJson(JSONObject json) {
		this.mJson = json;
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

	public String getModel() {
		return mModel;
	}

	public void setModel(String model) {
		this.mModel = model;
	}

	public String getPicUrl() {
		return mPicUrl;
	}

	public void setPicUrl(String picUrl) {
		this.mPicUrl = picUrl;
	}

	public String getPlate() {
		return mPlate;
	}

	public void setPlate(String plate) {
		this.mPlate = plate;
	}

	public LMCarFeatures getFeatures() {
		return mFeatures;
	}

	public void setFeatures(LMCarFeatures features) {
		this.mFeatures = features;
	}

	public Long getBrainId() {
		return mBrainId;
	}

	public void setBrainId(Long brainId) {
		this.mBrainId = brainId;
	}	
	
	public Boolean isActive() {
		return mIsActive;
	}
	
	public void setIsActive(Boolean isActive) {
		this.mIsActive = isActive;
	}
	
	public String getRetrofittedOn() {
		return mRetrofittedOn;
	}
	
	/**
	 * Stores the text, then sets the Calendar. Null or empty text clears it, and a parse failure
	 * is logged and also clears it, so the Calendar never keeps a value from earlier text.
	 */
	public void setRetrofittedOn(String retrofittedOn) {
		this.mRetrofittedOn = retrofittedOn;
		if (! TextUtils.isEmpty(retrofittedOn)) {
			try {
				setDateRetrofittedOn(LMDateUtils.getDateFromSQLDateTime(retrofittedOn));
			} catch (ParseException parseExc) {
				LMLogUtils.e("Unable to parse retrofitted_date", parseExc);
				setDateRetrofittedOn(null);
			}
		} else {
			setDateRetrofittedOn(null);
		}				
	}
	
	public Calendar getDateRetrofittedOn() {
		return mDateRetrofittedOn;
	}
	
	/**
	 * Sets only the Calendar, so a direct call leaves mRetrofittedOn, and toDict's output,
	 * unchanged.
	 */
	public void setDateRetrofittedOn(Calendar dateRetrofittedOn) {
		this.mDateRetrofittedOn = dateRetrofittedOn;
	}
	
	/**
	 * Null values become null entries. Features contribute their toString text, and the retrofit
	 * key carries the raw string, not the Calendar.
	 */
	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		
		obj.put("id", (getId() != null) ? getId().toString() : null);
		obj.put(PARAM_KEY_NAME, getName());
		obj.put(PARAM_KEY_MODEL, getModel());		
		obj.put(PARAM_KEY_PIC_URL, getPicUrl());
		obj.put(PARAM_KEY_PLATE, getPlate());
		obj.put(PARAM_KEY_FEATURES, (getFeatures() != null) ?  getFeatures().toString() : null);
		obj.put(PARAM_KEY_BRAIN_ID, (getBrainId() != null) ? getBrainId().toString() : null);
		obj.put(PARAM_KEY_ACTIVE, (isActive() != null) ? isActive().toString() : null);
		obj.put(PARAM_KEY_RETROFITTED_DATE, getRetrofittedOn());

		return obj;
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Only the stored JSON is written, so values changed through setters after construction are
	 * lost across the parcel.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString((getJson() != null) ?  getJson().toString() : null);
	}

	public static final Parcelable.Creator<LMCar> CREATOR = new Parcelable.Creator<LMCar>() {
		// Returns null rather than throwing when the parcel holds invalid JSON, so callers must
		// handle a null result.
		public LMCar createFromParcel(Parcel source) {
			LMCar car = null;
			try {
				car = new LMCar(source);
			} catch (JSONException jsonExc) {
				LMLogUtils.e("Error parsing car", jsonExc);
			}
			return car;
		}

		public LMCar[] newArray(int size) {
			return new LMCar[size];
		}
	};

}

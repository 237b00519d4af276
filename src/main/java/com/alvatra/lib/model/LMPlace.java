/*
 * Represents a named map location. LMPosition supplies the coordinate, and this class adds an
 * optional id, a name and an address, set from JSON or through the two direct constructors. toDict
 * extends the position's map with these three keys.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMPlace extends LMPosition {

	public static final String PARAM_KEY_NAME = "name";
	public static final String PARAM_KEY_ADDRESS = "address";

	protected Long mId = null;
	protected String mName = null;
	protected String mAddress = null;

	public LMPlace(double latitude, double longitude, String name) {
		super(latitude, longitude);
		setName(name);
	}

	public LMPlace(double latitude, double longitude, String name, String address) {
		super(latitude, longitude);
		setName(name);
		setAddress(address);
	}

	public LMPlace(JSONObject jsonObj) throws JSONException {
		super(jsonObj);

		// Unlike LMLegacyUser and LMRide, the name and address are read whether or not an id is
		// present.
		if (jsonObj.has("id")) {
			if (!jsonObj.isNull("id")) {
				setId(jsonObj.getLong("id"));
			}
		}

		if (jsonObj.has(PARAM_KEY_NAME)) {
			if (!jsonObj.isNull(PARAM_KEY_NAME)) {
				if (jsonObj.get(PARAM_KEY_NAME) instanceof String) {
					setName(jsonObj.getString(PARAM_KEY_NAME));
				}
			}
		}

		if (jsonObj.has(PARAM_KEY_ADDRESS)) {
			if (!jsonObj.isNull(PARAM_KEY_ADDRESS)) {
				if (jsonObj.get(PARAM_KEY_ADDRESS) instanceof String) {
					setAddress(jsonObj.getString(PARAM_KEY_ADDRESS));
				}
			}
		}

	}

	@Override
	public Boolean isValid() {
		// A place needs both a coordinate and a non-empty name; the id and address are optional.
		return ((super.isValid()) && (!TextUtils.isEmpty(getName())));
	}

	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		mId = id;
	}

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getAddress() {
		return mAddress;
	}

	public void setAddress(String address) {
		mAddress = address;
	}

	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		// A null id is stored as a null entry.
		obj.put("id", (getId() != null) ? getId().toString() : null);
		obj.put(PARAM_KEY_NAME, getName());
		obj.put(PARAM_KEY_ADDRESS, getAddress());
		return obj;
	}

}

/*
 * Holds one optional latitude and longitude pair as a LatLng. It can be set from JSON, from two
 * doubles or from a LatLng, and is written to a string map under "lat" and "lon".
 */
package com.alvatra.lib.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMPosition extends LMObject {

	public static final String PARAM_KEY_LATITUDE = "lat";
	public static final String PARAM_KEY_LONGITUDE = "lon";

	protected LatLng mCoordinate = null;

	public LMPosition() {
	}

	public LMPosition(double latitude, double longitude) {
		super();
		setCoordinate(latitude, longitude);
	}

	public LMPosition(JSONObject jsonObj) throws JSONException {
		super();

		if (jsonObj.has(PARAM_KEY_LATITUDE)) {
			// Both keys must hold Double values, or the coordinate stays null. A whole-number JSON
			// value such as 45 is parsed by org.json as an integer type, so it does not pass this
			// check.
			if ((!jsonObj.isNull(PARAM_KEY_LATITUDE))
					&& (jsonObj.get(PARAM_KEY_LATITUDE) instanceof Double)
					&& (jsonObj.has(PARAM_KEY_LONGITUDE))
					&& (!jsonObj.isNull(PARAM_KEY_LONGITUDE))
					&& (jsonObj.get(PARAM_KEY_LONGITUDE) instanceof Double)) {
				setCoordinate(jsonObj.getDouble(PARAM_KEY_LATITUDE), jsonObj.getDouble(PARAM_KEY_LONGITUDE));
			}
		}

	}

	public LatLng getCoordinate() {
		return mCoordinate;
	}

	public void setCoordinate(LatLng coordinate) {
		mCoordinate = coordinate;
	}

	public void setCoordinate(double latitude, double longitude) {
		mCoordinate = new LatLng(latitude, longitude);
	}

	public Boolean isValid() {
		return
				((getCoordinate() != null)
				);
	}

	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		if (getCoordinate() != null) {
			// Values are written with Double.toString, so 48.5 becomes "48.5". With no coordinate,
			// both keys map to null.
			obj.put(PARAM_KEY_LATITUDE, Double.toString(getCoordinate().latitude));
			obj.put(PARAM_KEY_LONGITUDE, Double.toString(getCoordinate().longitude));
		} else {
			obj.put(PARAM_KEY_LATITUDE, null);
			obj.put(PARAM_KEY_LONGITUDE, null);
		}
		return obj;
	}

}

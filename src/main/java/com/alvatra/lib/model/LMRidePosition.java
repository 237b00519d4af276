/*
 * A position sample from a ride. LMPosition supplies the coordinate, and this class adds the
 * recording time, kept both as raw text and as a Calendar that setRecorded parses with
 * LMDateUtils. isValid is inherited, so only the coordinate is checked.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import com.alvatra.lib.utils.LMDateUtils;
import com.alvatra.lib.utils.LMLogUtils;

import java.text.ParseException;
import java.util.Calendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMRidePosition extends LMPosition {

	public static final String PARAM_KEY_RECORDED = "recorded";

	protected String mRecorded = null;
	protected Calendar mDateRecorded = null;

	public LMRidePosition(JSONObject jsonObj) throws JSONException {
		super(jsonObj);

		if (jsonObj.has(PARAM_KEY_RECORDED)) {
			if (!jsonObj.isNull(PARAM_KEY_RECORDED)) {
				// Unlike in LMRide, the literal text "null" is not filtered out here. Any string
				// value goes to setRecorded.
				if (jsonObj.get(PARAM_KEY_RECORDED) instanceof String) {
					setRecorded(jsonObj.getString(PARAM_KEY_RECORDED));
				}
			}
		}

	}

	public String getRecorded() {
		return mRecorded;
	}

	public void setRecorded(String recorded) {
		mRecorded = recorded;

		// Empty text or a ParseException leaves mDateRecorded null while mRecorded keeps the text.
		if (!TextUtils.isEmpty(recorded)) {
			try {
				setDateRecorded(LMDateUtils.getDateFromSQLDateTime(recorded));
			} catch (ParseException e) {
				LMLogUtils.e("Unable to parse recorded", e);
				setDateRecorded(null);
			}
		} else {
			setDateRecorded(null);
		}
	}

	public Calendar getDateRecorded() {
		return mDateRecorded;
	}

	public void setDateRecorded(Calendar pDateRecorded) {
		mDateRecorded = pDateRecorded;
	}

	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		obj.put(PARAM_KEY_RECORDED, getRecorded());
		return obj;
	}

}

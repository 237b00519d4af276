/*
 * Models a ride parsed from JSON: an id, optional hotspot and car ids, and four local timestamps
 * for the start and end of the booking and of the ride. Each timestamp is kept twice, as the raw
 * server text and as a Calendar that the matching string setter parses with LMDateUtils. Calling
 * the string setters keeps both forms in step. toDict sends the raw text, not the Calendars. As
 * with LMLegacyUser, nothing is parsed unless a non-null "id" is present.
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

public class LMRide extends LMObject {

	public static final String PARAM_KEY_HOTSPOT_ID = "hotspot_id";
	public static final String PARAM_KEY_CAR_ID = "car_id";
	public static final String PARAM_KEY_LOCAL_BOOKING_BEGIN = "local_booking_begin";
	public static final String PARAM_KEY_LOCAL_BOOKING_END = "local_booking_end";
	public static final String PARAM_KEY_LOCAL_RIDE_BEGIN = "local_ride_begin";
	public static final String PARAM_KEY_LOCAL_RIDE_END = "local_ride_end";

	protected Long mId = null;
	protected Long mHotspotId = null;
	protected Long mCarId = null;
	/**
	 * Raw timestamp texts as received; these, not the Calendar fields, are what toDict writes out.
	 */
	protected String mLocalBookingBegin = null;
	protected String mLocalBookingEnd = null;
	protected String mLocalRideBegin = null;
	protected String mLocalRideEnd = null;

	/**
	 * Parsed forms of the four texts above; each is null when its text is absent, empty or not
	 * parseable.
	 */
	protected Calendar mDateLocalBookingBegin = null;
	protected Calendar mDateLocalBookingEnd = null;
	protected Calendar mDateLocalRideBegin = null;
	protected Calendar mDateLocalRideEnd = null;

	public LMRide(JSONObject jsonObj) throws JSONException {
		// With a missing or null id, the constructor returns with every field null, so isValid is
		// false.
		if (jsonObj.has("id")) {
			if (!jsonObj.isNull("id")) {
				setId(jsonObj.getLong("id"));

				if (jsonObj.has(PARAM_KEY_HOTSPOT_ID)) {
					if (!jsonObj.isNull(PARAM_KEY_HOTSPOT_ID)) {
						// getLong throws JSONException if the value is not numeric, which aborts
						// construction.
						setHotspotId(jsonObj.getLong(PARAM_KEY_HOTSPOT_ID));
					}
				}

				if (jsonObj.has(PARAM_KEY_CAR_ID)) {
					if (!jsonObj.isNull(PARAM_KEY_CAR_ID)) {
						setCarId(jsonObj.getLong(PARAM_KEY_CAR_ID));
					}
				}

				if (jsonObj.has(PARAM_KEY_LOCAL_BOOKING_BEGIN)) {
					if (!jsonObj.isNull(PARAM_KEY_LOCAL_BOOKING_BEGIN)) {
						if (jsonObj.get(PARAM_KEY_LOCAL_BOOKING_BEGIN) instanceof String) {
							String value = jsonObj.getString(PARAM_KEY_LOCAL_BOOKING_BEGIN);
							// Both an empty string and the literal text "null" are treated as
							// absent. The field and its Calendar then stay null instead of being
							// handed to the date parser.
							if ((!TextUtils.isEmpty(value)) && (!value.equals("null"))) {
								setLocalBookingBegin(jsonObj.getString(PARAM_KEY_LOCAL_BOOKING_BEGIN));
							}
						}
					}
				}

				if (jsonObj.has(PARAM_KEY_LOCAL_BOOKING_END)) {
					if (!jsonObj.isNull(PARAM_KEY_LOCAL_BOOKING_END)) {
						if (jsonObj.get(PARAM_KEY_LOCAL_BOOKING_END) instanceof String) {
							String value = jsonObj.getString(PARAM_KEY_LOCAL_BOOKING_END);
							if ((!TextUtils.isEmpty(value)) && (!value.equals("null"))) {
								setLocalBookingEnd(jsonObj.getString(PARAM_KEY_LOCAL_BOOKING_END));
							}
						}
					}
				}

				if (jsonObj.has(PARAM_KEY_LOCAL_RIDE_BEGIN)) {
					if (!jsonObj.isNull(PARAM_KEY_LOCAL_RIDE_BEGIN)) {
						if (jsonObj.get(PARAM_KEY_LOCAL_RIDE_BEGIN) instanceof String) {
							String value = jsonObj.getString(PARAM_KEY_LOCAL_RIDE_BEGIN);
							if ((!TextUtils.isEmpty(value)) && (!value.equals("null"))) {
								setLocalRideBegin(jsonObj.getString(PARAM_KEY_LOCAL_RIDE_BEGIN));
							}
						}
					}
				}

				if (jsonObj.has(PARAM_KEY_LOCAL_RIDE_END)) {
					if (!jsonObj.isNull(PARAM_KEY_LOCAL_RIDE_END)) {
						if (jsonObj.get(PARAM_KEY_LOCAL_RIDE_END) instanceof String) {
							String value = jsonObj.getString(PARAM_KEY_LOCAL_RIDE_END);
							if ((!TextUtils.isEmpty(value)) && (!value.equals("null"))) {
								setLocalRideEnd(jsonObj.getString(PARAM_KEY_LOCAL_RIDE_END));
							}
						}
					}
				}


			}
		}
	}

	public Boolean isValid() {
		// A ride needs a non-zero id and a non-zero car id; the hotspot and all four timestamps
		// are optional.
		return
				((getId() != null) && (getId() != 0)
						&& (getCarId() != null) && (getCarId() != 0)
				);
	}

	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		mId = id;
	}

	public Long getHotspotId() {
		return mHotspotId;
	}

	public void setHotspotId(Long hotspotId) {
		mHotspotId = hotspotId;
	}

	public Long getCarId() {
		return mCarId;
	}

	public void setCarId(Long carId) {
		mCarId = carId;
	}

	public String getLocalBookingBegin() {
		return mLocalBookingBegin;
	}

	public void setLocalBookingBegin(String localBookingBegin) {
		// The raw text is stored before parsing, so it is kept even when parsing fails.
		mLocalBookingBegin = localBookingBegin;

		// On a parse failure the error is logged and the Calendar is cleared rather than keeping
		// an earlier value. getLocalBookingBegin can then return text while
		// getDateLocalBookingBegin returns null.
		if (!TextUtils.isEmpty(localBookingBegin)) {
			try {
				setDateLocalBookingBegin(LMDateUtils.getDateFromSQLDateTime(localBookingBegin));
			} catch (ParseException e) {
				LMLogUtils.e("Unable to parse localBookingBegin", e);
				setDateLocalBookingBegin(null);
			}
		} else {
			setDateLocalBookingBegin(null);
		}
	}

	public String getLocalBookingEnd() {
		return mLocalBookingEnd;
	}

	public void setLocalBookingEnd(String localBookingEnd) {
		mLocalBookingEnd = localBookingEnd;

		// Same pattern as setLocalBookingBegin: empty input or a ParseException leaves the
		// Calendar null while the text is kept.
		if (!TextUtils.isEmpty(localBookingEnd)) {
			try {
				setDateLocalBookingEnd(LMDateUtils.getDateFromSQLDateTime(localBookingEnd));
			} catch (ParseException e) {
				LMLogUtils.e("Unable to parse localBookingEnd", e);
				setDateLocalBookingEnd(null);
			}
		} else {
			setDateLocalBookingEnd(null);
		}
	}

	public String getLocalRideBegin() {
		return mLocalRideBegin;
	}

	public void setLocalRideBegin(String localRideBegin) {
		mLocalRideBegin = localRideBegin;

		// Same pattern as setLocalBookingBegin, for the ride start.
		if (!TextUtils.isEmpty(localRideBegin)) {
			try {
				setDateLocalRideBegin(LMDateUtils.getDateFromSQLDateTime(localRideBegin));
			} catch (ParseException e) {
				LMLogUtils.e("Unable to parse localRideBegin", e);
				setDateLocalRideBegin(null);
			}
		} else {
			setDateLocalRideBegin(null);
		}
	}

	public String getLocalRideEnd() {
		return mLocalRideEnd;
	}

	public void setLocalRideEnd(String localRideEnd) {
		mLocalRideEnd = localRideEnd;

		// Same pattern as setLocalBookingBegin, for the ride end.
		if (!TextUtils.isEmpty(localRideEnd)) {
			try {
				setDateLocalRideEnd(LMDateUtils.getDateFromSQLDateTime(localRideEnd));
			} catch (ParseException e) {
				LMLogUtils.e("Unable to parse localRideEnd", e);
				setDateLocalRideEnd(null);
			}
		} else {
			setDateLocalRideEnd(null);
		}
	}

	public Calendar getDateLocalBookingBegin() {
		return mDateLocalBookingBegin;
	}

	/**
	 * Sets the Calendar directly without touching mLocalBookingBegin, so toDict keeps sending the
	 * old text. The other three Calendar setters behave the same way.
	 */
	public void setDateLocalBookingBegin(Calendar dateLocalBookingBegin) {
		mDateLocalBookingBegin = dateLocalBookingBegin;
	}

	public Calendar getDateLocalBookingEnd() {
		return mDateLocalBookingEnd;
	}

	public void setDateLocalBookingEnd(Calendar dateLocalBookingEnd) {
		mDateLocalBookingEnd = dateLocalBookingEnd;
	}

	public Calendar getDateLocalRideBegin() {
		return mDateLocalRideBegin;
	}

	public void setDateLocalRideBegin(Calendar dateLocalRideBegin) {
		mDateLocalRideBegin = dateLocalRideBegin;
	}

	public Calendar getDateLocalRideEnd() {
		return mDateLocalRideEnd;
	}

	public void setDateLocalRideEnd(Calendar dateLocalRideEnd) {
		mDateLocalRideEnd = dateLocalRideEnd;
	}

	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		// Ids are sent as decimal text, so 42 becomes "42", and absent values become null entries.
		obj.put("id", (getId() != null) ? getId().toString() : null);
		obj.put(PARAM_KEY_HOTSPOT_ID, (getHotspotId() != null) ? getHotspotId().toString() : null);
		obj.put(PARAM_KEY_CAR_ID, (getCarId() != null) ? getCarId().toString() : null);
		obj.put(PARAM_KEY_LOCAL_BOOKING_BEGIN, getLocalBookingBegin());
		obj.put(PARAM_KEY_LOCAL_BOOKING_END, getLocalBookingEnd());
		obj.put(PARAM_KEY_LOCAL_RIDE_BEGIN, getLocalRideBegin());
		obj.put(PARAM_KEY_LOCAL_RIDE_END, getLocalRideEnd());
		return obj;
	}
}

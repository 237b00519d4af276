/*
 * Models a booking read from a JSON object. The constructor reads the id and only then, when the
 * id is present and non-null, copies the type, the status, the three related ids and the four
 * local time strings through the setters. Each time-string setter also parses its text through
 * LMDateUtils into a matching Calendar field, so the string and Calendar stay paired as long as
 * callers use the string setters. toDict puts the raw values, not the Calendars, into a string map
 * on top of the parent's map.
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

@SuppressWarnings("unused")
public class LMBooking extends LMObject {
	
	/**
	 * Matched by enum name against the JSON "status" string; UNKNOWN is the default and stays for
	 * missing or unmatched text.
	 */
	public static enum BookingStatus {
		UNKNOWN, CANCELLED, MISSED, COMPLETED, ONGOING, UPCOMING
	}
	
	/**
	 * Matched by enum name against "type". Only SOFT and HARD can be set from JSON, so UNKNOWN
	 * marks absent or unrecognised input.
	 */
	public static enum BookingType {
		UNKNOWN, SOFT, HARD
	}
	
	public static final String PARAM_KEY_TYPE = "type";
	public static final String PARAM_KEY_STATUS = "status";
	public static final String PARAM_KEY_HOTSPOT_ID = "hotspot_id";
	public static final String PARAM_KEY_CAR_ID = "car_id";
	public static final String PARAM_KEY_CAR_GROUP_ID = "car_group_id";
	public static final String PARAM_KEY_LOCAL_BOOKING_BEGIN = "local_booking_begin";
	public static final String PARAM_KEY_LOCAL_BOOKING_END = "local_booking_end";
	public static final String PARAM_KEY_LOCAL_RIDE_BEGIN = "local_ride_begin";
	public static final String PARAM_KEY_LOCAL_RIDE_END = "local_ride_end";
	
	/**
	 * Boxed ids stay null when the JSON omits the key or holds null, so absent can be told apart
	 * from zero.
	 */
	protected Long mId = null;
	protected BookingType mType = BookingType.UNKNOWN;
	protected BookingStatus mStatus = BookingStatus.UNKNOWN;
	protected Long mHotspotId = null;
	protected Long mCarId = null;
	protected Long mCarGroupId = null;
	/**
	 * Raw time strings as received; each has a parsed Calendar counterpart below that is set by
	 * the matching string setter.
	 */
	protected String mLocalBookingBegin = null;
	protected String mLocalBookingEnd = null;
	protected String mLocalRideBegin = null;
	protected String mLocalRideEnd = null;
	
	/**
	 * Parsed forms of the four strings; each is null when its string is null, empty or fails to
	 * parse.
	 */
	protected Calendar mDateLocalBookingBegin = null;
	protected Calendar mDateLocalBookingEnd = null;
	protected Calendar mDateLocalRideBegin = null;
	protected Calendar mDateLocalRideEnd = null;
 	
	/**
	 * Fields are read only when "id" is present and non-null; otherwise every field keeps its
	 * default and isValid returns false. getLong throws JSONException for a value that cannot be
	 * read as a number, and that exception leaves the constructor.
	 */
	public LMBooking(JSONObject jsonObj) throws JSONException {
		if (jsonObj.has("id") && !jsonObj.isNull("id")) {
			setId(jsonObj.getLong("id"));
			
			// The instanceof String check skips numbers or objects under this key instead of
			// converting them. Matching is exact and case-sensitive: "SOFT" sets SOFT, while
			// "soft" leaves UNKNOWN.
			if (jsonObj.has(PARAM_KEY_TYPE) && !jsonObj.isNull(PARAM_KEY_TYPE) && (jsonObj.get(PARAM_KEY_TYPE) instanceof String)) {
				String strType = jsonObj.getString(PARAM_KEY_TYPE);
				if (BookingType.SOFT.toString().equals(strType)) {
					setType(BookingType.SOFT);
				} else if (BookingType.HARD.toString().equals(strType)) {
					setType(BookingType.HARD);
				}
			}
			
			// Same exact match as for type; an unrecognised string such as "PENDING" keeps
			// UNKNOWN.
			if (jsonObj.has(PARAM_KEY_STATUS) && !jsonObj.isNull(PARAM_KEY_STATUS) && (jsonObj.get(PARAM_KEY_STATUS) instanceof String)) {
				String strStatus = jsonObj.getString(PARAM_KEY_STATUS);
				if (BookingStatus.CANCELLED.toString().equals(strStatus)) {
					setStatus(BookingStatus.CANCELLED);
				} else if (BookingStatus.MISSED.toString().equals(strStatus)) {
					setStatus(BookingStatus.MISSED);
				} else if (BookingStatus.COMPLETED.toString().equals(strStatus)) {
					setStatus(BookingStatus.COMPLETED);
				} else if (BookingStatus.ONGOING.toString().equals(strStatus)) {
					setStatus(BookingStatus.ONGOING);
				} else if (BookingStatus.UPCOMING.toString().equals(strStatus)) {
					setStatus(BookingStatus.UPCOMING);
				}
			}
						
			// No type check here: getLong accepts a number or a numeric string, and any other
			// value throws JSONException and aborts construction.
			if (jsonObj.has(PARAM_KEY_HOTSPOT_ID) && !jsonObj.isNull(PARAM_KEY_HOTSPOT_ID)) {
				setHotspotId(jsonObj.getLong(PARAM_KEY_HOTSPOT_ID));
			}
	
			if (jsonObj.has(PARAM_KEY_CAR_ID) && !jsonObj.isNull(PARAM_KEY_CAR_ID)) {
				setCarId(jsonObj.getLong(PARAM_KEY_CAR_ID));
			}
			
			if (jsonObj.has(PARAM_KEY_CAR_GROUP_ID) && !jsonObj.isNull(PARAM_KEY_CAR_GROUP_ID)) {
				setCarGroupId(jsonObj.getLong(PARAM_KEY_CAR_GROUP_ID));
			}

			// Goes through the setter rather than the field, so the Calendar is parsed at the same
			// time.
			if (jsonObj.has(PARAM_KEY_LOCAL_BOOKING_BEGIN) && !jsonObj.isNull(PARAM_KEY_LOCAL_BOOKING_BEGIN) && (jsonObj.get(PARAM_KEY_LOCAL_BOOKING_BEGIN) instanceof String)) {
				setLocalBookingBegin(jsonObj.getString(PARAM_KEY_LOCAL_BOOKING_BEGIN));
			}
			
			if (jsonObj.has(PARAM_KEY_LOCAL_BOOKING_END) && !jsonObj.isNull(PARAM_KEY_LOCAL_BOOKING_END) && (jsonObj.get(PARAM_KEY_LOCAL_BOOKING_END) instanceof String)) {
				setLocalBookingEnd(jsonObj.getString(PARAM_KEY_LOCAL_BOOKING_END));
			}

			if (jsonObj.has(PARAM_KEY_LOCAL_RIDE_BEGIN) && !jsonObj.isNull(PARAM_KEY_LOCAL_RIDE_BEGIN) && (jsonObj.get(PARAM_KEY_LOCAL_RIDE_BEGIN) instanceof String)) {
				setLocalRideBegin(jsonObj.getString(PARAM_KEY_LOCAL_RIDE_BEGIN));
			}
			
			if (jsonObj.has(PARAM_KEY_LOCAL_RIDE_END) && !jsonObj.isNull(PARAM_KEY_LOCAL_RIDE_END) && (jsonObj.get(PARAM_KEY_LOCAL_RIDE_END) instanceof String)) {
				setLocalRideEnd(jsonObj.getString(PARAM_KEY_LOCAL_RIDE_END));
			}
		}

	}
	
	/**
	 * True only for a non-null, non-zero id. For example, "id": 0 gives false, and so does JSON
	 * with no id at all.
	 */
	public Boolean isValid() {
		return (getId() != null) && (getId().longValue() != 0);
	}	
	
	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		this.mId = id;
	}	
	
	public BookingType getType() {
		return mType;
	}

	public void setType(BookingType type) {
		this.mType = type;
	}
	
	public BookingStatus getStatus() {
		return mStatus;
	}

	public void setStatus(BookingStatus status) {
		this.mStatus = status;
	}

	public Long getHotspotId() {
		return mHotspotId;
	}

	public void setHotspotId(Long hotspotId) {
		this.mHotspotId = hotspotId;
	}

	public Long getCarId() {
		return mCarId;
	}
	
	public void setCarId(Long carId) {
		this.mCarId = carId;
	}
	
	public Long getCarGroupId() {
		return mCarGroupId;
	}
	
	public void setCarGroupId(Long carGroupId) {
		this.mCarGroupId = carGroupId;
	}
	
	public String getLocalBookingBegin() {
		return mLocalBookingBegin;
	}
	
	/**
	 * Stores the string, then rebuilds the Calendar. Null or empty input clears it, and a parse
	 * failure is logged and also clears it, so a Calendar from an earlier value never survives.
	 */
	public void setLocalBookingBegin(String localBookingBegin) {
		this.mLocalBookingBegin = localBookingBegin;
		if (! TextUtils.isEmpty(localBookingBegin)) {
			try {
				setDateLocalBookingBegin(LMDateUtils.getDateFromSQLDateTime(localBookingBegin));
			} catch (ParseException parseExc) {
				LMLogUtils.e("Unable to parse localBookingBegin", parseExc);
				setDateLocalBookingBegin(null);
			}
		} else {
			setDateLocalBookingBegin(null);
		}
	}
	
	public String getLocalBookingEnd() {
		return mLocalBookingEnd;
	}

	/**
	 * Same string-then-Calendar steps as setLocalBookingBegin, applied to the booking end.
	 */
	public void setLocalBookingEnd(String localBookingEnd) {
		this.mLocalBookingEnd = localBookingEnd;
		if (! TextUtils.isEmpty(localBookingEnd)) {
			try {
				setDateLocalBookingEnd(LMDateUtils.getDateFromSQLDateTime(localBookingEnd));
			} catch (ParseException parseExc) {
				LMLogUtils.e("Unable to parse localBookingEnd", parseExc);
				setDateLocalBookingEnd(null);
			}
		} else {
			setDateLocalBookingEnd(null);
		}		
	}	
	
	public String getLocalRideBegin() {
		return mLocalRideBegin;
	}

	/**
	 * Same string-then-Calendar steps, applied to the ride start.
	 */
	public void setLocalRideBegin(String localRideBegin) {
		this.mLocalRideBegin = localRideBegin;
		if (! TextUtils.isEmpty(localRideBegin)) {
			try {
				setDateLocalRideBegin(LMDateUtils.getDateFromSQLDateTime(localRideBegin));
			} catch (ParseException parseExc) {
				LMLogUtils.e("Unable to parse localRideBegin", parseExc);
				setDateLocalRideBegin(null);
			}
		} else {
			setDateLocalRideBegin(null);
		}			
	}

	public String getLocalRideEnd() {
		return mLocalRideEnd;
	}
	
	/**
	 * Same string-then-Calendar steps, applied to the ride end.
	 */
	public void setLocalRideEnd(String localRideEnd) {
		this.mLocalRideEnd = localRideEnd;
		if (! TextUtils.isEmpty(localRideEnd)) {
			try {
				setDateLocalRideEnd(LMDateUtils.getDateFromSQLDateTime(localRideEnd));
			} catch (ParseException parseExc) {
				LMLogUtils.e("Unable to parse localRideEnd", parseExc);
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
	 * Sets only the Calendar and leaves the string field untouched, so a direct call puts the two
	 * out of step and toDict still reports the old string.
	 */
	public void setDateLocalBookingBegin(Calendar dateLocalBookingBegin) {
		this.mDateLocalBookingBegin = dateLocalBookingBegin;
	}

	public Calendar getDateLocalBookingEnd() {
		return mDateLocalBookingEnd;
	}

	public void setDateLocalBookingEnd(Calendar dateLocalBookingEnd) {
		this.mDateLocalBookingEnd = dateLocalBookingEnd;
	}

	public Calendar getDateLocalRideBegin() {
		return mDateLocalRideBegin;
	}

	public void setDateLocalRideBegin(Calendar dateLocalRideBegin) {
		this.mDateLocalRideBegin = dateLocalRideBegin;
	}

	public Calendar getDateLocalRideEnd() {
		return mDateLocalRideEnd;
	}

	public void setDateLocalRideEnd(Calendar dateLocalRideEnd) {
		this.mDateLocalRideEnd = dateLocalRideEnd;
	}
	
	/**
	 * Starts from the parent's map and adds every booking key. Null values are stored as null
	 * entries rather than omitted, and the time keys carry the raw strings, not the Calendars.
	 * Type and status give the enum name, e.g. "UNKNOWN" when nothing matched.
	 */
	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		
		obj.put("id", (getId() != null) ? getId().toString() : null);
		obj.put(PARAM_KEY_TYPE, (getType() != null) ? getType().toString() : null);
		obj.put(PARAM_KEY_STATUS, (getStatus() != null) ? getStatus().toString() : null);
		obj.put(PARAM_KEY_HOTSPOT_ID, (getHotspotId() != null) ? getHotspotId().toString() : null);
		obj.put(PARAM_KEY_CAR_ID, (getCarId() != null) ? getCarId().toString() : null);
		obj.put(PARAM_KEY_CAR_GROUP_ID, (getCarGroupId() != null) ? getCarGroupId().toString() : null);
		obj.put(PARAM_KEY_LOCAL_BOOKING_BEGIN, getLocalBookingBegin());
		obj.put(PARAM_KEY_LOCAL_BOOKING_END, getLocalBookingEnd());
		obj.put(PARAM_KEY_LOCAL_RIDE_BEGIN, getLocalRideBegin());
		obj.put(PARAM_KEY_LOCAL_RIDE_END, getLocalRideEnd());

		return obj;
	}
	
}

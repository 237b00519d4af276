/*
 * One selectable hour. Setting the Calendar derives its hour of day and a display label, and
 * toDict writes all three as strings.
 */
package com.alvatra.lib.model;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

public class LMTimeSlot extends LMObject {

	public static final String PARAM_KEY_DATE = "date";
	public static final String PARAM_KEY_HOUR_OF_DAY = "hour_of_day";
	public static final String PARAM_KEY_HOUR_LABEL = "hour_label";
	/**
	 * Noon on the 0–23 scale of Calendar.HOUR_OF_DAY.
	 */
	public static final int HOUR_OF_DAY_NOON = 12;

	protected Calendar mDate = null;
	protected Integer mHourOfDay = null;
	protected String mHourLabel = null;

	public LMTimeSlot(Calendar date) {
		setDate(date);
	}

	public Boolean isValid() {
		return (getDate() != null);
	}

	public Calendar getDate() {
		return mDate;
	}

	public void setDate(Calendar date) {
		mDate = date;

		if (date != null) {
			// Both derived values are refreshed on every setDate. For example, 14:30 gives hour 14
			// and, in an English locale, the label "2 PM". The formatter uses the default locale
			// and time zone, not the Calendar's own zone.
			setHourOfDay(date.get(Calendar.HOUR_OF_DAY));

			SimpleDateFormat dateFormatter = new SimpleDateFormat("h a");
			setHourLabel(dateFormatter.format(date.getTime()));
		} else {
			setHourOfDay(null);
			setHourLabel(null);
		}
	}

	public Integer getHourOfDay() {
		return mHourOfDay;
	}

	public void setHourOfDay(Integer hourOfDay) {
		mHourOfDay = hourOfDay;
	}

	public String getHourLabel() {
		// Stores and returns "" instead of null, so callers never receive null.
		if (mHourLabel == null) {
			mHourLabel = "";
		}
		return mHourLabel;
	}

	public void setHourLabel(String hourLabel) {
		mHourLabel = hourLabel;
	}

	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		obj.put(PARAM_KEY_DATE, (getDate() != null) ? getDate().toString() : null);
		obj.put(PARAM_KEY_HOUR_OF_DAY, (getHourOfDay() != null) ? getHourOfDay().toString() : null);
		obj.put(PARAM_KEY_HOUR_LABEL, getHourLabel());
		return obj;
	}

}

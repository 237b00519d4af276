/*
 * Models a span during which a car is busy, built from a JSON object that holds local_begin and
 * local_end text. Each text setter also parses its string into a Calendar, so each string travels
 * with its Calendar, and a missing, empty or unparseable string leaves that Calendar null. isValid
 * needs only the begin. isOverlapping compares a caller's range against the parsed Calendars and
 * treats a null end as an event with no end. toDict exports both the strings and the Calendars as
 * text.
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

public class LMCarBusyEvent extends LMObject
{
	/**
	 * Raw begin and end text as received; the Calendar fields below are derived from these by the
	 * setters, not read from JSON directly.
	 */
	protected String mLocalBegin = null;
	protected String mLocalEnd = null;
	protected Calendar mDateLocalBegin = null;
	protected Calendar mDateLocalEnd = null;
	
	////////////////////////////////////////////
	public static final String PARAM_KEY_LOCAL_BEGIN = "local_begin";
	public static final String PARAM_KEY_LOCAL_END = "local_end";
	public static final String PARAM_KEY_DATE_LOCAL_BEGIN = "date_local_begin";
	public static final String PARAM_KEY_DATE_LOCAL_END = "date_local_end";
	
	/**
	 * Only string values are taken; a missing, null or non-string key leaves both the text and its
	 * Calendar null. Going through the setters rather than the fields is what fills the Calendars.
	 */
	public LMCarBusyEvent(JSONObject jsonObj) throws JSONException
	{
		if (jsonObj.has(PARAM_KEY_LOCAL_BEGIN) && !jsonObj.isNull(PARAM_KEY_LOCAL_BEGIN) && (jsonObj.get(PARAM_KEY_LOCAL_BEGIN) instanceof String))
    	{
			this.setLocalBegin(jsonObj.getString(PARAM_KEY_LOCAL_BEGIN));
		}
		if (jsonObj.has(PARAM_KEY_LOCAL_END) && !jsonObj.isNull(PARAM_KEY_LOCAL_END) && (jsonObj.get(PARAM_KEY_LOCAL_END) instanceof String))
    	{
			this.setLocalEnd(jsonObj.getString(PARAM_KEY_LOCAL_END));
		}
	}
	
	/**
	 * True once a begin text is present, even if that text failed to parse; the end may be absent.
	 */
	public Boolean isValid()
	{
		return !TextUtils.isEmpty(this.getLocalBegin());
	}
	
	///all variable accessors for protected variables

	public String getLocalBegin()
	{
		return mLocalBegin;
	}

	/**
	 * Stores the text first, then replaces the parsed Calendar on every path: a parse failure is
	 * logged and clears it, so an earlier Calendar never outlives a new begin text.
	 */
	public void setLocalBegin(String localBegin)
	{
		mLocalBegin = localBegin;
		if (!TextUtils.isEmpty(localBegin))
		{
			try
			{
				////////////////////////////////////////////
				///	@description
				///		String to Calendar
				this.setDateLocalBegin(LMDateUtils.getDateFromSQLDateTime(localBegin));
			}
			catch (ParseException e)
			{
				LMLogUtils.e("Unable to parse localBegin", e);
				this.setDateLocalBegin(null);
			}
		}
		else
		{
			this.setDateLocalBegin(null);
		}
	}

	public String getLocalEnd()
	{
		return mLocalEnd;
	}

	/**
	 * Same pairing as setLocalBegin, applied to the end text and its Calendar.
	 */
	public void setLocalEnd(String localEnd)
	{
		mLocalEnd = localEnd;
		if (!TextUtils.isEmpty(localEnd))
		{
			try
			{
				////////////////////////////////////////////
				///	@description
				///		String to Calendar
				this.setDateLocalEnd(LMDateUtils.getDateFromSQLDateTime(localEnd));
			}
			catch (ParseException e)
			{
				LMLogUtils.e("Unable to parse localEnd", e);
				this.setDateLocalEnd(null);
			}
		}
		else
		{
			this.setDateLocalEnd(null);
		}
	}

	public Calendar getDateLocalBegin()
	{
		return mDateLocalBegin;
	}

	/**
	 * Setting a Calendar directly does not touch mLocalBegin, so the text and the Calendar can
	 * disagree afterwards.
	 */
	public void setDateLocalBegin(Calendar dateLocalBegin)
	{
		mDateLocalBegin = dateLocalBegin;
	}

	public Calendar getDateLocalEnd()
	{
		return mDateLocalEnd;
	}

	public void setDateLocalEnd(Calendar dateLocalEnd)
	{
		mDateLocalEnd = dateLocalEnd;
	}
	
	/**
	 * Returns false whenever startCal or the parsed begin is null. With a parsed end, the result
	 * is true when startCal, or else endCal, falls between begin and end, or when startCal is
	 * before begin and endCal after end. Each flag picks inclusive (>=, <=) or strict comparison
	 * for its own date. Example: event 10:00-12:00 and startCal 12:00 gives true with
	 * isIncludeStartCal true and false with it false. The flags are unboxed, so they must not be
	 * null.
	 */
	public Boolean isOverlapping(Calendar startCal, Calendar endCal, Boolean isIncludeStartCal, Boolean isIncludeEndCal)
	{
		Boolean isResult = false;
		
		////////////////////////////////////////////
		///case 1:
		/*
		 *                      //A.1--------->////A.1
		 *                      {A#1||||||}
		 *                           {B:okay}
		 */
		///	A.1 can start OR end in B
		if (startCal != null && this.getDateLocalBegin() != null)
		{
			// Event with a known end: the caller's start is tested for lying inside the event, and
			// only if that fails the caller's end, each with the bound type its own flag selects.
			if (this.getDateLocalEnd() != null)
			{
				if (endCal != null)
				{
					if (isIncludeStartCal && isIncludeEndCal)
					{
						if (startCal.compareTo(this.getDateLocalBegin()) >= 0 && (startCal.compareTo(this.getDateLocalEnd()) <= 0))
						{
							isResult = true;
						}
						else if (endCal.compareTo(this.getDateLocalBegin()) >= 0 && (endCal.compareTo(this.getDateLocalEnd()) <= 0))
						{
							isResult = true;
						}
					}
					else if (isIncludeStartCal && !isIncludeEndCal)
					{
						if (startCal.compareTo(this.getDateLocalBegin()) >= 0 && (startCal.compareTo(this.getDateLocalEnd()) <= 0))
						{
							isResult = true;
						}
						else if (endCal.compareTo(this.getDateLocalBegin()) > 0 && (endCal.compareTo(this.getDateLocalEnd()) < 0))
						{
							isResult = true;
						}
					}
					else if (!isIncludeStartCal && isIncludeEndCal)
					{
						if (startCal.compareTo(this.getDateLocalBegin()) > 0 && (startCal.compareTo(this.getDateLocalEnd()) < 0))
						{
							isResult = true;
						}
						else if (endCal.compareTo(this.getDateLocalBegin()) >= 0 && (endCal.compareTo(this.getDateLocalEnd()) <= 0))
						{
							isResult = true;
						}
					}
					else
					{
						if (startCal.compareTo(this.getDateLocalBegin()) > 0 && (startCal.compareTo(this.getDateLocalEnd()) < 0))
						{
							isResult = true;
						}
						else if (endCal.compareTo(this.getDateLocalBegin()) > 0 && (endCal.compareTo(this.getDateLocalEnd()) < 0))
						{
							isResult = true;
						}
					}
					// A range that starts before the event and ends after it encloses it.
					if (startCal.compareTo(this.getDateLocalBegin()) < 0 && endCal.compareTo(this.getDateLocalEnd()) > 0)
					{
						isResult = true;
					}
				}
				else
				{
					// No caller end, so only startCal is tested; with event 10:00-12:00, startCal
					// 11:00 is true under either flag and 09:00 is false under either.
					if (isIncludeStartCal)
					{
						if (startCal.compareTo(this.getDateLocalBegin()) >= 0 && (startCal.compareTo(this.getDateLocalEnd()) <= 0))
						{
							isResult = true;
						}
					}
					else
					{
						if (startCal.compareTo(this.getDateLocalBegin()) > 0 && (startCal.compareTo(this.getDateLocalEnd()) < 0))
						{
							isResult = true;
						}
					}
				}
			}
			else
			{
				// No event end, so the event counts as running from begin onwards and the result
				// is true when either caller date is at or after begin. Example: begin 10:00,
				// startCal 08:00, endCal 10:00 gives true only when isIncludeEndCal is true.
				if (endCal != null)
				{
					if (isIncludeStartCal && isIncludeEndCal)
					{
						if (startCal.compareTo(this.getDateLocalBegin()) >= 0 || (endCal.compareTo(this.getDateLocalBegin()) >= 0))
						{
							isResult = true;
						}
					}
					else if (isIncludeStartCal && !isIncludeEndCal)
					{
						if (startCal.compareTo(this.getDateLocalBegin()) >= 0 || (endCal.compareTo(this.getDateLocalBegin()) > 0))
						{
							isResult = true;
						}
					}
					else if (!isIncludeStartCal && isIncludeEndCal)
					{
						if (startCal.compareTo(this.getDateLocalBegin()) > 0 || (endCal.compareTo(this.getDateLocalBegin()) >= 0))
						{
							isResult = true;
						}
					}
					else
					{
						if (startCal.compareTo(this.getDateLocalBegin()) > 0 || (endCal.compareTo(this.getDateLocalBegin()) > 0))
						{
							isResult = true;
						}
					}
				}
				else
				{
					// Neither end known: startCal against begin alone decides, e.g. begin 10:00
					// and startCal 10:00 is true only with isIncludeStartCal.
					if (isIncludeStartCal)
					{
						if (startCal.compareTo(this.getDateLocalBegin()) >= 0)
						{
							isResult = true;
						}
					}
					else
					{
						if (startCal.compareTo(this.getDateLocalBegin()) > 0)
						{
							isResult = true;
						}
					}
				}
			}
		}
		
		return isResult;
	}
	
	/**
	 * Adds the raw strings and the Calendar objects' own toString text, which is not the
	 * local_begin text format; null Calendars map to null values.
	 */
	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> toReturn = super.toDict();
		
		toReturn.put(PARAM_KEY_LOCAL_BEGIN, this.getLocalBegin());
		toReturn.put(PARAM_KEY_LOCAL_END, this.getLocalEnd());
		toReturn.put(PARAM_KEY_DATE_LOCAL_BEGIN, (this.getDateLocalBegin() != null) ? (this.getDateLocalBegin().toString()) : null);
		toReturn.put(PARAM_KEY_DATE_LOCAL_END, (this.getDateLocalEnd() != null) ? (this.getDateLocalEnd().toString()) : null);
		
		
        return toReturn;
	}
}

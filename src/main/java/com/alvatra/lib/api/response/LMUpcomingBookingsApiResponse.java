/*
 * Extracts two lists of numeric ids, ongoing_rides and upcoming_bookings, from an API response
 * after the parent has parsed it. Each key is parsed in its own try block, so a failure in one
 * still lets the other be read, but any failure sets the shared error code. isValid needs both
 * lists, so a response missing either key, or with either one unparseable, is invalid. toDict adds
 * both lists as strings.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class LMUpcomingBookingsApiResponse extends LMApiResponse
{
	public static final String	RESPONSE_KEY_ONGOING_RIDES			= "ongoing_rides";
	public static final String	RESPONSE_KEY_UPCOMING_BOOKINGS		= "upcoming_bookings";


	/**
	 * Both stay null unless their key holds a JSON array that parses completely.
	 */
	private List<Long>		mIdsOfOngoingRides			= null;
	private List<Long>		mIdsOfUpcomingBookings		= null;

	/**
	 * Error-only response; both lists stay null, so isValid is false.
	 */
	public LMUpcomingBookingsApiResponse(int statusCode, int errorCode)
	{
		super(statusCode, errorCode);
	}

	public LMUpcomingBookingsApiResponse(LMApiResponse baseResponse)
	{
		super(baseResponse);

		// Parsing is skipped for a response the parent already rejected, keeping both lists null.
		if (super.isValid() && !super.hasError() && !super.hasApiErrors())
		{
			/**
			 *	Parsing ongoing rides
			 */
			if (super.getData().has(RESPONSE_KEY_ONGOING_RIDES) && !super.getData().isNull(RESPONSE_KEY_ONGOING_RIDES))
			{
				try
				{
					// A key holding anything but an array is reported as invalid JSON and leaves
					// the list null.
					if (getData().get(RESPONSE_KEY_ONGOING_RIDES) instanceof JSONArray)
					{
						ArrayList<Long> idsOfOngoingRides = new ArrayList<Long>();

						JSONArray ongoingRides = getData().getJSONArray(RESPONSE_KEY_ONGOING_RIDES);

						if (ongoingRides != null)
						{
							int count_ongoing_rides = ongoingRides.length();

							if (count_ongoing_rides > 0)
							{
								for (int i=0; i<count_ongoing_rides; i++)
								{
									// getLong throws JSONException for an element that cannot be
									// converted to a long, which abandons the whole list before it
									// is set.
									idsOfOngoingRides.add(ongoingRides.getLong(i));
								}
							}
						}
						// An empty array still yields an empty, non-null list, which counts as
						// valid.
						setIdsOfOngoingRides(idsOfOngoingRides);
					}
					else
					{
						setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
					}
				}
				catch (JSONException e)
				{
					LMLogUtils.e("JSONException when parsing ongoing_rides object in response.", e);
					setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
				catch (Exception e)
				{
					LMLogUtils.e("Exception when parsing ongoing_rides object in response.", e);
					setErrorCode(LMBaseApi.ERROR_GENERIC);
				}
			}

			// Runs even if ongoing rides failed; a failure here overwrites any error code set
			// above.
			if (super.getData().has(RESPONSE_KEY_UPCOMING_BOOKINGS) && !super.getData().isNull(RESPONSE_KEY_UPCOMING_BOOKINGS))
			{
				try
				{
					if (getData().get(RESPONSE_KEY_UPCOMING_BOOKINGS) instanceof JSONArray)
					{
						ArrayList<Long> idsOfUpcomingBookings = new ArrayList<Long>();

						JSONArray upcomingBookings = getData().getJSONArray(RESPONSE_KEY_UPCOMING_BOOKINGS);

						if (upcomingBookings != null)
						{
							int count_upcoming_bookings = upcomingBookings.length();

							if (count_upcoming_bookings > 0)
							{
								for (int i=0; i<count_upcoming_bookings; i++)
								{
									idsOfUpcomingBookings.add(upcomingBookings.getLong(i));
								}
							}
						}
						setIdsOfUpcomingBookings(idsOfUpcomingBookings);
					}
					else
					{
						setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
					}
				}
				catch (JSONException e)
				{
					LMLogUtils.e("JSONException when parsing upcoming_bookings object in response.", e);
					setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
				catch (Exception e)
				{
					LMLogUtils.e("Exception when parsing upcoming_bookings object in response.", e);
					setErrorCode(LMBaseApi.ERROR_GENERIC);
				}
			}
		}
	}

	/**
	 * Both lists must exist, so an absent key makes the response invalid even when the base
	 * response is valid.
	 */
	@Override
	public Boolean isValid()
	{
		return super.isValid() && getIdsOfOngoingRides() != null && getIdsOfUpcomingBookings() != null;
	}

	public List<Long> getIdsOfOngoingRides()
	{
		return mIdsOfOngoingRides;
	}

	public void setIdsOfOngoingRides(List<Long> idsOfOngoingRides)
	{
		mIdsOfOngoingRides = idsOfOngoingRides;
	}

	public List<Long> getIdsOfUpcomingBookings()
	{
		return mIdsOfUpcomingBookings;
	}

	public void setIdsOfUpcomingBookings(List<Long> idsOfUpcomingBookings)
	{
		mIdsOfUpcomingBookings = idsOfUpcomingBookings;
	}

	/**
	 * Null lists are stored as null values under their response keys.
	 */
	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> toDict = super.toDict();

		toDict.put(RESPONSE_KEY_ONGOING_RIDES, getIdsOfOngoingRides() != null ? getIdsOfOngoingRides().toString() : null);
		toDict.put(RESPONSE_KEY_UPCOMING_BOOKINGS, getIdsOfUpcomingBookings() != null ? getIdsOfUpcomingBookings().toString() : null);

		return toDict;
	}
}

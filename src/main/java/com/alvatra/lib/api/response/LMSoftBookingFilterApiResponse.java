/*
 * Turns a booking-filter API response into per-car-group availability data for one hotspot. The
 * main constructor lets the parent parse the base response. Only if the parent reports it valid
 * and error-free does it read the car_group_availabilities array. It splits that array's entries
 * into available and unavailable lists, sums the available cars, and maps each car group id to its
 * count. isValid also requires both lists, so a response without that array, or whose parsing
 * failed, is invalid, and toDict exposes the parsed results as strings.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.model.LMCarGroupAvailability;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMSoftBookingFilterApiResponse extends LMBookingFilterApiResponse
{
	/**
	 * Only the car_group_availabilities key is read from the response; this key, the
	 * unavailable-list key and both num_of keys serve only as output names in toDict.
	 */
	public static final String	RESPONSE_KEY_AVAILABLE_CAR_GROUP_AVAILABILITIES							= "available_car_group_availabilities";
	public static final String	RESPONSE_KEY_CAR_GROUP_AVAILABILITIES									= "car_group_availabilities";
	public static final String	RESPONSE_KEY_UNAVAILABLE_CAR_GROUP_AVAILABILITIES						= "unavailable_car_group_availabilities";
	public static final String	RESPONSE_KEY_NUM_OF_AVAILABLE_CARS_IN_CAR_GROUP_BY_CAR_GROUP_ID			= "num_of_available_cars_in_car_group_by_car_group_id";
	public static final String	RESPONSE_KEY_NUM_OF_AVAILABLE_CARS_IN_HOTSPOT							= "num_of_available_cars_in_hotspot";

	/**
	 * Null until the constructor parses a JSON array; isValid depends on both lists being
	 * non-null.
	 */
	protected List<LMCarGroupAvailability>			mAvailableCarGroupAvailabilities			= null;
	protected List<LMCarGroupAvailability>			mUnavailableCarGroupAvailabilities			= null;
	/**
	 * Maps each car group id to its reported availability, including groups with zero; a repeated
	 * id keeps the last entry's value.
	 */
	protected HashMap<Long, Integer>				mNumOfAvailableCarsInCarGroupByCarGroupId	= null;
	/**
	 * Sum of the positive availabilities only.
	 */
	protected Integer								mNumOfAvailableCarsInHotspot				= null;

	/**
	 * Builds an error response with no parsed data; both lists stay null, so isValid is false.
	 */
	public LMSoftBookingFilterApiResponse(int statusCode, int errorCode)
	{
		super(statusCode, errorCode);
	}

	public LMSoftBookingFilterApiResponse(LMApiResponse baseResponse, Long localHotspotId, Calendar dateTimeFrom, Calendar dateTimeUntil)
	{
		super(baseResponse, localHotspotId, dateTimeFrom, dateTimeUntil);

		// Skipping parsing here leaves all four fields null, so isValid is false for any response
		// the parent already rejected.
		if (super.isValid() && !super.hasError() && !super.hasApiErrors())
		{
			// Created before the key check so that the map is set, empty, even when the response
			// carries no availability array.
			HashMap<Long, Integer> numOfAvailableCarsInCarGroupByCarGroupId = new HashMap<Long, Integer>();

			if (super.getData().has(RESPONSE_KEY_CAR_GROUP_AVAILABILITIES) && !super.getData().isNull(RESPONSE_KEY_CAR_GROUP_AVAILABILITIES))
			{
				try
				{
					// A value that is not an array, such as an object, string or number, is a
					// format error, and the lists stay null.
					if (getData().get(RESPONSE_KEY_CAR_GROUP_AVAILABILITIES) instanceof JSONArray)
					{
						int numOfAvailableCarsInHotspot = 0;
						ArrayList<LMCarGroupAvailability> availableCarGroupAvailabilities = new ArrayList<LMCarGroupAvailability>();
						ArrayList<LMCarGroupAvailability> unavailableCarGroupAvailabilities = new ArrayList<LMCarGroupAvailability>();

						JSONArray carGroupAvailabilityArray = getData().getJSONArray(RESPONSE_KEY_CAR_GROUP_AVAILABILITIES);

						if (carGroupAvailabilityArray != null)
						{
							int count_available_car_groups = carGroupAvailabilityArray.length();

							if (count_available_car_groups > 0)
							{
								for (int i=0; i<count_available_car_groups; i++)
								{
									// Elements that are not JSON objects are skipped silently
									// rather than failing the parse.
									if ( (carGroupAvailabilityArray.get(i) instanceof JSONObject) )
									{
										LMCarGroupAvailability carGroupAvailability = new LMCarGroupAvailability(carGroupAvailabilityArray.getJSONObject(i));

										// Example: availabilities 3, 0 and 2 give two available
										// entries, one unavailable entry and a hotspot total of 5;
										// zero or negative counts go to the unavailable list and
										// add nothing.
										if (carGroupAvailability.getAvailability() > 0)
										{
											numOfAvailableCarsInHotspot += carGroupAvailability.getAvailability();
											availableCarGroupAvailabilities.add(carGroupAvailability);
										}
										else
										{
											unavailableCarGroupAvailabilities.add(carGroupAvailability);
										}

										// Every parsed group is recorded, available or not; a
										// later duplicate id overwrites an earlier one.
										numOfAvailableCarsInCarGroupByCarGroupId.put(carGroupAvailability.getCarGroupId(), carGroupAvailability.getAvailability());
									}
								}
							}
						}

						// Reached only when the whole array parsed; an exception mid-loop skips
						// these setters, leaving the lists null and the response invalid.
						setAvailableCarGroupAvailabilities(availableCarGroupAvailabilities);
						setUnavailableCarGroupAvailabilities(unavailableCarGroupAvailabilities);
						setNumOfAvailableCarsInHotspot(numOfAvailableCarsInHotspot);
					}
					else
					{
						setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
					}
				}
				catch (JSONException e)
				{
					LMLogUtils.e("JSONException when parsing car_group_availabilities object in response.", e);
					setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
				catch (Exception e)
				{
					LMLogUtils.e("Exception when parsing car_group_availabilities object in response.", e);
					setErrorCode(LMBaseApi.ERROR_GENERIC);
				}
			}

			// Set outside the try, so after a mid-loop exception the map still holds the entries
			// parsed before the failure.
			setNumOfAvailableCarsInCarGroupByCarGroupId(numOfAvailableCarsInCarGroupByCarGroupId);
		}
	}

	/**
	 * Same parsing with no time window; null dates are handed to the parent.
	 */
	public LMSoftBookingFilterApiResponse(LMApiResponse baseResponse, Long localHotspotId)
	{
		this(baseResponse, localHotspotId, null, null);
	}

	@Override
	public Boolean isValid()
	{
		return super.isValid() && getAvailableCarGroupAvailabilities() != null && getUnavailableCarGroupAvailabilities() != null;
	}

	public List<LMCarGroupAvailability> getAvailableCarGroupAvailabilities()
	{
		return mAvailableCarGroupAvailabilities;
	}

	public void setAvailableCarGroupAvailabilities(List<LMCarGroupAvailability> availableCarGroupAvailabilities)
	{
		mAvailableCarGroupAvailabilities = availableCarGroupAvailabilities;
	}

	public List<LMCarGroupAvailability> getUnavailableCarGroupAvailabilities()
	{
		return mUnavailableCarGroupAvailabilities;
	}

	public void setUnavailableCarGroupAvailabilities(List<LMCarGroupAvailability> unavailableCarGroupAvailabilities)
	{
		mUnavailableCarGroupAvailabilities = unavailableCarGroupAvailabilities;
	}

	public HashMap<Long, Integer> getNumOfAvailableCarsInCarGroupByCarGroupId()
	{
		return mNumOfAvailableCarsInCarGroupByCarGroupId;
	}

	public void setNumOfAvailableCarsInCarGroupByCarGroupId(HashMap<Long, Integer> numOfAvailableCarsInCarGroupByCarGroupId)
	{
		mNumOfAvailableCarsInCarGroupByCarGroupId = numOfAvailableCarsInCarGroupByCarGroupId;
	}

	/**
	 * Returns 0 for a null id, an unparsed map or an id absent from the response, so callers
	 * cannot tell a missing group from one with no cars.
	 */
	public int getNumOfAvailableCarsInCarGroupByCarGroupId(Long carGroupId)
	{
		int numOfAvailableCars = 0;

		if (carGroupId != null && getNumOfAvailableCarsInCarGroupByCarGroupId() != null)
		{
			Integer temp = getNumOfAvailableCarsInCarGroupByCarGroupId().get(carGroupId);

			if (temp != null)
			{
				numOfAvailableCars = temp;
			}
		}

		return numOfAvailableCars;
	}

	public Integer getNumOfAvailableCarsInHotspot()
	{
		return mNumOfAvailableCarsInHotspot;
	}

	public void setNumOfAvailableCarsInHotspot(Integer numOfAvailableCarsInHotspot)
	{
		mNumOfAvailableCarsInHotspot = numOfAvailableCarsInHotspot;
	}

	/**
	 * Adds the parsed values to the parent's map as their toString forms, with null entries for
	 * anything not parsed.
	 */
	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> toDict = super.toDict();

		toDict.put(RESPONSE_KEY_AVAILABLE_CAR_GROUP_AVAILABILITIES, getAvailableCarGroupAvailabilities() != null ? getAvailableCarGroupAvailabilities().toString() : null);
		toDict.put(RESPONSE_KEY_UNAVAILABLE_CAR_GROUP_AVAILABILITIES, getUnavailableCarGroupAvailabilities() != null ? getUnavailableCarGroupAvailabilities().toString() : null);
		toDict.put(RESPONSE_KEY_NUM_OF_AVAILABLE_CARS_IN_CAR_GROUP_BY_CAR_GROUP_ID, getNumOfAvailableCarsInCarGroupByCarGroupId() != null ? getNumOfAvailableCarsInCarGroupByCarGroupId().toString() : null);
		toDict.put(RESPONSE_KEY_NUM_OF_AVAILABLE_CARS_IN_HOTSPOT, getNumOfAvailableCarsInHotspot() != null ? getNumOfAvailableCarsInHotspot().toString() : null);

		return toDict;
	}
}

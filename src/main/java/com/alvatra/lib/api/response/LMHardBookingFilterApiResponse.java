/*
 * Turns the booking-filter payload into typed lookups on top of the parent booking-filter
 * response: available and unavailable car ids, an availability map, a count, and busy events for
 * each car. The main constructor works only on a valid, error-free response. It parses each of
 * three keys in its own try block, so a failure in one key sets an error code but later keys are
 * still read. isValid then requires all three collections to be built, and toDict flattens every
 * field to strings.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.model.LMCarBusyEvent;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A blue-print for wrapping booking-filter-api response in a manner that can provide additional information apart from what's provided out-of-box.
 *
 */
public class LMHardBookingFilterApiResponse extends LMBookingFilterApiResponse {

	/**
	 * Keys read from the data object; the last two name fields built locally and are used only as
	 * toDict keys.
	 */
	public static final String RESPONSE_KEY_AVAILABLE_CARS = "available_cars";	
	public static final String RESPONSE_KEY_UNAVAILABLE_CARS = "unavailable_cars";
	public static final String RESPONSE_KEY_CAR_BUSY_EVENTS = "car_busy_events";
	public static final String RESPONSE_KEY_IS_CAR_AVAILABLE_BY_CAR_ID = "is_car_available_by_car_id";	
	public static final String RESPONSE_KEY_NUM_OF_AVAILABLE_CARS_IN_HOTSPOT = "num_of_available_cars_in_hotspot";
	
	/**
	 * Each field stays null when its key is absent, JSON null, of the wrong type, or fails to
	 * parse, so callers must null-check the getters.
	 */
	protected List<Long> mIdsOfAvailableCars = null;
	protected List<Long> mIdsOfUnavailableCars = null;
	protected HashMap<Long, Boolean> mIsCarAvailableByCarId = null;
	protected HashMap<Long, List<LMCarBusyEvent>> mCarBusyEvents = null;
	protected Integer mNumOfAvailableCarsInHotspot = null;
	
	@SuppressWarnings("unchecked")
	public LMHardBookingFilterApiResponse(LMApiResponse apiResponse, Long hotspotId, Calendar beginDate, Calendar endDate) {
		super(apiResponse, hotspotId, beginDate, endDate);
		
		// Returning early leaves every field null, so isValid is false for an invalid or errored
		// response.
		if (!super.isValid() || super.hasError() || super.hasApiErrors())
			return;
		
		// Stored after the available_cars block even when that key is missing, so the map is empty
		// rather than null; if parsing fails partway, it keeps the ids added before the failure.
		HashMap<Long, Boolean> isCarAvailableByCarId = new HashMap<Long, Boolean>();
		
		// Example: available_cars [12, 15] yields ids [12, 15], the map {12=true, 15=true} and a
		// count of 2, while a string value sets ERROR_INVALID_JSON and leaves the list and count
		// null.
		if (super.getData().has(RESPONSE_KEY_AVAILABLE_CARS) && !super.getData().isNull(RESPONSE_KEY_AVAILABLE_CARS)) {
			try {				
				if (getData().get(RESPONSE_KEY_AVAILABLE_CARS) instanceof JSONArray) {
					ArrayList<Long> idsOfAvailableCars = new ArrayList<Long>();
					JSONArray jsonArray = getData().getJSONArray(RESPONSE_KEY_AVAILABLE_CARS); 
					if (jsonArray != null) {
						final int length = jsonArray.length();
						if (length > 0) {
							for (int i = 0; i < length; ++i) {
								// getLong throws JSONException for a non-numeric element, which
								// skips the two setters below and sets ERROR_INVALID_JSON.
								Long carId = jsonArray.getLong(i);
								idsOfAvailableCars.add(carId);
								isCarAvailableByCarId.put(carId, true);
							}
						}						
					}
					setIdsOfAvailableCars(idsOfAvailableCars);
					setNumOfAvailableCarsInHotspot(idsOfAvailableCars.size());
				} else {
					setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			} catch (JSONException e) {
				LMLogUtils.e("JSONException when parsing available_cars object in response.", e);
				setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
			} catch (Exception e) {
				LMLogUtils.e("Exception when parsing available_cars object in response.", e);
				setErrorCode(LMBaseApi.ERROR_GENERIC);
			}
		}

		setIsCarAvailableByCarId(isCarAvailableByCarId);
		
		// Unavailable ids are only listed and never written into the availability map, so lookups
		// for them fall back to false.
		if (super.getData().has(RESPONSE_KEY_UNAVAILABLE_CARS) && !super.getData().isNull(RESPONSE_KEY_UNAVAILABLE_CARS)) {
			try {				
				if (getData().get(RESPONSE_KEY_UNAVAILABLE_CARS) instanceof JSONArray) {
					ArrayList<Long> idsOfUnavailableCars = new ArrayList<Long>();
					JSONArray jsonArray = getData().getJSONArray(RESPONSE_KEY_UNAVAILABLE_CARS); 
					if (jsonArray != null) {
						final int length = jsonArray.length();
						if (length > 0) {
							for (int i = 0; i < length; ++i) {
								Long carId = jsonArray.getLong(i);
								idsOfUnavailableCars.add(carId);
							}
						}
					}
					setIdsOfUnavailableCars(idsOfUnavailableCars);
				} else {
					setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			} catch (JSONException e) {
				LMLogUtils.e("JSONException when parsing unavailable_cars object in response.", e);
				setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
			} catch (Exception e) {
				LMLogUtils.e("Exception when parsing unavailable_cars object in response.", e);
				setErrorCode(LMBaseApi.ERROR_GENERIC);
			}
		}
			
		// Expects an object whose keys are car ids as strings and whose values are arrays of event
		// objects; for example, {"12": [{...}, {...}]} maps 12 to a two-event list.
		if (super.getData().has(RESPONSE_KEY_CAR_BUSY_EVENTS) && !super.getData().isNull(RESPONSE_KEY_CAR_BUSY_EVENTS)) {
			try {				
				if (getData().get(RESPONSE_KEY_CAR_BUSY_EVENTS) instanceof JSONObject) {
					HashMap<Long, List<LMCarBusyEvent>> carBusyEvents = new HashMap<Long, List<LMCarBusyEvent>>();
					JSONObject carBusyEventsJsonObj = getData().getJSONObject(RESPONSE_KEY_CAR_BUSY_EVENTS);
					if (carBusyEventsJsonObj != null) {
						Iterator<String> keys = carBusyEventsJsonObj.keys();
						while (keys.hasNext()) {
							Object objKey = keys.next();
							if (objKey instanceof String) {
								String key = (String) objKey;
								// An entry whose value is not an array is dropped without setting
								// an error code.
								if (carBusyEventsJsonObj.get(key) instanceof JSONArray) {
									JSONArray carBusyEventsJsonArr = carBusyEventsJsonObj.getJSONArray(key);
									
									List<LMCarBusyEvent> carBusyEventsForCar = new ArrayList<LMCarBusyEvent>(); 
									if (carBusyEventsJsonArr != null) {
										final int length = carBusyEventsJsonArr.length();
										if (length > 0) {
											for (int i = 0; i < length; ++i) {
												// getJSONObject throws JSONException for an element
												// that is not an object, which discards the whole
												// map and sets ERROR_INVALID_JSON.
												carBusyEventsForCar.add(new LMCarBusyEvent(carBusyEventsJsonArr.getJSONObject(i)));												
											}
										}
									}
									
									// Long.parseLong throws NumberFormatException for a
									// non-numeric key; the generic catch turns it into
									// ERROR_GENERIC and the busy-events field stays null.
									carBusyEvents.put(Long.parseLong(key), carBusyEventsForCar);
								}						
							}
						}
					}
					setCarBusyEvents(carBusyEvents);
				} else {
					setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			} catch (JSONException e) {
				LMLogUtils.e("JSONException when parsing car_busy_events object in response.", e);
				setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
			} catch (Exception e) {
				LMLogUtils.e("Exception when parsing car_busy_events object in response.", e);
				setErrorCode(LMBaseApi.ERROR_GENERIC);
			}
		}
	}
	

	public LMHardBookingFilterApiResponse(int statusCode, int errorCode) {
		super(statusCode, errorCode);
	}
	
	/**
	 * Same parsing as the main constructor, with no date range passed to the parent.
	 */
	public LMHardBookingFilterApiResponse(LMApiResponse apiResponse, Long hotspotId) {
		this(apiResponse, hotspotId, null, null);
	}
	
	
	@Override
	public Boolean isValid() {
		// A payload missing any one of these three keys is invalid, even when the other keys
		// parsed correctly.
		return (super.isValid() && getIdsOfAvailableCars() != null && getIdsOfUnavailableCars() != null && getCarBusyEvents() != null);
	}

	
	public List<Long> getIdsOfAvailableCars() {
		return mIdsOfAvailableCars;
	}

	public void setIdsOfAvailableCars(List<Long> idsOfAvailableCars) {
		this.mIdsOfAvailableCars = idsOfAvailableCars;
	}	
	
	public List<Long> getIdsOfUnavailableCars() {
		return mIdsOfUnavailableCars;
	}

	public void setIdsOfUnavailableCars(List<Long> idsOfUnavailableCars) {
		this.mIdsOfUnavailableCars = idsOfUnavailableCars;
	}

	public HashMap<Long, Boolean> getIsCarAvailableByCarId() {
		return mIsCarAvailableByCarId;
	}

	public void setIsCarAvailableByCarId(HashMap<Long, Boolean> isCarAvailableByCarId) {
		this.mIsCarAvailableByCarId = isCarAvailableByCarId;
	}
	
	/**
	 * Returns false for a null id, a missing map, or an id not in the map, so only ids taken from
	 * available_cars can give true.
	 */
	public boolean isCarAvailableByCarId(Long carId) {
		boolean isCarAvailable = false;
		if (carId != null && getIsCarAvailableByCarId() != null) {
			Boolean result = getIsCarAvailableByCarId().get(carId);
			if (result != null)
				isCarAvailable = result.booleanValue();
		}
		return isCarAvailable;
	}
	
	public HashMap<Long, List<LMCarBusyEvent>> getCarBusyEvents() {
		return mCarBusyEvents;
	}

	public void setCarBusyEvents(HashMap<Long, List<LMCarBusyEvent>> carBusyEvents) {
		this.mCarBusyEvents = carBusyEvents;
	}
	
	public Integer getNumOfAvailableCarsInHotspot() {
		return mNumOfAvailableCarsInHotspot;
	}

	public void setNumOfAvailableCarsInHotspot(Integer numOfAvailableCarsInHotspot) {
		this.mNumOfAvailableCarsInHotspot = numOfAvailableCarsInHotspot;
	}


	@Override
	public HashMap<String, String> toDict() {
		// Absent fields are stored as null values rather than left out, and collections are stored
		// as their toString text.
		HashMap<String, String> obj = super.toDict();
		obj.put(RESPONSE_KEY_AVAILABLE_CARS, getIdsOfAvailableCars() != null ? getIdsOfAvailableCars().toString() : null);
		obj.put(RESPONSE_KEY_UNAVAILABLE_CARS, getIdsOfUnavailableCars() != null ? getIdsOfUnavailableCars().toString() : null);
		obj.put(RESPONSE_KEY_CAR_BUSY_EVENTS, getCarBusyEvents() != null ? getCarBusyEvents().toString() : null);
		obj.put(RESPONSE_KEY_IS_CAR_AVAILABLE_BY_CAR_ID, getIsCarAvailableByCarId() != null ? getIsCarAvailableByCarId().toString() : null);
		obj.put(RESPONSE_KEY_NUM_OF_AVAILABLE_CARS_IN_HOTSPOT, getNumOfAvailableCarsInHotspot() != null ? getNumOfAvailableCarsInHotspot().toString() : null);
		return obj;
	}
	
}

/*
 * Extracts two ordered lists of hotspot ids, recent and default order, from the data of an
 * already-parsed response. The constructor does nothing when the wrapped response is invalid or
 * carries errors. Otherwise it parses each key in its own try block, so a bad recent list does not
 * stop the default list from being read. Only the default-order list is required by isValid, so
 * the recent list may stay null.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * A blue-print for wrapping hotspots-api response in a manner that can provide additional information apart from what's provided out-of-box.
 *
 */
public class LMHotspotsApiResponse extends LMApiResponse {
	
	/**
	 * JSON keys in the data object, reused as toDict keys.
	 */
	public static final String RESPONSE_KEY_RECENT_HOTSPOTS = "recent_hotspots";
	public static final String RESPONSE_KEY_DEFAULT_ORDER_HOTSPOTS = "default_order_hotspots";
	
	/**
	 * Null until the constructor parses the matching key; a missing, JSON-null or non-array value
	 * leaves it null.
	 */
	private List<Long> mIdsOfRecentHotspots = null;
	private List<Long> mIdsOfHotspotsInDefaultOrder = null;
	
	public LMHotspotsApiResponse(LMApiResponse apiResponse) {
		super(apiResponse);
		
		// Returning early leaves both lists null, which makes isValid false.
		if (!super.isValid() || super.hasError() || super.hasApiErrors())
			return;
			
		if (super.getData().has(RESPONSE_KEY_RECENT_HOTSPOTS) && !super.getData().isNull(RESPONSE_KEY_RECENT_HOTSPOTS)) {
			try {				
				// A value that is present but not an array, such as an object, sets
				// ERROR_INVALID_JSON without storing a list.
				if (getData().get(RESPONSE_KEY_RECENT_HOTSPOTS) instanceof JSONArray) {
					ArrayList<Long> idsOfRecentHotspots = new ArrayList<Long>();
					JSONArray jsonArray = getData().getJSONArray(RESPONSE_KEY_RECENT_HOTSPOTS); 
					if (jsonArray != null) {
						final int length = jsonArray.length();
						if (length > 0) {
							for (int i = 0; i < length; ++i) {
								// JSON order is kept; getLong throws JSONException for a
								// non-numeric element, so the partly filled list is discarded and
								// the code becomes ERROR_INVALID_JSON.
								idsOfRecentHotspots.add(jsonArray.getLong(i));
							}
						}						
					}
					setIdsOfRecentHotspots(idsOfRecentHotspots);
				} else {
					setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			} catch (JSONException e) {
				LMLogUtils.e("JSONException when parsing recent_hotspots object in response.", e);
				setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
			} catch (Exception e) {
				LMLogUtils.e("Exception when parsing recent_hotspots object in response.", e);
				setErrorCode(LMBaseApi.ERROR_GENERIC);
			}
		}

		if (super.getData().has(RESPONSE_KEY_DEFAULT_ORDER_HOTSPOTS) && !super.getData().isNull(RESPONSE_KEY_DEFAULT_ORDER_HOTSPOTS)) {
			try {				
				// Same steps as the recent list; an empty array gives an empty, non-null list.
				if (getData().get(RESPONSE_KEY_DEFAULT_ORDER_HOTSPOTS) instanceof JSONArray) {
					ArrayList<Long> idsOfHotspotsInDefaultOrder = new ArrayList<Long>();
					JSONArray jsonArray = getData().getJSONArray(RESPONSE_KEY_DEFAULT_ORDER_HOTSPOTS); 
					if (jsonArray != null) {
						final int length = jsonArray.length();
						if (length > 0) {
							for (int i = 0; i < length; ++i) {
								idsOfHotspotsInDefaultOrder.add(jsonArray.getLong(i));
							}
						}						
					}
					setIdsOfHotspotsInDefaultOrder(idsOfHotspotsInDefaultOrder);
				} else {
					setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			} catch (JSONException e) {
				LMLogUtils.e("JSONException when parsing default_order_hotspots object in response.", e);
				setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
			} catch (Exception e) {
				LMLogUtils.e("Exception when parsing default_order_hotspots object in response.", e);
				setErrorCode(LMBaseApi.ERROR_GENERIC);
			}
		}
	}
	
	public LMHotspotsApiResponse(int statusCode, int errorCode) {
		super(statusCode, errorCode);
	}
	
	@Override
	public Boolean isValid() {
		// A response with only recent_hotspots is invalid, while one with an empty
		// default_order_hotspots array is valid.
		return (super.isValid() && getIdsOfHotspotsInDefaultOrder() != null);
	}

	
	public List<Long> getIdsOfRecentHotspots() {
		return mIdsOfRecentHotspots;
	}

	public void setIdsOfRecentHotspots(List<Long> idsOfRecentHotspots) {
		this.mIdsOfRecentHotspots = idsOfRecentHotspots;
	}
	
	public List<Long> getIdsOfHotspotsInDefaultOrder() {
		return mIdsOfHotspotsInDefaultOrder;
	}

	public void setIdsOfHotspotsInDefaultOrder(List<Long> idsOfHotspotsInDefaultOrder) {
		this.mIdsOfHotspotsInDefaultOrder = idsOfHotspotsInDefaultOrder;
	}
	
	
	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		// Missing lists are stored as null values rather than left out.
		obj.put(RESPONSE_KEY_RECENT_HOTSPOTS, getIdsOfRecentHotspots() != null ? getIdsOfRecentHotspots().toString() : null);
		obj.put(RESPONSE_KEY_DEFAULT_ORDER_HOTSPOTS, getIdsOfHotspotsInDefaultOrder() != null ? getIdsOfHotspotsInDefaultOrder().toString() : null);
		return obj;
	}
	
}

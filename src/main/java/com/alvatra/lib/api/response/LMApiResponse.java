/*
 * Turns the JSON envelope of an API reply into typed fields: a data object with optional domains,
 * or an errors array indexed by error code, plus a local receipt timestamp. Parsing happens once,
 * in the LMJsonResponse constructor. A body with the wrong shape throws nothing; the problem is
 * recorded through setErrorCode as ERROR_INVALID_JSON or ERROR_GENERIC. The copy constructor lets
 * subclasses wrap an already parsed response, and toDict flattens the parsed fields to strings.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMApiResponse extends LMJsonResponse {
	public static final String PARAM_KEY_DOMAINS = "domains";
	public static final String PARAM_KEY_DATA = "data";
	public static final String PARAM_KEY_ERRORS = "errors";
	public static final String PARAM_KEY_TIMESTAMP = "timestamp";

	public static final int API_ERROR_CODE_UNAUTHORIZED_ACCESS = 401;
	public static final int API_ERROR_CODE_FORBIDDEN_ACCESS = 403;

	public static final int SCHEDULING_ERROR_CODE_OVERLAP_WITH_EXISTING_EVENT = 5010;
	public static final int SCHEDULING_ERROR_CODE_RANGE_NOT_ALLOWED = 5011;
	public static final int SCHEDULING_ERROR_CODE_UPDATE_ENDED_EVENT_DISALLOWED = 5012;
	public static final int SCHEDULING_ERROR_CODE_UPDATE_PAST_EVENT_DISALLOWED = 5013;
	public static final int SCHEDULING_ERROR_CODE_UPDATE_CANCELED_BOOKING_DISALLOWED = 5014;
	public static final int SCHEDULING_ERROR_CODE_DELETE_CURRENT_RIDE_DISALLOWED = 5030;
	public static final int SCHEDULING_ERROR_CODE_UPDATE_STARTED_EVENT_DISALLOWED = 5020;
	public static final int SCHEDULING_ERROR_CODE_UPDATE_BEGIN_OF_UNSTOPPABLE_EVENT_DISALLOWED = 5021;
	public static final int SCHEDULING_ERROR_CODE_TOO_MANY_CONCURRENT_BOOKINGS = 5080;
	public static final int SCHEDULING_ERROR_CODE_UNABLE_TO_END_RIDE_OUTSIDE_HOTSPOT = 5100;

	protected JSONObject mData = null;
	protected List<LMApiResponseError> mErrors = null;
	protected LMApiResponseDomains mDomains;
	/**
	 * Maps each error code found in the errors array to true, so hasApiError is a lookup rather
	 * than a scan of mErrors.
	 */
	protected HashMap<Integer, Boolean> mHasApiErrorByCode = null;
	/**
	 * Set to true as soon as an errors key exists, even when its value is not an array and mErrors
	 * stays null.
	 */
	protected Boolean mHasApiErrors = false;
	/**
	 * Epoch milliseconds at which the JSON constructor ran; this is local time, not a server
	 * value.
	 */
	protected Long mTimestamp = null;

	public LMApiResponse(int statusCode, int errorCode) {
		super(statusCode, errorCode);
	}

	/**
	 * The new response shares the same data object, domains, errors list and code map as obj,
	 * because the setters store references. Mutating any of them through one response is seen
	 * through the other.
	 */
	public LMApiResponse(LMApiResponse obj) {
		super(obj);
		if (obj != null) {
			setData(obj.getData());
			setDomains(obj.getDomains());
			setErrors(obj.getErrors());
			setHasApiErrorByCode(obj.getHasApiErrorByCode());
			setHasApiErrors(obj.hasApiErrors());
			setTimestamp(obj.getTimestamp());
		}
	}

	/**
	 * Parsing runs only when the base response is valid and carries no error; otherwise only the
	 * timestamp is set.
	 */
	public LMApiResponse(LMJsonResponse obj) {
		super(obj);
		setTimestamp(Calendar.getInstance().getTimeInMillis());
		if (super.isValid()) {
			if (!super.hasError()) {
				// Got the response.
				if (obj.isJsonObject()) {
					// The errors key is checked before data, so a body holding both is treated as
					// an error reply and its data is never read.
					if (obj.getJsonObj().has(PARAM_KEY_ERRORS)) {
						// Response has error(s).
						setHasApiErrors(true);
						try {
							// If errors exists but is not an array, nothing is parsed: mErrors and
							// the code map stay null while hasApiErrors is true.
							if (obj.getJsonObj().get(PARAM_KEY_ERRORS) instanceof JSONArray) {
								List<LMApiResponseError> errors = new ArrayList<LMApiResponseError>();
								HashMap<Integer, Boolean> hasApiErrorByCode = new HashMap<Integer, Boolean>();
								JSONArray jsonArray = obj.getJsonObj().getJSONArray(PARAM_KEY_ERRORS);
								if (jsonArray != null) {
									int length = jsonArray.length();
									if (length > 0) {
										LMApiResponseError error;
										// An empty array still counts as an error reply, with an
										// empty list and an empty map. With duplicates, codes
										// 5010, 5010 and 5080 give three list entries but only two
										// map keys.
										for (int i = 0; i < length; i++) {
											error = new LMApiResponseError(jsonArray.getJSONObject(i));
											errors.add(error);
											hasApiErrorByCode.put(error.getErrorCode(), true);
										}
									}
								}
								// Both setters run only after the whole loop succeeds, so a
								// failure on any element leaves them null and only the error code
								// set.
								setErrors(errors);
								setHasApiErrorByCode(hasApiErrorByCode);
							}
						} catch (JSONException e) {
							LMLogUtils.e("JSONException when parsing error object in response.", e);
							setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
						} catch (Exception e) {
							LMLogUtils.e("Exception when parsing error object in response.", e);
							setErrorCode(LMBaseApi.ERROR_GENERIC);
						}
					} else if (obj.getJsonObj().has(PARAM_KEY_DATA)) {
						try {
							// A data value that is not an object, such as an array, is reported as
							// ERROR_INVALID_JSON.
							if (obj.getJsonObj().get(PARAM_KEY_DATA) instanceof JSONObject) {
								setData(obj.getJsonObj().getJSONObject(PARAM_KEY_DATA));
								// Domains are optional; without the key, mDomains stays null and
								// no error is set.
								if (getData().has(PARAM_KEY_DOMAINS)) {
									try {
										if (getData().get(PARAM_KEY_DOMAINS) instanceof JSONObject) {
											setDomains(new LMApiResponseDomains(getData().getJSONObject(PARAM_KEY_DOMAINS)));
										} else {
											setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
										}
									} catch (JSONException e) {
										LMLogUtils.e("JSONException when parsing domains object in response.", e);
										setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
									} catch (Exception e) {
										LMLogUtils.e("Exception when parsing domains object in response.", e);
										setErrorCode(LMBaseApi.ERROR_GENERIC);
									}
								}
							} else {
								setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
							}
						} catch (JSONException e) {
							LMLogUtils.e("JSONException when parsing data object in response.", e);
							setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
						} catch (Exception e) {
							LMLogUtils.e("Exception when parsing data object in response.", e);
							setErrorCode(LMBaseApi.ERROR_GENERIC);
						}
					} else {
						// A JSON object with neither errors nor data does not fit the envelope and
						// is marked ERROR_INVALID_JSON.
						setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
					}
				} else {
					setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
				}
			}
		}
	}

	public JSONObject getData() {
		return mData;
	}

	public void setData(JSONObject data) {
		mData = data;
	}

	public LMApiResponseDomains getDomains() {
		return mDomains;
	}

	public void setDomains(LMApiResponseDomains domains) {
		mDomains = domains;
	}

	public List<LMApiResponseError> getErrors() {
		return mErrors;
	}

	public void setErrors(List<LMApiResponseError> errors) {
		mErrors = errors;
	}

	public HashMap<Integer, Boolean> getHasApiErrorByCode() {
		return mHasApiErrorByCode;
	}

	public void setHasApiErrorByCode(HashMap<Integer, Boolean> hasApiErrorByCode) {
		mHasApiErrorByCode = hasApiErrorByCode;
	}
	
	/**
	 * This is true only when the errors flag is set and the code was recorded. After an errors
	 * array whose only entry has code 5010, hasApiError(5010) is true and hasApiError(5011) is
	 * false.
	 */
	public Boolean hasApiError(int errorCode) {
		return hasApiErrors() && getHasApiErrorByCode() != null && getHasApiErrorByCode().get(errorCode) != null && getHasApiErrorByCode().get(errorCode);
	}

	public Boolean hasApiErrors() {
		return mHasApiErrors;
	}

	public void setHasApiErrors(Boolean hasApiErrors) {
		this.mHasApiErrors = hasApiErrors;
	}

	public Long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.mTimestamp = timestamp;
	}

	@Override
	public HashMap<String, String> toDict() {
		// Adds the four parsed fields to the base map and stores null for any that is absent.
		// Errors are rendered through List.toString, which joins each entry's toString.
		HashMap<String, String> obj = super.toDict();
		obj.put(PARAM_KEY_DATA, (getData() != null ? getData().toString() : null));
		obj.put(PARAM_KEY_DOMAINS, (getDomains() != null ? getDomains().toString() : null));
		obj.put(PARAM_KEY_ERRORS, (getErrors() != null ? getErrors().toString() : null));
		obj.put(PARAM_KEY_TIMESTAMP, (getTimestamp() != null ? getTimestamp().toString() : null));
		return obj;
	}
}

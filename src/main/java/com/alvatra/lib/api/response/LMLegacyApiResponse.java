/*
 * Adds a local timestamp, taken when the wrapper is built, to a JSON response.
 */
package com.alvatra.lib.api.response;

import java.util.Calendar;

public class LMLegacyApiResponse extends LMJsonResponse {

	protected Long mTimestamp = null;
	
	public LMLegacyApiResponse(int statusCode, int errorCode) {
		super(statusCode, errorCode);
	}
	
	public LMLegacyApiResponse(LMJsonResponse response) {
		super(response);
		// Milliseconds since the epoch at construction; the error-only constructor leaves the
		// timestamp null.
		setTimestamp(Calendar.getInstance().getTimeInMillis());
	}
	
	
	public Long getTimestamp() {
		return mTimestamp;
	}

	public void setTimestamp(Long timestamp) {
		this.mTimestamp = timestamp;
	}
	
}

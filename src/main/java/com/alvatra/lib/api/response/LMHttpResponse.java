/*
 * Holds the raw result of an HTTP call: the status code, a library error code where 0 means no
 * error, and the body text, with a copy constructor and a flat string map of all three.
 */
package com.alvatra.lib.api.response;

import android.text.TextUtils;

import com.alvatra.lib.model.LMObject;

import java.util.HashMap;

public class LMHttpResponse extends LMObject {

	public static final String PARAM_KEY_STATUS_CODE = "status_code";
	public static final String PARAM_KEY_ERROR_CODE = "error_code";
	public static final String PARAM_KEY_CONTENT = "content";
	
	/**
	 * The two-argument and no-argument constructors leave content null and the numbers at their
	 * set value or 0.
	 */
	private int mStatusCode;
	private int mErrorCode;
	private String mContent;
	
	public LMHttpResponse() {
		
	}
	
	public LMHttpResponse(int statusCode, int errorCode, String content) {
		setStatusCode(statusCode);
		setErrorCode(errorCode);
		setContent(content);
	}
	
	public LMHttpResponse(int statusCode, int errorCode) {
		setStatusCode(statusCode);
		setErrorCode(errorCode);
	}
	
	public LMHttpResponse(int statusCode, String content) {
		this(statusCode, 0, content);
	}
	
	/**
	 * A null source leaves status and error at 0 and content null, which isValid reports as
	 * invalid.
	 */
	public LMHttpResponse(LMHttpResponse response) {
		if (response != null) {
			setStatusCode(response.getStatusCode());
			setErrorCode(response.getErrorCode());
			setContent(response.getContent());
		}
	}
	
	
	public int getStatusCode() {
		return mStatusCode;
	}

	public void setStatusCode(int statusCode) {
		this.mStatusCode = statusCode;
	}


	public int getErrorCode() {
		return mErrorCode;
	}

	public void setErrorCode(int errorCode) {
		this.mErrorCode = errorCode;
	}

	public Boolean hasError() {
		// Any nonzero value counts as an error, whatever the HTTP status.
		return mErrorCode != 0;
	}

	public String getContent() {
		return mContent;
	}

	public void setContent(String content) {
		this.mContent = content;
	}
	
	
	public Boolean isValid() {
		// TextUtils.isEmpty treats both null and "" as empty, so a 200 with no body is invalid;
		// any other status, such as 201 or 204, is invalid as well.
		return (this.getStatusCode() == 200 && !TextUtils.isEmpty(this.getContent()));
	}
	

	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		obj.put(PARAM_KEY_STATUS_CODE, Integer.toString(getStatusCode()));
		obj.put(PARAM_KEY_ERROR_CODE, Integer.toString(getErrorCode()));
		obj.put(PARAM_KEY_CONTENT, getContent());
		return obj;
	}
	
}

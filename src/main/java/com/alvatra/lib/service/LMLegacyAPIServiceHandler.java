/*
 * Builds and sends server API calls and wraps each result as an LMJsonResponse, carrying a session
 * cookie from one call to the next. makeLMAPIServiceCall gathers device and app fields as form
 * parameters and serialises the payload map into one JSON parameter. It then fills $name
 * placeholders in the URL from that map and passes the request to the inherited
 * makeHttpServiceCall. onReceivedHttpResponse saves a JSESSIONID from a successful response on the
 * application object, and addPropertiesInHttpClient puts it back on the client as a cookie.
 */
package com.alvatra.lib.service;

import android.content.Context;
import android.text.TextUtils;

import com.alvatra.lib.R;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.response.LMHttpResponse;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.model.LMLegacyCommunity;
import com.alvatra.lib.model.LMLegacyUser;
import com.alvatra.lib.model.LMVersion;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class LMLegacyAPIServiceHandler extends LMHttpServiceHandler{
	
	public static final String PARAM_KEY_MODEL = "model";
	public static final String PARAM_KEY_DEVICEID = "deviceId";
	public static final String PARAM_KEY_APILEVEL = "apiLevel";
	public static final String PARAM_KEY_APPVERSION = "appVersion";
	public static final String PARAM_KEY_COMMUTE_VERSION = "commuteVersion";
	public static final String PARAM_KEY_APP = "app";
	public static final String PARAM_KEY_PAYLOAD = "JSON";
	
	/**
	 * Goes into the payload under "commuteVersion" only when the lm_is_commute_app boolean
	 * resource is true.
	 */
	public static final int PARAM_VALUE_COMMUTE_VERSION = 0;
	

	/**
	 * The same cookie name is parsed out of responses and written back onto the client's cookie
	 * store.
	 */
	public static final String PARAM_KEY_SESSION_TOKEN = "JSESSIONID";
	
	protected LMDefaultApplication mApp = null;

	public LMDefaultApplication getApp() {
		return mApp;
	}
	
	public void setApp(LMDefaultApplication app) {
		this.mApp = app;
	}
	
	public LMLegacyAPIServiceHandler(LMDefaultApplication app) {
		super(app);
		setApp(app);
	}
	
	/**
	 * Returns null when getContext gives no context, because the prefix comes from a string
	 * resource.
	 */
	public String getRelativeUrlPrefix() {
		String retValue = null;
	
		Context context = getContext();
		
		if (context != null) {
			retValue = context.getString(R.string.lm_legacy_api_relative_url_prefix);
		}
		
		return retValue;
	}
	
	public LMJsonResponse makeLMAPIServiceCall(String relativeUrlSuffix, int httpMethod) {
		return makeLMAPIServiceCall(relativeUrlSuffix, httpMethod, null);
	}
	
	public LMJsonResponse makeLMAPIServiceCall(String relativeUrlSuffix, int httpMethod, HashMap<String, Object> jsonPayload) {
		return makeLMAPIServiceCall(relativeUrlSuffix, httpMethod, jsonPayload, null);
	}
		
	/**
	 * The shorter overloads end here with a null payload and null extra params. Parameters are
	 * added in a fixed order: model, deviceId, apiLevel and appVersion (only when a version is
	 * known), app, then the caller's params, with JSON last.
	 */
	public LMJsonResponse makeLMAPIServiceCall(String relativeUrlSuffix, int httpMethod, HashMap<String, Object> jsonPayload, List<NameValuePair> params) {
		
		LMJsonResponse response = null;
		
		LMDefaultApplication app = getApp();
		
		if (app != null) {
			
			List<NameValuePair> requestParams = new ArrayList<NameValuePair>();
			
			requestParams.add(new BasicNameValuePair(PARAM_KEY_MODEL, app.getDeviceModel()));
			requestParams.add(new BasicNameValuePair(PARAM_KEY_DEVICEID, app.getDeviceIdentifier()));
			
			LMVersion version = app.getAppVersion();
			
			if (version != null) {
				// apiLevel carries the app version's minimum SDK, not the running device's level.
				requestParams.add(new BasicNameValuePair(PARAM_KEY_APILEVEL, Integer.toString(version.getMinSdk())));
				requestParams.add(new BasicNameValuePair(PARAM_KEY_APPVERSION, Integer.toString(version.getCode())));
			}
			
			requestParams.add(new BasicNameValuePair(PARAM_KEY_APP, app.getAppName()));
									
			if ((params != null) && (!params.isEmpty())) {
				requestParams.addAll(params);
			}
			
			// Because a null payload is swapped for an empty map, the commute flag and community
			// can always be added. The caller's own map is changed in place: keys are added, and
			// substituted keys are removed.
			if (jsonPayload == null) {
				jsonPayload = new HashMap<String, Object>();
			}
						
			if (app.getResources().getBoolean(R.bool.lm_is_commute_app)) {
				jsonPayload.put(PARAM_KEY_COMMUTE_VERSION, PARAM_VALUE_COMMUTE_VERSION);
			}
			
			JSONObject jsonObj = new JSONObject(jsonPayload);
			
			// The JSON text is fixed here, before substitution. Keys later consumed by URL
			// placeholders therefore still appear in it, and the community alias added during
			// substitution does not.
			requestParams.add(new BasicNameValuePair(PARAM_KEY_PAYLOAD, jsonObj.toString()));
			
			// The URL is root + prefix + suffix. A suffix such as "/$community/list" gets its
			// placeholder filled from the payload map.
			String url = String.format("%s%s%s", getContext().getString(R.string.lm_api_server_root_url), getRelativeUrlPrefix(), relativeUrlSuffix);
			
			try {
				url = substituteParamsInUrl(url, jsonPayload);

				LMHttpResponse httpResponse = makeHttpServiceCall(url, httpMethod, requestParams);
					
				response = new LMJsonResponse(httpResponse);
			} catch (IllegalArgumentException e) {
				LMLogUtils.e("Unable to substitute params in url", e);
				response = new LMJsonResponse(HttpStatus.SC_BAD_REQUEST, LMBaseApi.ERROR_INVALID_PARAMS);
			}
	
		} else {
			response = new LMJsonResponse(HttpStatus.SC_BAD_REQUEST, LMBaseApi.ERROR_GENERIC);
		}
		
		return response;		
	}
	
	/**
	 * When the session user has a valid community, its alias is put under "community" first,
	 * replacing any value the caller gave. Example: url ".../$community/x" with community "abc"
	 * becomes ".../abc/x".
	 */
	protected String substituteParamsInUrl(String url, HashMap<String, Object> params) {
		String retValue = url;

		if (getApp() != null) {
			LMLegacyUser sessionUser = getApp().getSessionUser();
			
			if (sessionUser != null) {
				LMLegacyCommunity community = sessionUser.getCommunity();
				
				if ((community != null) && community.isValid()) {
					params.put("community", community.getAlias());
				}
			}
		}
		
		// A placeholder is "$" followed by letters and underscores, scanned left to right over the
		// original url.
		Pattern MY_PATTERN = Pattern.compile("\\$[a-zA-Z_]*");
		Matcher m = MY_PATTERN.matcher(url);
		
		while ((m.find())) {
			String substituteKey = m.group().replaceFirst("\\$", "");
			
			Object valueObj = params.get(substituteKey);
		    if (valueObj != null) {
		    	// quoteReplacement makes any "$" or "\" in the value land literally instead of
		    	// being read as group references.
		    	retValue = retValue.replaceFirst("\\$" + substituteKey, Matcher.quoteReplacement(valueObj.toString()));
		    	// A key is removed once it is used, so a placeholder repeated in the URL finds no
		    	// value the second time and throws.
		    	params.remove(substituteKey);
		    } else {
		    	throw new IllegalArgumentException("Could not find param with key:" + substituteKey);
		    }		    
		}

		return retValue;	
	}

	/**
	 * Only a 200 response is read, and only its first Set-Cookie header and that header's first
	 * name=value pair. Example: "JSESSIONID=abc; Path=/" stores "abc", while an empty value leaves
	 * the stored token unchanged.
	 */
	@Override
	public void onReceivedHttpResponse(HttpResponse httpResponse) {
		int statusCode = httpResponse.getStatusLine().getStatusCode();
		
		if (statusCode == HttpStatus.SC_OK) {
			Header header = httpResponse.getFirstHeader("Set-Cookie");
			
			if (header != null) {
				
				String[] cookies = header.getValue().split(";");
				
				String[] values = cookies[0].split("=");
				
				if (values.length >= 2) {
					String key = values[0];
					
					if (key.equals(PARAM_KEY_SESSION_TOKEN)) {
						String value = values[1];
						
						if (!TextUtils.isEmpty(value)) {
							getApp().setSessionToken(value);
						}
					}
				}				
			}
		}		
	}

	/**
	 * Does nothing without a stored token. Otherwise it adds a JSESSIONID cookie that uses the
	 * configured domain (when it isn't empty), the path "/", and an expiry two years from now.
	 */
	@Override
	protected DefaultHttpClient addPropertiesInHttpClient(DefaultHttpClient httpClient) {
		
		String sessionToken = getApp().getSessionToken();
		
		if (sessionToken != null) {
			CookieStore cookieStore = httpClient.getCookieStore();
			BasicClientCookie sessionTokenCookie = new BasicClientCookie(PARAM_KEY_SESSION_TOKEN, sessionToken);
			
			String serverDomain = getApp().getString(R.string.lm_api_server_domain);
			
			if (!TextUtils.isEmpty(serverDomain)) {
				sessionTokenCookie.setDomain(serverDomain);
			}
					
			Calendar expCal = Calendar.getInstance();
			expCal.add(COOKIE_EXPIRATION_TYPE, COOKIE_EXPIRATION_VALUE);
			sessionTokenCookie.setExpiryDate(expCal.getTime());
			sessionTokenCookie.setPath(COOKIE_PATH);
			
			cookieStore.addCookie(sessionTokenCookie);
			
			httpClient.setCookieStore(cookieStore);
		}
		
		return httpClient;
	}
	public static final String COOKIE_PATH = "/";
	public static final int COOKIE_EXPIRATION_TYPE = Calendar.YEAR;
	public static final int COOKIE_EXPIRATION_VALUE = 2;
	

}

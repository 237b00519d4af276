/*
 * Builds requests for the app's JSON API on top of the generic HTTP handler: it joins the server
 * root, prefix and relative path, fills "$name" placeholders from a map, adds the device id to the
 * parameters and wraps the reply in a JSON response. It also keeps the session: the JSESSIONID
 * cookie from a successful reply is stored in the application, and a stored token is sent back as
 * a cookie on each client the base class creates. Placeholder errors become a client-side 400
 * response instead of an exception.
 */
package com.alvatra.lib.service;

import android.text.TextUtils;

import com.alvatra.lib.R;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.model.LMLegacyCommunity;
import com.alvatra.lib.model.LMLegacyUser;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.CookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.cookie.BasicClientCookie;
import org.apache.http.message.BasicNameValuePair;

public class LMAPIServiceHandler extends LMHttpServiceHandler
{
	/**
	 * Used both when reading Set-Cookie and when building the outgoing cookie, so the two stay in
	 * step.
	 */
	public static final String PARAM_KEY_SESSION_TOKEN = "JSESSIONID";
	public static final String PARAM_KEY_DEVICEID = "deviceId";
	public static final String COOKIE_PATH = "/";
	/**
	 * With the value below, the outgoing cookie expires two years after it is built.
	 */
	public static final int COOKIE_EXPIRATION_TYPE = Calendar.YEAR;
	public static final int COOKIE_EXPIRATION_VALUE = 2;

	protected LMDefaultApplication mApp = null;
	
	public LMAPIServiceHandler(LMDefaultApplication app)
	{
		super(app);
		setApp(app);
	}
	
	public LMDefaultApplication getApp()
	{
		return mApp;
	}
	
	public void setApp(LMDefaultApplication app)
	{
		mApp = app; 
	}
	
	public String getRelativeUrlPrefix()
	{
		return getContext() != null ? getContext().getString(R.string.lm_api_relative_url_prefix) : null;
	}

	public LMJsonResponse makeLMAPIServiceCall(String relativeUrl, int method)
	{
		return makeLMAPIServiceCall(relativeUrl, method, null);
	}
	
	public LMJsonResponse makeLMAPIServiceCall(String relativeUrl, int method, HashMap<String, Object> paramsInUrl)
	{
		return makeLMAPIServiceCall(relativeUrl, method, paramsInUrl, null);
	}
	
	public LMJsonResponse makeLMAPIServiceCall(String relativeUrl, int method, HashMap<String, Object> paramsInUrl, List<NameValuePair> additionalParams)
	{
		LMJsonResponse response;
		LMDefaultApplication app = getApp();
		
		if(app != null)
		{
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			
			// Add params that must be included with every request
			params.add(new BasicNameValuePair(PARAM_KEY_DEVICEID, app.getDeviceIdentifier()));
			
			if(additionalParams != null && !additionalParams.isEmpty())
			{
				params.addAll(additionalParams);
			}
			

			// A relative path "items/$id" with {"id": 5} ends as root + prefix + "items/5" once
			// substitution runs below.
			String url = String.format("%s%s%s", getContext().getString(R.string.lm_api_server_root_url), getRelativeUrlPrefix(), relativeUrl);
			
			try
			{
				url = substituteParamsInUrl(url, paramsInUrl);
				response = new LMJsonResponse(makeHttpServiceCall(url, method, params));
			}
			catch(IllegalArgumentException ex)
			{
				// Bad Request Error (Client-Side)
				LMLogUtils.e("Unable to substitute params in url", ex);
				response = new LMJsonResponse(400, LMBaseApi.ERROR_INVALID_PARAMS);
			}
			
			
		}
		else
		{
			// Bad Request Error (Client-Side)
			response = new LMJsonResponse(400, LMBaseApi.ERROR_GENERIC);
		}
			
			
		return response;
	}
	
	
	@Override
	public void onReceivedHttpResponse(HttpResponse httpResponse)
	{
		// Only 200 replies are inspected, and only the first Set-Cookie header; the part before
		// its first ";" is split on "=" into name and value.
		if(httpResponse.getStatusLine().getStatusCode() == 200)
		{
			Header cookieHeader = httpResponse.getFirstHeader("Set-Cookie");
			if(cookieHeader != null) 
			{
				String[] components = cookieHeader.getValue().split(";");
				String[] cookieNameValue = components[0].split("=");
				if(cookieNameValue.length >= 2)
				{
					if(cookieNameValue[0].equals(PARAM_KEY_SESSION_TOKEN))
					{
						// User is logged into server, so let's save sessionToken in app
						String sessionToken = cookieNameValue[1];
						if(!TextUtils.isEmpty(sessionToken))
						{
							getApp().setSessionToken(cookieNameValue[1]);
						}
					}
				}
			}
		}
		
	}
	
	@Override
	protected DefaultHttpClient addPropertiesInHttpClient(DefaultHttpClient httpClient)
	{
		// A new client is built for every call, so the cookie is added each time from the token
		// stored by onReceivedHttpResponse.
		String sessionToken = getApp().getSessionToken();
		if(sessionToken != null)
		{
			// Send sessionToken as session cookie
			CookieStore cookieStore = httpClient.getCookieStore();
			
			BasicClientCookie cookie = new BasicClientCookie(PARAM_KEY_SESSION_TOKEN, sessionToken);
			String serverDomain = getApp().getString(R.string.lm_api_server_domain); 
			if(!TextUtils.isEmpty(serverDomain))
			{
				cookie.setDomain(serverDomain);
			}
			
			Calendar calendar = Calendar.getInstance(); 
			calendar.add(COOKIE_EXPIRATION_TYPE, COOKIE_EXPIRATION_VALUE);  
			
			cookie.setExpiryDate(calendar.getTime());
			cookie.setPath(COOKIE_PATH);
			cookieStore.addCookie(cookie);
			httpClient.setCookieStore(cookieStore);
		}
		
		return httpClient;
	}
	


	protected String substituteParamsInUrl(String url, HashMap<String, Object> params) 
	{
    	if(params != null)
    	{
    		if(getApp() != null)
    		{
    			LMLegacyUser sessionUser = getApp().getSessionUser();
    			if(sessionUser != null)
    			{
    				LMLegacyCommunity selectedCommunity = sessionUser.getCommunity();
    				if(selectedCommunity != null && selectedCommunity.isValid())
    				{
    					// This writes into the caller's map, overwriting any "community" entry
    					// with the selected community's alias, so "$community" in a URL resolves
    					// to it.
    					params.put("community", selectedCommunity.getAlias());
    				}
    			}
    		}
    		
    		
    		// Use regex to find params that we need to substitute in the url
    		Pattern MY_PATTERN = Pattern.compile("\\$[a-zA-Z_]*");
    		Matcher m = MY_PATTERN.matcher(url);

    		while (m.find()) {

    			String key = m.group().replaceFirst("\\$", "");
    			Object param = params.get(key);
    			
    			if(param != null)
    			{
    				// Each substituted key is removed from the map, so a placeholder that appears
    				// twice throws on its second match; quoteReplacement keeps a "$" or "\" in the
    				// value from being read as a group reference.
    				url = url.replaceFirst("\\$" + key, Matcher.quoteReplacement(param.toString()));
    				params.remove(key);
    			}
    			else
    			{
    				// There is a mandatory param that is missing
    				throw new IllegalArgumentException("Could not find param with key:" + key);
    			}
    			
    			
    		}
    	}
    	
    	return url;
    }

	
}

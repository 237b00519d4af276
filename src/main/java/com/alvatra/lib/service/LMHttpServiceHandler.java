/*
 * Runs one blocking HTTP GET or POST with form parameters and returns the status code and body
 * text as a response object. Subclasses adjust each freshly built client through
 * addPropertiesInHttpClient and see the raw reply through onReceivedHttpResponse; both do nothing
 * here. No network and caught I/O errors come back as status 400 with an error code or a null body
 * instead of an exception.
 */
package com.alvatra.lib.service;

import android.content.Context;

import com.alvatra.lib.R;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.response.LMHttpResponse;
import com.alvatra.lib.utils.LMLogUtils;
import com.alvatra.lib.utils.LMNetworkUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

public class LMHttpServiceHandler
{
	/**
	 * Only these two values are handled; any other method sends nothing and yields status 400 with
	 * a null body.
	 */
	public static final int GET = 1;
	public static final int POST = 2;
	
	
	protected Context mContext = null;
	
	public LMHttpServiceHandler(Context context)
	{
		setContext(context);
	}
	
	public Context getContext()
	{
		return mContext;
	}
	
	public void setContext(Context context)
	{
		mContext = context; 
	}
	

	public LMHttpResponse makeHttpServiceCall(String url, int method) 
	{
		return makeHttpServiceCall(url, method, null);
	}

    	
    public LMHttpResponse makeHttpServiceCall(String url, int method, List<NameValuePair> params) 
    {
		HttpResponse httpResponse = null;
		
		// Both specific exceptions below are subclasses of IOException, so they must be caught
		// before it; they end in the generic 400 at the bottom, while other I/O errors are
		// reported as no network.
		try 
        {
			if(LMNetworkUtils.isNetworkConnected(getContext()))
			{
				// Connection Timeout:
				// This is the timeout until a connection with the server is established.
				
				
				// Socket Timeout:
				// This is the timeout to wait for data.
				
				HttpParams httpParams = new BasicHttpParams();
				// Both timeouts come from integer resources in milliseconds and apply only to this
				// call's client.
				HttpConnectionParams.setConnectionTimeout(httpParams, getContext().getResources().getInteger(R.integer.lm_connection_timeout_in_milliseconds));
				HttpConnectionParams.setSoTimeout(httpParams, getContext().getResources().getInteger(R.integer.lm_socket_timeout_in_milliseconds));
				
				
				DefaultHttpClient httpClient = addPropertiesInHttpClient(new DefaultHttpClient(httpParams));
	        	
				if(method == POST)
				{
					HttpPost httpPost = new HttpPost(url);
					if(params != null)
					{
						// For POST the parameters go in the body as UTF-8 form fields; for GET
						// they are appended to the query string below.
						httpPost.setEntity(new UrlEncodedFormEntity(params, "utf-8"));
					}
					httpResponse = httpClient.execute(httpPost);
				}
				else if(method == GET)
				{
					if(params != null)
					{
						String paramString = URLEncodedUtils.format(params, "utf-8");
				        url += "?" + paramString;
					}
					HttpGet httpGet = new HttpGet(url);
					httpResponse = httpClient.execute(httpGet);
				}

				
				onReceivedHttpResponse(httpResponse);
				
				// The status falls back to 400 when there is no response, and the body is read in
				// full into a string, which consumes the entity.
				return new LMHttpResponse(httpResponse != null && httpResponse.getStatusLine() != null ? httpResponse.getStatusLine().getStatusCode() : 400, httpResponse != null && httpResponse.getEntity() != null ? EntityUtils.toString(httpResponse.getEntity()) : null);
			}
			else
			{
				return new LMHttpResponse(400, LMBaseApi.ERROR_NO_NETWORK);
			}
        } 
        catch (UnsupportedEncodingException e) 
        {
            e.printStackTrace();
            
            LMLogUtils.e("UnsupportedEncodingException", e);
        } 
        catch (ClientProtocolException e) 
        {
            e.printStackTrace();
            
            LMLogUtils.e("ClientProtocolException", e);
        } 
        catch (IOException e) 
        {
        	// Network (Client-Side Error)
    		return new LMHttpResponse(400, LMBaseApi.ERROR_NO_NETWORK);
        }
        
        return new LMHttpResponse(400, null);
    }
	
	
	/**
	 * Called after every attempt, with null when no request was sent, and before the body is read.
	 */
	protected void onReceivedHttpResponse(HttpResponse httpResponse)
	{
		
	}
	
	/**
	 * Receives each new client before use; overrides may add cookies or settings and must return
	 * the client that will execute the request.
	 */
	protected DefaultHttpClient addPropertiesInHttpClient(DefaultHttpClient httpClient)
	{
		return httpClient;
	}
	
	

	
}

package com.alvatra.lib.service;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMLoginApi;
import com.alvatra.lib.api.response.LMApiResponse;
import com.alvatra.lib.api.response.LMLoginApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Runs calls only for a logged-in user with a valid community. It logs in again once when the
 * server rejects the session.
 */
public class LMAuthenticatedAPIServiceHandler extends LMAPIServiceHandler
{

	public LMAuthenticatedAPIServiceHandler(LMDefaultApplication app)
	{
		super(app);
	}
	
	@Override
	public LMApiResponse makeLMAPIServiceCall(String relativeUrl, int method, HashMap<String, Object> paramsInUrl, List<NameValuePair> additionalParams)
	{
		LMApiResponse response;
		LMDefaultApplication app = getApp();

		if(app != null)
		{
			// Make sure user is logged in
			if(app.isLoggedIn())
			{
				if(app.getSessionUser().getCommunity() != null && app.getSessionUser().getCommunity().isValid()) 
				{

					response = new LMApiResponse(super.makeLMAPIServiceCall(relativeUrl, method, (paramsInUrl != null) ? new HashMap<String, Object>(paramsInUrl) : null, additionalParams));

					// The first attempt gets a copy of the map, because the URL substitution
					// removes keys from the map it is given; the retry sends the same values.
					// A 403 status or API error 401 counts as an expired session. The stored
					// password is used to log in again and the request is retried once. A second
					// rejection is returned as is.
					if(response.getStatusCode() == 403 || response.hasApiError(LMApiResponse.API_ERROR_CODE_UNAUTHORIZED_ACCESS))
					{
						// Server session has expired, so let's login again

						// Retrieve password for logged in user
						String sessionPassword = app.getSessionPassword();

						LMLoginApi loginApi = new LMLoginApi(app);

						LMLoginApiResponse loginApiResponse = loginApi.invoke(sessionPassword);

						// If the login fails, the first response is kept with error code 604
						// added.
						if(loginApiResponse.isValid() && !loginApiResponse.hasError() && 
								loginApiResponse.getUser() != null && loginApiResponse.getUser().isValid())
						{
							// Login is successful, so update app's sessionUser
							app.setSessionUser(loginApiResponse.getUser());

							// Retry original request
							response = new LMApiResponse(super.makeLMAPIServiceCall(relativeUrl, method, paramsInUrl, additionalParams));
						}
						else
						{
							// Unauthorized response (Client-Side)
							response.setErrorCode(LMBaseApi.ERROR_LOGIN_REQUIRED);
						}

					}

				}
				else
				{
					// 609 means no valid community, 611 means not logged in, and 601 means no
					// application. All carry status 400, and no request is sent.
					LMLogUtils.e("User should belong to a community.");
					// user should belong to a community
					response = new LMApiResponse(400, LMBaseApi.ERROR_INVALID_COMMUNITY);
				}
			}
			else
			{
				// Not Logged In (Client-Side). This method should ideally only be used for
				// services that require an authenticated user.
				response = new LMApiResponse(400, LMBaseApi.ERROR_REINITIALIZATION_REQUIRED);
			}

		}
		else
		{
			// Bad Request Error (Client-Side)
			response = new LMApiResponse(400, LMBaseApi.ERROR_GENERIC);
		}

		
		return response;
	}

}

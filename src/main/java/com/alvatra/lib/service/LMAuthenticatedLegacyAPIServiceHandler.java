package com.alvatra.lib.service;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMLoginApi;
import com.alvatra.lib.api.response.LMJsonResponse;
import com.alvatra.lib.api.response.LMLoginApiResponse;
import com.alvatra.lib.app.LMDefaultApplication;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Same login and community checks as LMAuthenticatedAPIServiceHandler, applied over the legacy
 * handler.
 */
public class LMAuthenticatedLegacyAPIServiceHandler extends LMLegacyAPIServiceHandler
{

	public LMAuthenticatedLegacyAPIServiceHandler(LMDefaultApplication app)
	{
		super(app);
	}
	
	@Override
	public LMJsonResponse makeLMAPIServiceCall(String relativeUrl, int method, HashMap<String, Object> payload, List<NameValuePair> additionalParams)
	{
		LMJsonResponse response;
		LMDefaultApplication app = getApp();

		if(app != null)
		{
			// Make sure user is logged in
			if(app.isLoggedIn())
			{
				if(app.getSessionUser().getCommunity() != null && app.getSessionUser().getCommunity().isValid()) 
				{

					response = super.makeLMAPIServiceCall(relativeUrl, method, (payload != null) ? new HashMap<String, Object>(payload) : null, additionalParams);

					// The first attempt gets a copy of the payload, because the URL substitution
					// removes keys from the map it is given; the retry sends the same values.
					// Only a 403 status triggers another login here; API error 401 is not checked.
					if(response.getStatusCode() == 403)
					{
						// Server session has expired, so let's login again

						// Retrieve password for logged in user
						String sessionPassword = app.getSessionPassword();

						LMLoginApi loginApi = new LMLoginApi(app);

						LMLoginApiResponse loginApiResponse = loginApi.invoke(sessionPassword);

						// A failed login keeps the first response with error code 604. The retry
						// happens at most once.
						if(loginApiResponse.isValid() && !loginApiResponse.hasError() && 
								loginApiResponse.getUser() != null && loginApiResponse.getUser().isValid())
						{
							// Login is successful, so update app's sessionUser
							app.setSessionUser(loginApiResponse.getUser());

							// Retry original request
							response = super.makeLMAPIServiceCall(relativeUrl, method, payload, additionalParams);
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
					// 609 means no valid community, 611 not logged in, 601 no application. All
					// carry status 400, with no request sent.
					LMLogUtils.e("User should belong to a community.");
					// user should belong to a community
					response = new LMJsonResponse(400, LMBaseApi.ERROR_INVALID_COMMUNITY);
				}
			}
			else
			{
				// Not Logged In (Client-Side). This method should ideally only be used for
				// services that require an authenticated user.
				response = new LMJsonResponse(400, LMBaseApi.ERROR_REINITIALIZATION_REQUIRED);
			}

		}
		else
		{
			// Bad Request Error (Client-Side)
			response = new LMJsonResponse(400, LMBaseApi.ERROR_GENERIC);
		}

		
		return response;
	}

}

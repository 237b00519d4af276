package com.alvatra.lib.api.response;

import android.text.TextUtils;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.LMLegacyApi;
import com.alvatra.lib.model.LMLegacyUser;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Response to a passcode login. On success it carries the user and a password. Otherwise it
 * carries one of the 90x passcode codes, or 601 or 603.
 */
public class LMPasscodeAuthApiResponse extends LMLoginApiResponse {

  public static final int ERROR_INVALID_PASSCODE = 901;
  public static final int ERROR_PASSCODE_EXPIRED = 902;
  public static final int ERROR_PASSCODE_ALREADY_USED = 903;

  public static final String RESPONSE_KEY_PASSWORD = "password";
  public static final String RESPONSE_KEY_TOKEN_ALREADY_USED = "token_already_used";
  public static final String RESPONSE_KEY_TOKEN_EXPIRED = "token_expired";
  public static final String RESPONSE_KEY_TOKEN_UNKOWN = "token_unkown";
  public static final String RESPONSE_KEY_TOKEN_UNKNOWN = "token_unknown";

  protected String mPassword;

  public LMPasscodeAuthApiResponse(final int httpResponseCode, final int errorCode) {
    super(httpResponseCode, errorCode);
  }

  public LMPasscodeAuthApiResponse(final LMJsonResponse jsonResponse) {
    super(jsonResponse);
  }

  @Override
  protected void parseJsonResponse(final LMJsonResponse jsonResponse) {
    if (jsonResponse.isValid() && !jsonResponse.hasError()) {
      if (jsonResponse.isJsonObject()) {
        final JSONObject responseObj = jsonResponse.getJsonObj();
        try {
          // Both spellings of the unknown-token key are accepted. A flag that is present but not a
          // boolean throws JSONException and ends as 603.
          if ((responseObj.has(RESPONSE_KEY_TOKEN_UNKOWN) && responseObj.getBoolean(RESPONSE_KEY_TOKEN_UNKOWN)) ||
            (responseObj.has(RESPONSE_KEY_TOKEN_UNKNOWN) && responseObj.getBoolean(RESPONSE_KEY_TOKEN_UNKNOWN))) {
            setErrorCode(ERROR_INVALID_PASSCODE);
          } else if (responseObj.has(RESPONSE_KEY_TOKEN_EXPIRED) && responseObj.getBoolean(RESPONSE_KEY_TOKEN_EXPIRED)) {
            setErrorCode(ERROR_PASSCODE_EXPIRED);
          } else if (responseObj.has(RESPONSE_KEY_TOKEN_ALREADY_USED) && responseObj.getBoolean(RESPONSE_KEY_TOKEN_ALREADY_USED)) {
            setErrorCode(ERROR_PASSCODE_ALREADY_USED);
          } else if (responseObj.has(RESPONSE_KEY_USER) && responseObj.has(RESPONSE_KEY_PASSWORD)) {
            final LMLegacyUser user = new LMLegacyUser(responseObj.getJSONObject(RESPONSE_KEY_USER));
            final String password = responseObj.getString(RESPONSE_KEY_PASSWORD);
            if (!user.isValid()) {
              LMLogUtils.e("Unable to parse user object in response");
              setErrorCode(LMBaseApi.ERROR_GENERIC);
            } else if (TextUtils.isEmpty(password)) {
              LMLogUtils.e("Password is missing in response");
              setErrorCode(LMBaseApi.ERROR_GENERIC);
            } else {
              setUser(user);
              setPassword(password);
            }
          } else {
            if (responseObj.has(LMLegacyApi.RESPONSE_KEY_ERROR)) {
              final String error = responseObj.getString(LMLegacyApi.RESPONSE_KEY_ERROR);
              LMLogUtils.e(String.format("Response error: %s", error));
            }
            setErrorCode(LMBaseApi.ERROR_GENERIC);
          }
        } catch (final JSONException jex) {
          LMLogUtils.e("JSONException", jex);
          setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
        } catch (final Exception ex) {
          LMLogUtils.e("Exception", ex);
          setErrorCode(LMBaseApi.ERROR_GENERIC);
        }
      } else {
        setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
      }
    }
  }

  public String getPassword() {
    return mPassword;
  }

  public void setPassword(String password) {
    mPassword = password;
  }

  @Override
  public HashMap<String, String> toDict() {
    final HashMap<String, String> obj = super.toDict();
    // The password is null here unless login succeeded.
    obj.put(RESPONSE_KEY_PASSWORD, getPassword());
    return obj;
  }
}

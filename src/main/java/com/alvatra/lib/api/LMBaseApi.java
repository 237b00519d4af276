/*
 * Holds the application object that the API classes hand to their service handlers, and defines
 * the error codes they share. These codes run from 601 to 611, above the standard HTTP status
 * range that ends at 599. The subclasses shown use their own ranges, such as 2001+, 2201+ and
 * 2701+.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.app.LMDefaultApplication;

public class LMBaseApi {
  protected LMDefaultApplication mApp = null;

  // Common Error Codes
  public static final int ERROR_GENERIC                           = 600 + 1;
  public static final int ERROR_INVALID_PARAMS                    = 600 + 2;
  public static final int ERROR_INVALID_JSON                      = 600 + 3;
  public static final int ERROR_LOGIN_REQUIRED                    = 600 + 4;
  public static final int ERROR_NO_NETWORK                        = 600 + 5;
  public static final int ERROR_PLAY_SERVICES_REQUIRED            = 600 + 6;
  public static final int ERROR_APP_UPDATE_REQUIRED               = 600 + 7;
  public static final int ERROR_DEVICE_NOT_SUPPORTED              = 600 + 8;
  public static final int ERROR_INVALID_COMMUNITY                 = 600 + 9;
  public static final int ERROR_INVALID_CONTEXT                   = 600 + 10;
  public static final int ERROR_REINITIALIZATION_REQUIRED         = 600 + 11;

  // Defaults
  public static final String RESPONSE_EMPTY_JSON_OBJECT = "{}";

  /**
   * The value is stored through setApp and can be replaced later; getApp returns whatever was set
   * last, including null.
   */
  public LMBaseApi(LMDefaultApplication app) {
    setApp(app);
  }

  public LMDefaultApplication getApp() {
    return this.mApp;
  }

  public void setApp(LMDefaultApplication app) {
    this.mApp = app;
  }
}

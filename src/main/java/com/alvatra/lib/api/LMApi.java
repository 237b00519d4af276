/*
 * Extends LMBaseApi with one shared request-option key, and passes the application object up
 * unchanged.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.app.LMDefaultApplication;

public class LMApi extends LMBaseApi {
  public static final String PARAM_RELATIVE_URLS_FOR_IMAGES = "opt_images_relative_urls";

  public LMApi(LMDefaultApplication app) {
    super(app);
  }
}

/*
 * Holds the request keys, filter-type numbers and error codes for a booking filter call, and
 * defines no request method of its own. Filter types 1 to 4 pair soft and hard tap-and-go first,
 * then soft and hard booking. Its error codes take the range 2001 to 2003.
 */
package com.alvatra.lib.api;

import com.alvatra.lib.app.LMDefaultApplication;

public class LMBookingFilterApi extends LMApi {
  // Parameter Keys
  public static final String PARAM_KEY_HOTSPOT_ID                 = "hotspot_id";
  public static final String PARAM_KEY_LOCAL_BEGIN                = "local_begin";
  public static final String PARAM_KEY_LOCAL_END                  = "local_end";

  // Booking Filter Types
  public static final int FILTER_TYPE_SOFT_TAP_AND_GO             = 1;
  public static final int FILTER_TYPE_HARD_TAP_AND_GO             = 2;
  public static final int FILTER_TYPE_SOFT_BOOKING                = 3;
  public static final int FILTER_TYPE_HARD_BOOKING                = 4;

  // Errors
  public static final int ERROR_INVALID_HOTSPOT_ID                = 2000 + 1;
  public static final int ERROR_INVALID_LOCAL_BEGIN               = 2000 + 2;
  public static final int ERROR_INVALID_LOCAL_END                 = 2000 + 3;

  public LMBookingFilterApi(LMDefaultApplication app) {
    super(app);
  }
}

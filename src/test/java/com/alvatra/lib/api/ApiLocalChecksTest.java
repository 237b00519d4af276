/*
 * Checks that each library call rejects a missing or zero argument itself, returning status 400
 * and an error code tied to that argument. Codes are grouped by call, for example 2001 to 2003 for
 * the soft filter search and 2101 to 2104 for a soft booking. When several arguments are bad, the
 * code of the first one is returned, so the checks run in argument order.
 */
package com.alvatra.lib.api;

import java.util.Calendar;

import org.junit.Test;

import com.alvatra.commute.api.LMCheckInCommuteMemberApi;
import com.alvatra.commute.api.LMCheckinsApi;
import com.alvatra.commute.api.LMTrackCommuteDriverApi;
import com.alvatra.lib.model.LMCheckIn;

/** Each call refuses a missing or zero value with its own code (status 400) before any request. */
public class ApiLocalChecksTest extends ApiCallTest {

    @Test
    public void eachCallChecksItsValuesFirstInOrder() {
        Calendar t = in(60);
        // A zero hotspot id is refused with the same code as a missing one.
        assertCode(400, 2001, new LMSoftBookingFilterApi(app).invoke(0L, t, t));
        assertCode(400, 2002, new LMSoftBookingFilterApi(app).invoke(12L, null, t));
        assertCode(400, 2003, new LMSoftBookingFilterApi(app).invoke(12L, t, null));
        assertCode(400, 2001, new LMSoftTapAndGoFilterApi(app).invoke(null));
        assertCode(400, 2001, new LMHardBookingFilterApi(app).invoke(null, null, null));
        assertCode(400, 2002, new LMHardBookingFilterApi(app).invoke(13L, null, t));
        assertCode(400, 2003, new LMHardBookingFilterApi(app).invoke(13L, t, null));
        assertCode(400, 2001, new LMHardTapAndGoFilterApi(app).invoke(0L));
        // All four arguments are null, yet only 2101, the first one's code, comes back.
        assertCode(400, 2101, new LMCreateSoftBookingApi(app).invoke(null, null, null, null));
        assertCode(400, 2102, new LMCreateSoftBookingApi(app).invoke(12L, 0L, t, t));
        assertCode(400, 2103, new LMCreateSoftBookingApi(app).invoke(12L, 3L, null, t));
        assertCode(400, 2104, new LMCreateSoftBookingApi(app).invoke(12L, 3L, t, null));
        assertCode(400, 2201, new LMCreateHardBookingApi(app).invoke(0L, 21L, t, t));
        assertCode(400, 2202, new LMCreateHardBookingApi(app).invoke(12L, null, t, t));
        assertCode(400, 2203, new LMCreateHardBookingApi(app).invoke(12L, 21L, null, t));
        assertCode(400, 2204, new LMCreateHardBookingApi(app).invoke(12L, 21L, t, null));
        assertCode(400, 2301, new LMModifyBookingApi(app).invoke(0L, t, t));
        assertCode(400, 2302, new LMModifyBookingApi(app).invoke(501L, null, t));
        assertCode(400, 2303, new LMModifyBookingApi(app).invoke(501L, t, null));
        assertCode(400, 2401, new LMExtendRideApi(app).invoke(null, t));
        // The end argument of LMExtendRideApi carries 2403, not 2402.
        assertCode(400, 2403, new LMExtendRideApi(app).invoke(78L, null));
        assertCode(400, 2501, new LMCancelBookingApi(app).invoke(0L));
        assertCode(400, 2601, new LMEndRideApi(app).invoke(null));
        assertCode(400, 2701, new LMCanEndRideApi(app).invoke(0L));
        assertCode(400, 2801, new LMLastKnownRidePositionApi(app).invoke(null));
        assertCode(400, 3001, new LMLastKnownBookingPositionApi(app).invoke(0L));
        assertCode(400, 2901, new LMSubmitInquiryApi(app).invoke(0L, "OTHER", "Hi"));
        assertCode(400, 2902, new LMSubmitInquiryApi(app).invoke(12L, "", "Hi"));
        assertCode(400, 2903, new LMSubmitInquiryApi(app).invoke(12L, "OTHER", null));
        // A negative first argument gives 1802, while a zero first argument passes and the zero
        // second one gives 1803.
        assertCode(400, 1802, new LMPastBookingsApi(app).invoke(-1, 10));
        assertCode(400, 1803, new LMPastBookingsApi(app).invoke(0, 0));
        // Here null, rather than a bad number, is refused in either argument.
        assertCode(400, 1902, new LMPastBookingsAndRidesApi(app).invoke(null, 10));
        assertCode(400, 1903, new LMPastBookingsAndRidesApi(app).invoke(0, null));
        // The v1 calls.
        assertCode(400, 801, new LMEmailAuthApi(app).invoke(""));
        assertCode(400, 901, new LMPasscodeAuthApi(app).invoke(null));
        assertCode(400, 1003, new LMTrackCommuteDriverApi(app).invoke(0L));
        assertCode(400, 602, new LMCheckinsApi(app).invoke(null));
        // A check-in whose two values are null gets the same 602 as a null check-in list.
        assertCode(400, 602, new LMCheckInCommuteMemberApi(app).invoke(new LMCheckIn(null, null)));
    }
}

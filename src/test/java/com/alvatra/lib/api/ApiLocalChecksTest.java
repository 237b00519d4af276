package com.alvatra.lib.api;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

import com.alvatra.commute.api.LMCheckInCommuteMemberApi;
import com.alvatra.commute.api.LMCheckinsApi;
import com.alvatra.commute.api.LMTrackCommuteDriverApi;
import com.alvatra.lib.api.response.LMHttpResponse;
import com.alvatra.lib.model.LMCheckIn;

/** Each call refuses a missing or zero value with its own code (status 400) before any request. */
public class ApiLocalChecksTest extends ApiCallTest {

    private static void assertRefused(int code, LMHttpResponse response) {
        assertEquals(400, response.getStatusCode());
        assertEquals(code, response.getErrorCode());
    }

    @Test
    public void eachCallChecksItsValuesFirstInOrder() {
        Calendar t = in(60);
        assertRefused(2001, new LMSoftBookingFilterApi(app).invoke(0L, t, t));
        assertRefused(2002, new LMSoftBookingFilterApi(app).invoke(12L, null, t));
        assertRefused(2003, new LMSoftBookingFilterApi(app).invoke(12L, t, null));
        assertRefused(2001, new LMSoftTapAndGoFilterApi(app).invoke(null));
        assertRefused(2001, new LMHardBookingFilterApi(app).invoke(null, null, null));
        assertRefused(2002, new LMHardBookingFilterApi(app).invoke(13L, null, t));
        assertRefused(2003, new LMHardBookingFilterApi(app).invoke(13L, t, null));
        assertRefused(2001, new LMHardTapAndGoFilterApi(app).invoke(0L));
        assertRefused(2101, new LMCreateSoftBookingApi(app).invoke(null, null, null, null));
        assertRefused(2102, new LMCreateSoftBookingApi(app).invoke(12L, 0L, t, t));
        assertRefused(2103, new LMCreateSoftBookingApi(app).invoke(12L, 3L, null, t));
        assertRefused(2104, new LMCreateSoftBookingApi(app).invoke(12L, 3L, t, null));
        assertRefused(2201, new LMCreateHardBookingApi(app).invoke(0L, 21L, t, t));
        assertRefused(2202, new LMCreateHardBookingApi(app).invoke(12L, null, t, t));
        assertRefused(2203, new LMCreateHardBookingApi(app).invoke(12L, 21L, null, t));
        assertRefused(2204, new LMCreateHardBookingApi(app).invoke(12L, 21L, t, null));
        assertRefused(2301, new LMModifyBookingApi(app).invoke(0L, t, t));
        assertRefused(2302, new LMModifyBookingApi(app).invoke(501L, null, t));
        assertRefused(2303, new LMModifyBookingApi(app).invoke(501L, t, null));
        assertRefused(2401, new LMExtendRideApi(app).invoke(null, t));
        assertRefused(2403, new LMExtendRideApi(app).invoke(78L, null));
        assertRefused(2501, new LMCancelBookingApi(app).invoke(0L));
        assertRefused(2601, new LMEndRideApi(app).invoke(null));
        assertRefused(2701, new LMCanEndRideApi(app).invoke(0L));
        assertRefused(2801, new LMLastKnownRidePositionApi(app).invoke(null));
        assertRefused(3001, new LMLastKnownBookingPositionApi(app).invoke(0L));
        assertRefused(2901, new LMSubmitInquiryApi(app).invoke(0L, "OTHER", "Hi"));
        assertRefused(2902, new LMSubmitInquiryApi(app).invoke(12L, "", "Hi"));
        assertRefused(2903, new LMSubmitInquiryApi(app).invoke(12L, "OTHER", null));
        assertRefused(1802, new LMPastBookingsApi(app).invoke(-1, 10));
        assertRefused(1803, new LMPastBookingsApi(app).invoke(0, 0));
        assertRefused(1902, new LMPastBookingsAndRidesApi(app).invoke(null, 10));
        assertRefused(1903, new LMPastBookingsAndRidesApi(app).invoke(0, null));
        // The v1 calls.
        assertRefused(801, new LMEmailAuthApi(app).invoke(""));
        assertRefused(901, new LMPasscodeAuthApi(app).invoke(null));
        assertRefused(1003, new LMTrackCommuteDriverApi(app).invoke(0L));
        assertRefused(602, new LMCheckinsApi(app).invoke(null));
        assertRefused(602, new LMCheckInCommuteMemberApi(app).invoke(new LMCheckIn(null, null)));
    }
}

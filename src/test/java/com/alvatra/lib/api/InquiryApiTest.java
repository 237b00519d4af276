/*
 * Sends an inquiry as Ann and checks that the server receives the message text unchanged,
 * including the euro sign and the dash. It also checks that a hotspot outside her community is
 * refused with API error 404.
 */
package com.alvatra.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.alvatra.lib.api.response.LMGenericApiResponse;

/** Job 20: an inquiry about a hotspot. */
public class InquiryApiTest extends ApiCallTest {

    @Test
    public void sendsAnInquiryAboutAHotspotOfTheCommunity() throws Exception {
        storeAccount("ann@example.com");
        LMGenericApiResponse sent = new LMSubmitInquiryApi(app).invoke(13L,
                LMSubmitInquiryApi.INQUIRY_TYPE_PROBLEM_WITH_VEHICLE, "Car 25 has a flat tyre: 5 € – ok?");
        assertTrue(sent.isValid() && sent.isSuccessful());
        // The text stored by the test server must match character for character, which covers how
        // € and the dash are encoded.
        assertEquals("Car 25 has a flat tyre: 5 € – ok?", mServer.lastInquiryMessage());
        // Hotspot 14 belongs to the south community.
        LMGenericApiResponse refused = new LMSubmitInquiryApi(app).invoke(14L, LMSubmitInquiryApi.INQUIRY_TYPE_OTHER, "Hello");
        assertFalse(refused.isValid());
        assertTrue(refused.hasApiError(404));
    }
}

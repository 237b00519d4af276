/*
 * Unit tests for the reply parsers of the sync, check-in, check-ins and driver-tracking calls.
 * Each helper wraps a JSON body in an LMHttpResponse with status 200 and then an LMJsonResponse,
 * so only the body decides the result. The tests feed valid, incomplete and wrongly typed bodies
 * and read the error code. That code is 0 when valid, 601 when the call's top-level key is
 * missing, 603 when a value has the wrong type or value, and a call-specific code for refusals or
 * missing parts.
 */
package com.alvatra.commute.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alvatra.lib.api.response.LMHttpResponse;
import com.alvatra.lib.api.response.LMJsonResponse;

/** The commute calls' reply parsers now report their error codes on the reply itself. */
@RunWith(RobolectricTestRunner.class)
public class CommuteResponseTest {
    /**
     * A user with both id and first name; a user with only an id fails with 1101.
     */
    private static final String USER = "{\"id\":42,\"firstName\":\"Ann\"}";

    private static LMJsonResponse json(String body) {
        return new LMJsonResponse(new LMHttpResponse(200, body));
    }

    private static int sync(String body) {
        return new LMSyncApiResponse(json(body)).getErrorCode();
    }

    private static int checkIn(String body) {
        return new LMCheckInCommuteMemberApiResponse(json(body), null).getErrorCode();
    }

    private static LMCheckinsApiResponse checkins(String body) {
        return new LMCheckinsApiResponse(json(body));
    }

    private static LMTrackCommuteDriverApiResponse track(String body) {
        return new LMTrackCommuteDriverApiResponse(json(body));
    }

    @Test
    public void syncNeedsAValidUser() {
        // An empty commute object gives a null commute and no error, while an explicit null
        // commute gives 603.
        LMSyncApiResponse alone = new LMSyncApiResponse(json("{\"sync\":{\"user\":" + USER + ",\"commute\":{}}}"));
        assertEquals(Long.valueOf(42), alone.getUser().getId());
        assertNull(alone.getCommute());
        assertEquals(0, alone.getErrorCode());
        assertEquals(1101, sync("{\"sync\":{}}"));
        assertEquals(1101, sync("{\"sync\":{\"user\":{\"id\":42}}}"));
        assertEquals(601, sync("{\"error\":\"x\"}"));
        assertEquals(603, sync("{\"sync\":{\"user\":" + USER + ",\"commute\":null}}"));
    }

    @Test
    public void checkInRefusalsCarryTheirFlagsCode() {
        assertEquals(0, checkIn("{\"check_in\":true}"));
        // With both refusal flags set the reply carries 1601, not invalid_user's 1602.
        assertEquals(1601, checkIn("{\"check_in\":false,\"ride_does_not_exist\":true,\"invalid_user\":true}"));
        assertEquals(1602, checkIn("{\"check_in\":false,\"invalid_user\":true}"));
        assertEquals(1603, checkIn("{\"check_in\":false,\"user_already_checked_in\":true}"));
        assertEquals(601, checkIn("{}"));
        assertEquals(603, checkIn("{\"check_in\":\"no\"}"));
    }

    @Test
    public void checkinsNeedTheirList() {
        // Entries without user_id and entries that are not objects are skipped, leaving only user
        // 42, keyed as a Long.
        LMCheckinsApiResponse ok = checkins("{\"check_ins\":[{\"user_id\":42},{\"id\":1},7]}");
        assertTrue(ok.isValid());
        assertEquals(1, ok.getIsCheckInByUserId().size());
        assertTrue(ok.getIsCheckInByUserId().get(42L));
        assertEquals(1701, checkins("{\"ride_does_not_exist\":true}").getErrorCode());
        assertEquals(601, checkins("{}").getErrorCode());
        assertEquals(603, checkins("{\"check_ins\":{}}").getErrorCode());
        assertFalse(checkins("{}").isValid());
    }

    @Test
    public void driverPositionComesOnlyWithAValidRide() {
        // An empty body is an idle reply: not riding, no position and no error.
        LMTrackCommuteDriverApiResponse idle = track("{}");
        assertFalse(idle.isRiding() || idle.hasDriverPosition() || idle.hasError());
        LMTrackCommuteDriverApiResponse riding = track("{\"ride\":{\"id\":77},\"position\":{\"lat\":48.14,\"lon\":11.58},\"message\":\"late\"}");
        assertTrue(riding.isRiding() && riding.hasDriverPosition());
        assertEquals("late", riding.getCustomMessage());
        // A position without a ride is not taken as the driver's position.
        assertFalse(track("{\"position\":{\"lat\":48.14,\"lon\":11.58}}").hasDriverPosition());
        assertEquals(603, track("{\"ride\":{\"id\":0}}").getErrorCode());
        // A position missing lon gives 603, yet the ride still counts as riding.
        LMTrackCommuteDriverApiResponse badPosition = track("{\"ride\":{\"id\":77},\"position\":{\"lat\":48}}");
        assertEquals(603, badPosition.getErrorCode());
        assertTrue(badPosition.isRiding());
        // A ride given as a number instead of an object gives 603, as does a ride id of 0.
        assertEquals(603, track("{\"ride\":7}").getErrorCode());
    }
}

/*
 * Runs the v1 and v2 API classes against the test server in mServer and checks the error codes
 * their handlers give. assertCode pairs the expected HTTP status with the app's own error code.
 * Sessions are followed through app.getSessionToken. The token stays the same while the server
 * accepts the session cookie. It changes after mServer.dropSessions, when the handler has to sign
 * in again before the call can go on.
 */
package com.alvatra.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;

import com.alvatra.commute.api.LMCheckInCommuteMemberApi;
import com.alvatra.commute.api.LMCheckinsApi;
import com.alvatra.commute.api.LMSyncApi;
import com.alvatra.commute.api.LMTrackCommuteDriverApi;
import com.alvatra.commute.api.response.LMCheckInCommuteMemberApiResponse;
import com.alvatra.commute.api.response.LMTrackCommuteDriverApiResponse;
import com.alvatra.lib.api.ApiCallTest;
import com.alvatra.lib.api.LMLastKnownRidePositionApi;
import com.alvatra.lib.api.LMUpcomingBookingsApi;
import com.alvatra.lib.api.response.LMLastKnownPositionApiResponse;
import com.alvatra.lib.model.LMCheckIn;
import com.alvatra.lib.model.LMLegacyRide;
import com.alvatra.lib.model.LMLegacyUser;

/** The v1 and v2 handlers: preconditions, URL values, the session cookie and logging in again. */
public class ServiceHandlerTest extends ApiCallTest {

    @Test
    public void callsNeedASignedInUserOfACommunity() throws Exception {
        // With no session user, both API classes stop with 400 and 611; once a user without a
        // community is set, they give 609 instead.
        assertCode(400, 611, new LMUpcomingBookingsApi(app).invoke());
        assertCode(400, 611, new LMSyncApi(app).invoke());
        app.setSessionUser(new LMLegacyUser(new JSONObject("{\"id\":42,\"firstName\":\"Ann\"}")));
        assertCode(400, 609, new LMUpcomingBookingsApi(app).invoke());
        assertCode(400, 609, new LMSyncApi(app).invoke());
    }

    @Test
    public void aUrlValueThatIsMissingStopsTheCall() {
        storeAccount("bob@example.com");
        // The map passed in holds no value for $ride_id, so both handler kinds stop the call with
        // 400 and 602.
        assertCode(400, 602, new LMAuthenticatedAPIServiceHandler(app)
                .makeLMAPIServiceCall("2/$community/ride/$ride_id/can-end", LMHttpServiceHandler.GET, new HashMap<String, Object>(), null));
        assertCode(400, 602, new LMAuthenticatedLegacyAPIServiceHandler(app)
                .makeLMAPIServiceCall("1/$community/ride/$ride_id/check-ins", LMHttpServiceHandler.GET, new HashMap<String, Object>()));
    }

    @Test
    public void theSessionCookieKeepsTheSessionAndAFailedLoginGives604() {
        storeAccount("ann@example.com");
        String token = app.getSessionToken();
        assertNotNull(token);
        assertTrue(new LMUpcomingBookingsApi(app).invoke().isValid());
        assertTrue(new LMSyncApi(app).invoke().isValid());
        // The token is unchanged after two calls, so the session cookie was reused and no new
        // sign-in took place.
        assertEquals(token, app.getSessionToken());

        mServer.dropSessions();
        // After the server forgets the sessions, the handler must sign in again, and with a wrong
        // password that sign-in fails, so both calls report 403 with 604.
        app.setSessionPassword("wrong");
        assertCode(403, 604, new LMUpcomingBookingsApi(app).invoke());
        assertCode(403, 604, new LMSyncApi(app).invoke());
    }

    @Test
    public void loggingInAgainRetriesWithTheSameUrlValues() throws Exception {
        storeAccount("bob@example.com");
        String token = app.getSessionToken();
        mServer.dropSessions();
        LMLegacyUser ann = new LMLegacyUser(new JSONObject("{\"id\":42,\"firstName\":\"Ann\"}"));
        LMLegacyRide ride = new LMLegacyRide(new JSONObject("{\"id\":77}"));
        LMCheckInCommuteMemberApiResponse checkIn = new LMCheckInCommuteMemberApi(app).invoke(new LMCheckIn(ride, ann));
        assertCode(200, 0, checkIn);
        // The first argument is evaluated before the assignment, so this compares the old token
        // with the new one and keeps the new one for the next step.
        assertNotEquals(token, token = app.getSessionToken());
        // The check-in was stored for user 42 on ride 77, which shows that the retry after signing
        // in again kept the URL values of the first attempt.
        assertTrue(new LMCheckinsApi(app).invoke(77L).getIsCheckInByUserId().get(42L));

        mServer.dropSessions();
        LMTrackCommuteDriverApiResponse driver = new LMTrackCommuteDriverApi(app).invoke(9L);
        assertCode(200, 0, driver);
        assertEquals(Long.valueOf(77), driver.getRide().getId());
        assertEquals(48.1481, driver.getDriverPosition().getCoordinate().latitude, 1e-9);
        assertNotEquals(token, token = app.getSessionToken());

        mServer.dropSessions();
        LMLastKnownPositionApiResponse position = new LMLastKnownRidePositionApi(app).invoke(77L);
        assertCode(200, 0, position);
        assertNotNull(position.getPosition());
        assertNotEquals(token, app.getSessionToken());
    }
}

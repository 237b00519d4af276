package com.alvatra.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.alvatra.commute.AppTest;
import com.alvatra.commute.activity.RootActivityTest;
import com.alvatra.lib.api.LMLastKnownRidePositionApi;
import com.alvatra.lib.api.LMUpcomingBookingsApi;
import com.alvatra.lib.api.response.LMUpcomingBookingsApiResponse;

/** Job 13: a v2 call refused with 403 logs in again and is retried once. */
public class LMAuthenticatedAPIServiceHandlerTest extends AppTest {

    @Test
    public void callRefusedWith403LogsInAgainAndIsRetried() {
        RootActivityTest.storeAccount(app, mServer, "bob@example.com");
        mServer.dropSessions();
        LMUpcomingBookingsApiResponse upcoming = new LMUpcomingBookingsApi(app).invoke();
        assertTrue(upcoming.isValid());
        assertEquals(77L, (long) upcoming.getIdsOfOngoingRides().get(0));

        // The retry still fills the URL's own placeholders.
        mServer.dropSessions();
        assertTrue(new LMLastKnownRidePositionApi(app).invoke(77L).getPosition() != null);
    }
}

package com.alvatra.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import com.alvatra.lib.api.response.LMGenericApiResponse;
import com.alvatra.lib.api.response.LMLastKnownPositionApiResponse;
import com.alvatra.lib.model.LMRidePosition;
import com.alvatra.lib.utils.LMDateUtils;

/**
 * Jobs 17 and 19: rides and positions, as Ann (her ride 78 of booking 502 inside hotspot 13; a
 * member of Bob's commute rides 75, ended, and 77, ongoing far from hotspot 12).
 */
public class RideApiTest extends ApiCallTest {

    @Before
    public void signIn() {
        storeAccount("ann@example.com");
    }

    @Test
    public void extendsAndEndsARideInsideItsHotspot() {
        LMGenericApiResponse canEnd = new LMCanEndRideApi(app).invoke(78L);
        assertTrue(canEnd.isValid() && canEnd.isSuccessful());
        Calendar end = in(90);
        assertEquals(Long.valueOf(78), new LMExtendRideApi(app).invoke(78L, end).getRideId());
        assertEquals(LMDateUtils.getSQLDateTimeFromDate(end),
                new LMUpcomingBookingsApi(app).invoke().getDomains().getRides().get(78L).getLocalBookingEnd());

        assertEquals(Long.valueOf(78), new LMEndRideApi(app).invoke(78L).getRideId());
        assertTrue(new LMUpcomingBookingsApi(app).invoke().getIdsOfOngoingRides().isEmpty());
        assertFalse(new LMCanEndRideApi(app).invoke(78L).isSuccessful());
    }

    @Test
    public void refusesToEndOrExtendARideAgainstTheRules() {
        assertFalse(new LMCanEndRideApi(app).invoke(77L).isSuccessful());
        assertTrue(new LMEndRideApi(app).invoke(77L).hasApiError(5100));
        // The new end must lie ahead, and the car must be free until then.
        assertTrue(new LMExtendRideApi(app).invoke(78L, in(-5)).hasApiError(5011));
        assertTrue(new LMCreateHardBookingApi(app).invoke(13L, 25L, in(120), in(180)).isValid());
        assertTrue(new LMExtendRideApi(app).invoke(78L, in(150)).hasApiError(5010));
        // An ended ride stays as it is.
        assertTrue(new LMEndRideApi(app).invoke(75L).hasApiError(5012));
        assertTrue(new LMExtendRideApi(app).invoke(75L, in(60)).hasApiError(5012));
    }

    @Test
    public void givesTheLastKnownPositionOfABookingAndOfARide() {
        LMRidePosition booking = new LMLastKnownBookingPositionApi(app).invoke(502L).getPosition();
        assertEquals(48.1404, booking.getCoordinate().latitude, 1e-9);
        assertNotNull(booking.getDateRecorded());
        // Ride 77 has two positions; the later one counts.
        assertEquals(48.1481, new LMLastKnownRidePositionApi(app).invoke(77L).getPosition().getCoordinate().latitude, 1e-9);
        // Booking 501's ride has not started.
        LMLastKnownPositionApiResponse none = new LMLastKnownBookingPositionApi(app).invoke(501L);
        assertTrue(none.isValid() && !none.hasApiErrors());
        assertNull(none.getPosition());
    }
}

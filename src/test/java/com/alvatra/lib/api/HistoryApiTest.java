/*
 * Reads Ann's upcoming bookings and rides and her paged past history, merging pages with
 * mergeResponse. Past bookings and the mixed list of bookings and rides both run newest first. A
 * last test checks that a history item's lower-case type is read correctly under a Turkish default
 * locale.
 */
package com.alvatra.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;

import com.alvatra.lib.api.response.LMPastBookingsAndRidesApiResponse;
import com.alvatra.lib.api.response.LMPastBookingsApiResponse;
import com.alvatra.lib.api.response.LMUpcomingBookingsApiResponse;
import com.alvatra.lib.model.LMBooking.BookingStatus;
import com.alvatra.lib.model.LMHistoryItem;
import com.alvatra.lib.model.LMHistoryItem.HistoryItemType;

/** Job 18: Ann's history (500 completed by ride 76, 501 upcoming, 502 riding as 78, 503 cancelled). */
public class HistoryApiTest extends ApiCallTest {

    @Test
    public void listsUpcomingAndPastBookingsAndRidesPageByPage() {
        storeAccount("ann@example.com");
        LMUpcomingBookingsApiResponse upcoming = new LMUpcomingBookingsApi(app).invoke();
        // Ride 78 counts as ongoing and only 501 as upcoming; its booking, 502, is not listed
        // among the upcoming ones.
        assertEquals(Arrays.asList(78L), upcoming.getIdsOfOngoingRides());
        assertEquals(Arrays.asList(501L), upcoming.getIdsOfUpcomingBookings());
        assertEquals(BookingStatus.UPCOMING, upcoming.getDomains().getBookings().get(501L).getStatus());

        // Newest first, one a page.
        LMPastBookingsApiResponse bookings = new LMPastBookingsApi(app).invoke(0, 1);
        assertEquals(Arrays.asList(503L), bookings.getIdsOfPastBookings());
        assertTrue(bookings.hasMore());
        LMPastBookingsApiResponse next = new LMPastBookingsApi(app).invoke(1, 1);
        // Only 503 and 500 are past, so the second page is the last.
        assertFalse(next.hasMore());
        // mergeResponse appends the next page's ids and domains to this response, which then holds
        // both bookings.
        bookings.mergeResponse(next);
        assertEquals(Arrays.asList(503L, 500L), bookings.getIdsOfPastBookings());
        assertEquals(BookingStatus.CANCELLED, bookings.getDomains().getBookings().get(503L).getStatus());
        assertEquals(BookingStatus.COMPLETED, bookings.getDomains().getBookings().get(500L).getStatus());

        // With rides, booking 500 shows as its ride 76.
        LMPastBookingsAndRidesApiResponse history = new LMPastBookingsAndRidesApi(app).invoke(0, 1);
        assertTrue(history.hasMore());
        // A page of five starting after the first item takes the rest.
        history.mergeResponse(new LMPastBookingsAndRidesApi(app).invoke(1, 5));
        assertFalse(history.hasMore());
        // Two items remain: booking 503 and ride 76, which stands in the list for booking 500.
        assertEquals(2, history.getHistoryItems().size());
        LMHistoryItem booking = history.getHistoryItems().get(0);
        LMHistoryItem ride = history.getHistoryItems().get(1);
        assertEquals(Long.valueOf(503), booking.getId());
        assertEquals(HistoryItemType.BOOKING, booking.getType());
        assertEquals(Long.valueOf(76), ride.getId());
        assertEquals(HistoryItemType.RIDE, ride.getType());
        assertNotNull(history.getDomains().getRides().get(76L));
    }

    @Test
    public void historyTypesInLowerCaseAreReadInATurkishLocaleToo() throws Exception {
        Locale locale = Locale.getDefault();
        // In the Turkish locale the letter i changes case differently (i becomes dotted İ), so
        // "ride" must still map to RIDE here.
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals(HistoryItemType.RIDE, new LMHistoryItem(new JSONObject("{\"id\":76,\"type\":\"ride\"}")).getType());
        } finally {
            // Restored in finally so later tests run under the original locale even if the assert
            // fails.
            Locale.setDefault(locale);
        }
    }
}

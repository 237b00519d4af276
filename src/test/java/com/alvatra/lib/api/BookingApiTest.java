/*
 * Exercises the car search and booking calls against the test server's data, signed in as Ann
 * before each test. It searches hotspot 12 by car group (soft) and hotspot 13 by car (hard). It
 * then creates, modifies and cancels bookings and checks the upcoming list. It also shows that a
 * booking removes its car from search results and makes overlapping bookings fail with error 5010
 * until it is cancelled. All times are offsets from now, made with in(minutes).
 */
package com.alvatra.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Before;
import org.junit.Test;

import com.alvatra.lib.api.response.LMBookingApiResponse;
import com.alvatra.lib.api.response.LMHardBookingFilterApiResponse;
import com.alvatra.lib.api.response.LMSoftBookingFilterApiResponse;
import com.alvatra.lib.api.response.LMUpcomingBookingsApiResponse;
import com.alvatra.lib.model.LMBooking;
import com.alvatra.lib.model.LMCarBusyEvent;
import com.alvatra.lib.utils.LMDateUtils;

/** Jobs 15 and 16: car search and bookings, as Ann (bookings 501 on car 21, 502 on car 25). */
public class BookingApiTest extends ApiCallTest {
    /**
     * Minutes in an hour, so in(25 * H) is 25 hours from now.
     */
    private static final int H = 60;

    @Before
    public void signIn() {
        storeAccount("ann@example.com");
    }

    @Test
    public void searchesCarsWithTheFourFilters() {
        // Booking 501 holds car 21 (group 3) from now+24h to now+26h; 503 on car 23 is cancelled.
        LMSoftBookingFilterApiResponse soft = new LMSoftBookingFilterApi(app).invoke(12L, in(25 * H), in(27 * H));
        assertTrue(soft.isValid());
        // The window now+25h to now+27h overlaps booking 501 (now+24h to now+26h), so group 3 is
        // down to one free car.
        assertEquals(1, soft.getNumOfAvailableCarsInCarGroupByCarGroupId(3L));
        assertEquals(1, soft.getNumOfAvailableCarsInCarGroupByCarGroupId(4L));
        assertEquals("Compact", soft.getDomains().getCarGroups().get(3L).getName());
        // With no window given, tap and go finds two free cars in group 3, one more than in the
        // window that overlaps booking 501.
        assertEquals(2, new LMSoftTapAndGoFilterApi(app).invoke(12L).getNumOfAvailableCarsInCarGroupByCarGroupId(3L));

        // Booking 502 holds car 25 at hotspot 13 until now+60m.
        LMHardBookingFilterApiResponse hard = new LMHardBookingFilterApi(app).invoke(13L, in(30), in(90));
        assertTrue(hard.isValid());
        // The window now+30m to now+90m overlaps booking 502's end at now+60m, so car 25 is
        // unavailable and car 24 free.
        assertEquals(Arrays.asList(24L), hard.getIdsOfAvailableCars());
        assertEquals(Arrays.asList(25L), hard.getIdsOfUnavailableCars());
        assertEquals(1, hard.getCarBusyEvents().get(25L).size());
        // Car 25 is busy from now-60m to now+60m: a range that ends in it, or encloses it, overlaps it.
        LMCarBusyEvent busy = hard.getCarBusyEvents().get(25L).get(0);
        // The range -90m to +30m ends inside the busy span, -90m to +90m encloses it, and +90m to
        // +120m starts after it ends at +60m.
        assertTrue(busy.isOverlapping(in(-90), in(30), true, true));
        assertTrue(busy.isOverlapping(in(-90), in(90), true, true));
        assertFalse(busy.isOverlapping(in(90), in(120), true, true));
        assertEquals("Car 24", hard.getDomains().getCars().get(24L).getName());
        LMHardBookingFilterApiResponse now = new LMHardTapAndGoFilterApi(app).invoke(13L);
        assertTrue(now.isValid());
        // Car 25 is also busy right now, since booking 502 is running.
        assertEquals(Arrays.asList(25L), now.getIdsOfUnavailableCars());
    }

    @Test
    public void createsChangesAndCancelsBookings() {
        Long soft = new LMCreateSoftBookingApi(app).invoke(12L, 4L, in(48 * H), in(50 * H)).getBookingId();
        Long hard = new LMCreateHardBookingApi(app).invoke(13L, 24L, in(48 * H), in(50 * H)).getBookingId();
        assertNotNull(soft);
        assertNotNull(hard);
        Calendar begin = in(72 * H);
        Calendar end = in(73 * H);
        // Modifying a booking keeps its id.
        assertEquals(hard, new LMModifyBookingApi(app).invoke(hard, begin, end).getBookingId());
        assertEquals(soft, new LMCancelBookingApi(app).invoke(soft).getBookingId());

        LMUpcomingBookingsApiResponse upcoming = new LMUpcomingBookingsApi(app).invoke();
        // The cancelled soft booking is gone, leaving 501 followed by the new hard booking.
        assertEquals(Arrays.asList(501L, hard), upcoming.getIdsOfUpcomingBookings());
        LMBooking booking = upcoming.getDomains().getBookings().get(hard);
        assertEquals(LMBooking.BookingType.HARD, booking.getType());
        assertEquals(Long.valueOf(24), booking.getCarId());
        // The stored local begin and end are compared as SQL date-time strings made from the
        // requested times.
        assertEquals(LMDateUtils.getSQLDateTimeFromDate(begin), booking.getLocalBookingBegin());
        assertEquals(LMDateUtils.getSQLDateTimeFromDate(end), booking.getLocalBookingEnd());
    }

    @Test
    public void aBookingTakesItsCarUntilItIsCancelled() {
        Calendar begin = in(48 * H);
        Calendar end = in(50 * H);
        LMCreateSoftBookingApi book = new LMCreateSoftBookingApi(app);
        Long first = book.invoke(12L, 3L, begin, end).getBookingId();
        assertEquals(1, freeInGroup3(begin, end));
        // A second booking at 49h to 51h overlaps the first by an hour and takes group 3's
        // remaining free car, leaving none.
        assertTrue(book.invoke(12L, 3L, in(49 * H), in(51 * H)).isValid());
        assertEquals(0, freeInGroup3(begin, end));
        LMBookingApiResponse full = book.invoke(12L, 3L, begin, end);
        assertFalse(full.isValid());
        // A third booking in the same window fails with error 5010.
        assertTrue(full.hasApiError(5010));

        // The two bookings took cars 21 and 22; car 21 can't be booked again, nor moved onto 501.
        assertEquals(Arrays.asList(23L), new LMHardBookingFilterApi(app).invoke(12L, begin, end).getIdsOfAvailableCars());
        assertTrue(new LMCreateHardBookingApi(app).invoke(12L, 21L, in(49 * H), in(50 * H)).hasApiError(5010));
        // The new span, 25h to 26h, lies inside 501's span of 24h to 26h on car 21.
        assertTrue(new LMModifyBookingApi(app).invoke(first, in(25 * H), in(26 * H)).hasApiError(5010));

        assertTrue(new LMCancelBookingApi(app).invoke(first).isValid());
        assertEquals(1, freeInGroup3(begin, end));
        // Cancelling the same booking a second time is refused with 5014.
        assertTrue(new LMCancelBookingApi(app).invoke(first).hasApiError(5014));
    }

    private int freeInGroup3(Calendar begin, Calendar end) {
        // Counts group 3's free cars at hotspot 12 for the given window.
        return new LMSoftBookingFilterApi(app).invoke(12L, begin, end).getNumOfAvailableCarsInCarGroupByCarGroupId(3L);
    }
}

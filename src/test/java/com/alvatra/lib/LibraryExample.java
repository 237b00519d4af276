/*
 * Walks one user through the library calls in the order a caller needs them, each step feeding the
 * next. The passcode the server issued signs her in, and the session is set on the app before any
 * booking call. The first free car group at hotspot 12 is then booked for a two-hour window two
 * days ahead. That booking's id is looked up among the upcoming bookings and then cancelled. Each
 * step prints a line to standard output.
 */
package com.alvatra.lib;

import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import com.alvatra.commute.AppTest;
import com.alvatra.lib.api.LMCancelBookingApi;
import com.alvatra.lib.api.LMCreateSoftBookingApi;
import com.alvatra.lib.api.LMEmailAuthApi;
import com.alvatra.lib.api.LMPasscodeAuthApi;
import com.alvatra.lib.api.LMSoftBookingFilterApi;
import com.alvatra.lib.api.LMUpcomingBookingsApi;
import com.alvatra.lib.api.response.LMBookingApiResponse;
import com.alvatra.lib.api.response.LMPasscodeAuthApiResponse;
import com.alvatra.lib.api.response.LMSoftBookingFilterApiResponse;
import com.alvatra.lib.api.response.LMUpcomingBookingsApiResponse;
import com.alvatra.lib.model.LMBooking;
import com.alvatra.lib.model.LMCarGroupAvailability;
import com.alvatra.lib.utils.LMDateUtils;

/**
 * How a caller uses the library: search a hotspot's cars, book one, list the upcoming bookings,
 * cancel the booking. Run: mvn -B -q test -Dtest=LibraryExample
 */
public class LibraryExample extends AppTest {

    @Test
    public void searchBookListCancel() {
        // Sign in with the passcode that the server sent, as the app's passcode screen does.
        new LMEmailAuthApi(app).invoke("ann@example.com");
        // lastPasscode reads what the test server issued for the email step, so the email call
        // must come first.
        LMPasscodeAuthApiResponse auth = new LMPasscodeAuthApi(app).invoke(mServer.lastPasscode("ann@example.com"));
        // The user and password are stored on the app as the session that the following calls run
        // under.
        app.setSessionUser(auth.getUser(), auth.getPassword());

        // For example, if now is Monday 10:00, begin is Wednesday 10:00 and end is Wednesday
        // 12:00.
        Calendar begin = LMDateUtils.getLaterDate(Calendar.getInstance(), Calendar.DATE, 2);
        Calendar end = LMDateUtils.getLaterDate(begin, Calendar.HOUR_OF_DAY, 2);

        LMSoftBookingFilterApiResponse search = new LMSoftBookingFilterApi(app).invoke(12L, begin, end);
        assertTrue(search.isValid() && !search.getAvailableCarGroupAvailabilities().isEmpty());
        // Only the first free group is booked; the assert above guarantees the list has one.
        LMCarGroupAvailability group = search.getAvailableCarGroupAvailabilities().get(0);
        // The group's name is looked up by its id in the response's own domains map.
        System.out.println("1. Search at hotspot 12: " + search.getNumOfAvailableCarsInHotspot() + " cars free, "
                + group.getAvailability() + " of them in car group " + group.getCarGroupId() + " ("
                + search.getDomains().getCarGroups().get(group.getCarGroupId()).getName() + ")");

        LMBookingApiResponse booking = new LMCreateSoftBookingApi(app).invoke(12L, group.getCarGroupId(), begin, end);
        assertTrue(booking.isValid() && !booking.hasError());
        System.out.println("2. Booked: booking " + booking.getBookingId());

        LMUpcomingBookingsApiResponse upcoming = new LMUpcomingBookingsApi(app).invoke();
        // The new booking's id must be among the upcoming ones, and its details come from the same
        // response's domains.
        assertTrue(upcoming.isValid() && upcoming.getIdsOfUpcomingBookings().contains(booking.getBookingId()));
        LMBooking mine = upcoming.getDomains().getBookings().get(booking.getBookingId());
        System.out.println("3. Upcoming bookings: " + upcoming.getIdsOfUpcomingBookings() + "; the new one takes car "
                + mine.getCarId() + " from " + mine.getLocalBookingBegin() + " to " + mine.getLocalBookingEnd());

        // The cancel reply echoes the cancelled booking's id.
        LMBookingApiResponse cancel = new LMCancelBookingApi(app).invoke(booking.getBookingId());
        assertTrue(cancel.isValid() && !cancel.hasError());
        System.out.println("4. Cancelled: booking " + cancel.getBookingId());
    }
}

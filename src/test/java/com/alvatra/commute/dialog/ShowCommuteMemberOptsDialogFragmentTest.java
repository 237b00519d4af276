/*
 * Checks the options dialog for one member's row on the main screen, under a served ride state
 * (ride running or ride later) and a signed-in user. Each test signs in, opens a member's options,
 * compares the listed labels and taps one. It then reads the result back from the latest toast,
 * the next started activity's intent, or an icon on the member's row. The helpers badged and
 * assertStarted do that read-back.
 */
package com.alvatra.commute.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.alvatra.commute.CommuteTest;
import com.alvatra.commute.R;
import com.alvatra.commute.activity.MainActivity;

/** Job 5: the options of a commute member. */
public class ShowCommuteMemberOptsDialogFragmentTest extends CommuteTest {

    @Test
    public void driverBadgesInAPassengerOnceTheRideRuns() throws Exception {
        serve(RIDE_RUNS, data -> { });
        MainActivity main = signIn("bob@example.com");
        ListView options = options(main, "Ann Lee");
        // Labels come joined with a trailing newline each; here, while the ride runs, Bob sees a
        // fourth option on Ann's row to badge her in.
        assertEquals("Call\nSend a text message\nGet directions\nBadge in passenger\n", texts(options));

        tap(options, "Badge in passenger");
        // Both the toast and the row's icon are polled with waitFor rather than asserted right
        // after the tap.
        waitFor(() -> "Ann Lee is badged in".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> badged(main, "Ann Lee"));
    }

    @Test
    public void passengerBadgesInHimselfOnce() throws Exception {
        serve(RIDE_RUNS, data -> { });
        MainActivity main = signIn("ann@example.com");
        assertEquals("Call\nSend a text message\nGet directions\n", texts(options(main, "Bob Kern")));
        tap(options(main, "Ann Lee (me)"), "Badge in");

        waitFor(() -> "You are badged in".equals(ShadowToast.getTextOfLatestToast()));
        waitFor(() -> badged(main, "Ann Lee (me)"));
        // Once she is badged in, her own row drops Badge in and the call and text options, leaving
        // only directions.
        assertEquals("Get directions\n", texts(options(main, "Ann Lee (me)")));
    }

    @Test
    public void callTextAndDirectionsOpenTheirScreensBeforeTheRide() throws Exception {
        serve(RIDE_LATER, data -> { });
        MainActivity main = signIn("ann@example.com");
        // Before the ride, Ann's own row offers only directions, with no Badge in.
        assertEquals("Get directions\n", texts(options(main, "Ann Lee (me)")));

        tap(options(main, "Bob Kern"), "Call");
        // assertStarted consumes one started intent per call, so each check must follow its own
        // tap, in tap order.
        assertStarted(main, Intent.ACTION_DIAL, "tel:+49 89 1000043");
        tap(options(main, "Bob Kern"), "Send a text message");
        assertStarted(main, Intent.ACTION_VIEW, "sms:+49 89 1000043");
        tap(options(main, "Bob Kern"), "Get directions");
        assertStarted(main, Intent.ACTION_VIEW, "http://maps.google.com/maps?daddr=48.1601,11.6102");
    }

    @Test
    public void refusedCheckInShowsItsMessage() throws Exception {
        // Moving ride 77's hotspot_id to 14 in the served data makes the check-in fail; the toast
        // shows the refusal and the row gains no icon.
        serve(RIDE_RUNS, data -> ride77(data).put("hotspot_id", 14));
        MainActivity main = signIn("ann@example.com");
        tap(options(main, "Ann Lee (me)"), "Badge in");

        waitFor(() -> "Unable to badge in: the ride is not valid".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(badged(main, "Ann Lee (me)"));
    }

    private static boolean badged(MainActivity main, String member) {
        // getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
        // drawable; a non-null one there counts as the badge.
        return ((TextView) row(main, member).findViewById(R.id.commute__list_item__textview_title)).getCompoundDrawables()[2] != null;
    }

    private static void assertStarted(MainActivity main, String action, String uri) {
        // The shadow hands out started intents one at a time from its queue, oldest first.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(action, started.getAction());
        assertEquals(uri, started.getDataString());
    }
}

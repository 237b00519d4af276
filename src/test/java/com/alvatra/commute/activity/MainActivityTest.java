/*
 * Tests the commute screen: choosing a morning or evening leg from the navigation drawer, the
 * passive sync timer, the refresh menu item, and a server that no longer knows the device. Served
 * data comes from CommuteTest through serve, and commute(main) reads the list as newline-joined
 * text. chooseLeg opens the drawer from the home button, lets it animate with settle, clicks a
 * leg, reads the list while the drawer is still open and settles it again. The expected texts give
 * the time, the riding status, the place and the driver and passenger rows.
 */
package com.alvatra.commute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import apiserver.ApiServer;

import com.alvatra.commute.CommuteTest;
import com.alvatra.commute.R;
import com.alvatra.commute.api.response.LMSyncApiResponse;
import com.alvatra.commute.worker.MainWorkerFragment;

/** Job 4: the commute screen. */
public class MainActivityTest extends CommuteTest {
    /**
     * Each block is a label line followed by a name line and an address line.
     */
    private static final String DRIVER_AND_PASSENGER = "Driver\nBob Kern\nElm St 3\nPassenger\nAnn Lee (me)\nOak St 7\n";
    /**
     * Place title then address. The evening leg lists it before the people as the meeting place,
     * and the morning leg lists it after them as the drop-off place.
     */
    private static final String PLACE = "Main St\nMain St 1\n";

    @Test
    public void syncFillsTheLegThatTheDrawerChooses() throws Exception {
        // With Bob's ride ended, no track button joins the list, whatever the time of day.
        serve(null, data -> ride77(data).put("local_ride_end", "2015-03-02 08:05:00"));
        MainActivity main = signIn("ann@example.com");

        // Index 1 picks the second leg in the drawer list, which the title shows as the evening
        // commute.
        chooseLeg(main, 1);
        assertEquals("Evening commute", main.getActionBar().getTitle());
        assertTrue(commute(main), commute(main).startsWith("5:30 PM\nYou are riding\nMeeting place\n" + PLACE + DRIVER_AND_PASSENGER));

        // The text is read right after the click, before the drawer has closed; at that moment the
        // list is empty.
        String whileOpen = chooseLeg(main, 0);
        assertEquals("", whileOpen);
        assertEquals("Morning commute", main.getActionBar().getTitle());
        assertTrue(commute(main), commute(main).startsWith("7:30 AM\nYou are riding\n" + DRIVER_AND_PASSENGER + "Drop-off place\n" + PLACE));
    }

    @Test
    public void passiveSyncRunsOnItsTimer() {
        MainActivity main = signIn("ann@example.com");
        LMSyncApiResponse first = app.getSyncApiResponse();

        // Waits until the stored sync response is replaced. The timestamps must then be at least
        // FREQ_SYNC_IN_MILLISECONDS apart, so the timer made the new sync.
        waitFor(() -> app.getSyncApiResponse() != first);
        assertTrue(app.getSyncApiResponse().getTimestamp() - first.getTimestamp() >= MainActivity.FREQ_SYNC_IN_MILLISECONDS);
        // The timer-driven sync leaves the progress view hidden, unlike refresh below.
        assertEquals(View.GONE, main.findViewById(R.id.progress__view_status).getVisibility());
        assertTrue(commute(main).contains(DRIVER_AND_PASSENGER));
    }

    @Test
    public void refreshSyncsWithProgressOrSaysWhyNot() {
        MainActivity main = signIn("ann@example.com");
        View progress = main.findViewById(R.id.progress__view_status);
        MainWorkerFragment worker = (MainWorkerFragment) main.getFragmentManager().findFragmentByTag(MainWorkerFragment.FRAGMENT_TAG);
        LMSyncApiResponse first = app.getSyncApiResponse();

        main.onOptionsItemSelected(new RoboMenuItem(R.id.main__action_refresh));
        assertEquals(View.VISIBLE, progress.getVisibility());
        // The worker fragment reports when its background sync is over; by then a new response
        // object must be stored.
        waitFor(() -> !worker.isSyncing());
        assertNotSame(first, app.getSyncApiResponse());
        // Idling the main looper for a second runs pending main-thread work before the progress
        // view is checked as gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, progress.getVisibility());

        // With no network, refresh shows a toast instead of syncing.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.main__action_refresh));
        waitFor(() -> "No network connection".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void refreshAfterTheServerForgotTheDeviceRestartsTheApp() throws Exception {
        MainActivity main = signIn("ann@example.com");
        // A fresh server on the same port has none of the old one's state, so the refresh meets a
        // server that does not know the device.
        mServer.stop();
        mServer = new ApiServer(8089);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.main__action_refresh));
        RootActivity root = follow(RootActivity.class);
        // The root screen starts with the restart extra set, and the commute screen finishes.
        assertTrue(root.getIntent().getBooleanExtra("extra.EXTRA_RESTART", false));
        assertTrue(main.isFinishing());
    }

    /** Lets the drawer move as the screen's frames would, until it rests. */
    private static void settle(DrawerLayout drawer) {
        // Fifty steps of 20 ms give the drawer one second of frames; computeScroll advances its
        // animation each step.
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            drawer.computeScroll();
        }
    }

    /** Opens the drawer from the home button and picks a leg; returns the commute list while the drawer is still open. */
    private static String chooseLeg(MainActivity main, int leg) {
        DrawerLayout drawer = main.findViewById(R.id.main__drawer_layout);
        shadowOf(main).clickMenuItem(android.R.id.home);
        settle(drawer);
        ListView legs = main.findViewById(R.id.main__navigation_drawer);
        assertTrue(drawer.isDrawerOpen(legs));
        // Clicks the row view at that position, passing the position again as the id.
        legs.performItemClick(legs.getChildAt(leg), leg, leg);
        // Runs what the click posted before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        String whileOpen = commute(main);
        settle(drawer);
        return whileOpen;
    }
}

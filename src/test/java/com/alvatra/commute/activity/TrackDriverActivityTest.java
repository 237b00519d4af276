/*
 * Tests the map screen that tracks the driver or shows a place. RIDE_RUNS and RIDE_LATER pick the
 * served ride state. track taps the header's track button and pauses and stops the commute screen
 * by hand, as opening the map would, before following the map screen. The tests read the
 * last-position marker, the refreshed track response, the place's info window and the directions
 * intent it starts, and the toast shown when no position is served.
 */
package com.alvatra.commute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import com.alvatra.commute.CommuteTest;
import com.alvatra.commute.R;
import com.alvatra.commute.api.response.LMTrackCommuteDriverApiResponse;

/** Job 7: tracking the driver. */
public class TrackDriverActivityTest extends CommuteTest {

    @Test
    public void trackButtonShowsTheDriversLastPositionRefreshedOnItsTimer() throws Exception {
        serve(RIDE_RUNS, data -> { });
        TrackDriverActivity map = track(signIn("ann@example.com"));
        assertEquals("Driver location", map.getActionBar().getTitle());

        // The marker is set once a track reply has arrived; its coordinates are checked to within
        // 1e-9.
        waitFor(() -> map.mMarkerLastKnownPosition != null);
        assertEquals(48.1481, map.mMarkerLastKnownPosition.getPosition().latitude, 1e-9);
        assertEquals(11.5852, map.mMarkerLastKnownPosition.getPosition().longitude, 1e-9);
        LMTrackCommuteDriverApiResponse shown = app.getTrackCommuteDriverApiResponse();
        // A new response object shows that the timer fetched the position again.
        waitFor(() -> app.getTrackCommuteDriverApiResponse() != shown);
    }

    @Test
    public void placeRowShowsThePlaceWhoseInfoWindowOpensDirections() throws Exception {
        serve(RIDE_LATER, data -> { });
        MainActivity main = signIn("ann@example.com");
        row(main, "Main St").findViewById(R.id.commute__list_item__view_info).performClick();
        TrackDriverActivity map = follow(TrackDriverActivity.class);
        assertEquals("Main St", map.getActionBar().getTitle());

        // Waits until the map view has a child, whose text is the place's title and address.
        // Clicking that child starts a view intent with the place's coordinates as destination.
        ViewGroup mapView = (ViewGroup) map.getFragmentManager().findFragmentById(R.id.map__map).getView();
        waitFor(() -> mapView.getChildCount() > 0);
        assertEquals("Main St\nMain St 1\n", texts(mapView));
        mapView.getChildAt(0).performClick();
        Intent directions = shadowOf(map).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, directions.getAction());
        assertEquals("http://maps.google.com/maps?daddr=48.1372,11.5755", directions.getDataString());
    }

    @Test
    public void rideWithoutPositionIsUnableToTrack() throws Exception {
        // With the ride's positions removed, the map shows a toast that it cannot track and no
        // marker is set.
        serve(RIDE_RUNS, data -> ride77(data).remove("positions"));
        TrackDriverActivity map = track(signIn("ann@example.com"));

        waitFor(() -> "Unable to track the driver".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(map.mMarkerLastKnownPosition);
    }

    /** Taps the track button; the commute screen stops behind the map that opens. */
    private static TrackDriverActivity track(MainActivity main) {
        // The track header must be visible for the button to be tapped; the served ride state
        // decides this.
        assertEquals(View.VISIBLE, main.findViewById(R.id.commute__list_header__view_track).getVisibility());
        main.findViewById(R.id.commute__list_header__button_track).performClick();
        new Instrumentation().callActivityOnPause(main);
        new Instrumentation().callActivityOnStop(main);
        return follow(TrackDriverActivity.class);
    }
}

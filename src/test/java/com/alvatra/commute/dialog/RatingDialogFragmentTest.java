/*
 * Tests rating a ride from the commute screen. A pushed rating request adds the rate menu item.
 * The dialog, found by its fragment tag, then takes a choice of icon, an optional comment and a
 * submit. The helpers check for the rate item on a freshly built RoboMenu, open the commute screen
 * through the root screen with the rating extras, and read the stored rating back through the
 * app's authenticated call. Outcomes are read from toasts, the menu and the notification manager.
 */
package com.alvatra.commute.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import com.alvatra.commute.CommuteTest;
import com.alvatra.commute.R;
import com.alvatra.commute.activity.MainActivity;
import com.alvatra.commute.activity.RootActivity;
import com.alvatra.commute.gcm.GcmIntentService;
import com.alvatra.lib.service.LMAuthenticatedLegacyAPIServiceHandler;

/** Job 6: rating a ride. */
public class RatingDialogFragmentTest extends CommuteTest {

    @Test
    public void pickedRatingIsSubmittedFromTheRateMenuItem() throws Exception {
        MainActivity main = signIn("ann@example.com");
        // The arguments after the first alternate key and value, giving ride 75 in commute 5.
        push("mapping", "rating_request", "rideId", "75", "commuteId", "5");
        assertTrue(offersRating(main));

        main.onOptionsItemSelected(new RoboMenuItem(R.id.main__action_rate_ride));
        AlertDialog dialog = dialog(main);
        // The option named opt_4 shows Excellent and is read back from the server as rating 2.
        dialog.findViewById(R.id.rating__imagebutton_rating_opt_4).performClick();
        assertEquals("Excellent", ((TextView) dialog.findViewById(R.id.rating__textview_selected_rating)).getText().toString());
        ((EditText) dialog.findViewById(R.id.rating__edittext_comment)).setText("Smooth ride");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> "Thank you for your rating".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, storedRating(75).getInt("rating"));
        // After a successful rating, the rate item leaves the menu and the rating notification is
        // gone.
        assertFalse(offersRating(main));
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getNotification(GcmIntentService.NOTIFICATION_ID_RATING_REQUEST));
    }

    @Test
    public void submitWantsARatingAndAnUnknownRideIsRefused() {
        signIn("ann@example.com");
        MainActivity main = openRatingRequest("999");
        AlertDialog dialog = dialog(main);

        // Submitting with no choice shows a toast and leaves the dialog open.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("Please choose a rating", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());

        dialog.findViewById(R.id.rating__imagebutton_rating_opt_1).performClick();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Ride 999 is refused by the server, and the rate item is then removed from the menu.
        waitFor(() -> "This ride can no longer be rated".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(offersRating(main));
    }

    @Test
    public void rideRatedBeforeIsNotOfferedAgain() throws Exception {
        // Seeds the first served ride with a rating of 1 under key 42. After the push, the app
        // reports the latest ride as rated and offers no rating.
        serve(null, data -> data.getJSONArray("rides").getJSONObject(0)
                .put("ratings", new JSONObject().put("42", new JSONObject().put("rating", 1))));
        MainActivity main = signIn("ann@example.com");
        push("mapping", "rating_request", "rideId", "75", "commuteId", "5");

        waitFor(() -> app.hasRatedMostRecentRide());
        assertFalse(offersRating(main));
        openRatingRequest("75");
        // Opening the rating request anyway only brings a toast that the ride was rated.
        waitFor(() -> "You have already rated this ride".equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Opens the commute screen as the rating notification does. */
    private MainActivity openRatingRequest(String rideId) {
        Intent open = new Intent(app, RootActivity.class).putExtra(RootActivity.EXTRA_RATING_SHOW_DIALOG, true)
                .putExtra(RootActivity.EXTRA_RATING_RIDE_ID, rideId).putExtra(RootActivity.EXTRA_RATING_COMMUTE_ID, "5");
        Robolectric.buildActivity(RootActivity.class, open).setup();
        return follow(MainActivity.class);
    }

    private static AlertDialog dialog(MainActivity main) {
        // The fragment's tag is its class's toString. Waiting is needed because the fragment is
        // added after the commute screen opens.
        waitFor(() -> main.getFragmentManager().findFragmentByTag(RatingDialogFragment.class.toString()) != null);
        return (AlertDialog) ((RatingDialogFragment) main.getFragmentManager()
                .findFragmentByTag(RatingDialogFragment.class.toString())).getDialog();
    }

    private static boolean offersRating(MainActivity main) {
        // onCreateOptionsMenu fills a fresh menu on each call, so the result reflects the app's
        // state at that moment.
        RoboMenu menu = new RoboMenu(main);
        main.onCreateOptionsMenu(menu);
        return menu.findItem(R.id.main__action_rate_ride) != null;
    }

    /** The rating that the server holds for the signed-in user, read back through the app's own call. */
    private JSONObject storedRating(long rideId) {
        HashMap<String, Object> payload = new HashMap<String, Object>();
        payload.put("ride_id", rideId);
        // The payload's ride_id is the value for the $ride_id part of the path, and getJsonObj
        // gives the reply whose rating is read.
        return new LMAuthenticatedLegacyAPIServiceHandler(app).makeLMAPIServiceCall("1/$community/ride/$ride_id/getRate", 1, payload).getJsonObj();
    }
}

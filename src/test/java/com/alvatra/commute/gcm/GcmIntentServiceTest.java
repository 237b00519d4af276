/*
 * Feeds push messages, given as key/value pairs, through push and checks their effects on the app.
 * A rating request stores the ride id, posts a notification whose content intent leads to the
 * rating dialog, and triggers a sync. A sync message only triggers a sync. A sync is detected by
 * the app's sync response object being replaced, with a timestamp gap below MainActivity's sync
 * period. Incomplete, deleted or unknown messages post no notification and store no ride.
 */
package com.alvatra.commute.gcm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

import com.alvatra.commute.CommuteTest;
import com.alvatra.commute.activity.MainActivity;
import com.alvatra.commute.activity.RootActivity;
import com.alvatra.commute.api.response.LMSyncApiResponse;
import com.alvatra.commute.dialog.RatingDialogFragment;

/** Job 12: push messages. */
public class GcmIntentServiceTest extends CommuteTest {

    @Test
    public void ratingRequestStoresTheRideNotifiesAndSyncsTheOpenScreen() {
        signIn("ann@example.com");
        // Kept for an identity comparison: a sync replaces this object rather than changing it.
        LMSyncApiResponse before = app.getSyncApiResponse();

        push("mapping", "rating_request", "rideId", "75", "commuteId", "5");
        assertEquals("75", app.getMostRecentRideId());
        waitFor(() -> app.getSyncApiResponse() != before);
        // A gap shorter than the periodic sync interval shows the message caused this sync.
        assertTrue(app.getSyncApiResponse().getTimestamp() - before.getTimestamp() < MainActivity.FREQ_SYNC_IN_MILLISECONDS);

        Notification notification = notifications().getNotification(GcmIntentService.NOTIFICATION_ID_RATING_REQUEST);
        assertEquals("Rate your ride", shadowOf(notification).getContentTitle());
        // The notification's saved content intent is launched into RootActivity; follow then picks
        // up the MainActivity started from it.
        Robolectric.buildActivity(RootActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup();
        MainActivity main = follow(MainActivity.class);
        // The rating dialog is found by the tag made from its class's toString.
        waitFor(() -> main.getFragmentManager().findFragmentByTag(RatingDialogFragment.class.toString()) != null);
    }

    @Test
    public void syncMessageSyncsTheOpenScreen() {
        signIn("ann@example.com");
        LMSyncApiResponse before = app.getSyncApiResponse();

        push("mapping", "sync");
        waitFor(() -> app.getSyncApiResponse() != before);
        assertTrue(app.getSyncApiResponse().getTimestamp() - before.getTimestamp() < MainActivity.FREQ_SYNC_IN_MILLISECONDS);
    }

    @Test
    public void incompleteOrOtherMessagesPostNothing() {
        // The first message lacks commuteId, the second has message type deleted_messages, and the
        // third has an unknown mapping.
        push("mapping", "rating_request", "rideId", "75");
        push("message_type", "deleted_messages", "mapping", "rating_request", "rideId", "76", "commuteId", "5");
        push("mapping", "unknown");

        assertEquals("", app.getMostRecentRideId());
        assertEquals(0, notifications().size());
        long syncs = shadowOf(app).getBroadcastIntents().stream()
                .filter(intent -> GcmIntentService.INTENT_ACTION_SYNC.equals(intent.getAction())).count();
        // Across all three messages, exactly one broadcast with the sync action is counted.
        assertEquals(1, syncs);
    }

    private ShadowNotificationManager notifications() {
        // A shadow of the app's notification manager, used to read posted notifications by id and
        // count them.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
    }
}

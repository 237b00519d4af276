/*
 * Turns incoming push messages into app actions. For a "rating_request" message that carries both
 * a ride id and a commute id, it stores the ride id on the application and posts a rating
 * notification; tapping it opens RootActivity with the rating extras. Any rating request, with or
 * without ids, and any "sync" message then broadcast the sync action. Send-error and deleted
 * messages, empty extras and other message types do nothing. Every call ends by completing the
 * wakeful intent, so the receiver's wake lock is released even when nothing was handled.
 */
package com.alvatra.commute.gcm;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvatra.commute.LMApp;
import com.alvatra.commute.R;
import com.alvatra.commute.activity.RootActivity;
import com.alvatra.lib.utils.LMNotificationUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

public class GcmIntentService extends IntentService {
    /**
     * Action of the broadcast that onHandleIntent sends for sync and rating-request messages.
     */
    public static final String INTENT_ACTION_SYNC = "com.alvatra.intent.action.SYNC";

    public GcmIntentService() {
        // IntentService uses this name for its worker thread.
        super("GcmIntentService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent != null) {
            Bundle extras = intent.getExtras();
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            if (gcm != null) {
                String messageType = gcm.getMessageType(intent);
                if (extras != null && !extras.isEmpty()) {
                    if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                        // Ignored.
                    } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                        // Ignored.
                    } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                        String mapping = extras.getString(EXTRA_MAPPING);
                        if (!TextUtils.isEmpty(mapping)) {
                            // Set for every rating request, even one whose ids are missing, so a
                            // rating request always leads to a sync broadcast.
                            Boolean bSendSyncRequest = false;
                            if (mapping.equals(MAPPING_RATING_REQUEST)) {
                                String rideId = extras.getString(EXTRA_RIDE_ID);
                                String commuteId = extras.getString(EXTRA_COMMUTE_ID);
                                // The notification needs both ids; if either is null or empty,
                                // only the sync broadcast follows.
                                if (!TextUtils.isEmpty(rideId) && !TextUtils.isEmpty(commuteId)) {
                                    LMApp app = (LMApp) getApplicationContext();
                                    if (app != null) {
                                        // LMWorkerFragment.onFetchSync later reads this id to ask
                                        // the server whether the ride has been rated.
                                        app.setMostRecentRideId(rideId);
                                    }
                                    Intent intentOnOpenNotification = new Intent(GcmIntentService.this, RootActivity.class);
                                    intentOnOpenNotification.putExtra(RootActivity.EXTRA_RATING_SHOW_DIALOG, true);
                                    intentOnOpenNotification.putExtra(RootActivity.EXTRA_RATING_RIDE_ID, rideId);
                                    intentOnOpenNotification.putExtra(RootActivity.EXTRA_RATING_COMMUTE_ID, commuteId);
                                    // With SINGLE_TOP and CLEAR_TOP, an existing RootActivity is
                                    // brought forward and receives the extras, rather than a
                                    // second copy being stacked.
                                    intentOnOpenNotification.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    // A fixed notification id means a newer rating request
                                    // replaces the older one. MainWorkerFragment cancels it by the
                                    // same id after a rating is submitted.
                                    LMNotificationUtils.sendNotification(GcmIntentService.this,
                                            getString(R.string.rating__gcm_title),
                                            getString(R.string.rating__gcm_message),
                                            intentOnOpenNotification,
                                            NOTIFICATION_ID_RATING_REQUEST,
                                            R.drawable.ic_stat_notify);
                                }
                                bSendSyncRequest = true;
                            }
                            if (bSendSyncRequest || mapping.equals(MAPPING_SYNC)) {
                                Intent intentSync = new Intent();
                                intentSync.setAction(INTENT_ACTION_SYNC);
                                sendBroadcast(intentSync);
                            }
                        }
                    }
                }
            }
        }

        // Release the wake lock held by the broadcast receiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * Keys read from the push message extras.
     */
    public static final String EXTRA_MAPPING = "mapping";
    public static final String EXTRA_RIDE_ID = "rideId";
    public static final String EXTRA_COMMUTE_ID = "commuteId";

    /**
     * Values of the "mapping" extra that select the action.
     */
    public static final String MAPPING_RATING_REQUEST = "rating_request";
    public static final String MAPPING_SYNC = "sync";

    /**
     * Shared with MainWorkerFragment, which cancels this notification after a successful rating
     * submission.
     */
    public static final int NOTIFICATION_ID_RATING_REQUEST = 1;
}

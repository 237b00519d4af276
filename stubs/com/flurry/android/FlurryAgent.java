// Stand-in for the Flurry analytics service, which can't be had: it keeps its sessions and sends
// nothing.
package com.flurry.android;

import android.content.Context;

public class FlurryAgent {
    private static int sOpenSessions;

    public static void onStartSession(Context context, String apiKey) {
        sOpenSessions++;
    }

    public static void onEndSession(Context context) {
        sOpenSessions--;
    }
}

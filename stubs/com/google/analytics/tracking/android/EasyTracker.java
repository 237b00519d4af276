// Stand-in for the Google Analytics EasyTracker, a service that can't be had: it keeps the
// activity it tracks and sends nothing.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {
    private static EasyTracker sInstance;
    private Activity mCurrentActivity;

    public static EasyTracker getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new EasyTracker();
        }
        return sInstance;
    }

    public void activityStart(Activity activity) {
        mCurrentActivity = activity;
    }

    public void activityStop(Activity activity) {
        if (mCurrentActivity == activity) {
            mCurrentActivity = null;
        }
    }
}

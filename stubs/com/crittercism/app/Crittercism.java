// Stand-in for the Crittercism crash reporting service, which can't be had: it keeps what it is
// handed and sends nothing.
package com.crittercism.app;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Crittercism {
    private static String sAppToken;
    private static final List<Throwable> sHandledExceptions = new ArrayList<Throwable>();

    public static void initialize(Context context, String appToken) {
        sAppToken = appToken;
    }

    public static void logHandledException(Throwable exception) {
        sHandledExceptions.add(exception);
    }
}

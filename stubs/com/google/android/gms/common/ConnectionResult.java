// Stand-in for Google Play services' ConnectionResult: software of the device.
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
}

// Stand-in for Google Play services' CameraUpdate: where the camera is to look.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng mTarget;
    final LatLngBounds mBounds;
    final float mZoom;
    final int mPadding;

    CameraUpdate(LatLng target, LatLngBounds bounds, float zoom, int padding) {
        mTarget = target;
        mBounds = bounds;
        mZoom = zoom;
        mPadding = padding;
    }
}

// Stand-in for Google Play services' Marker: a marker of the stand-in map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
    private final GoogleMap mMap;
    private LatLng mPosition;
    private final String mTitle;
    private String mSnippet;
    private boolean mVisible = true;
    private boolean mInfoWindowShown;

    public Marker(GoogleMap map, MarkerOptions options) {
        mMap = map;
        mPosition = options.mPosition;
        mTitle = options.mTitle;
        mSnippet = options.mSnippet;
    }

    public LatLng getPosition() {
        return mPosition;
    }

    public void setPosition(LatLng position) {
        mPosition = position;
    }

    public void setSnippet(String snippet) {
        mSnippet = snippet;
    }

    public void setVisible(boolean visible) {
        mVisible = visible;
    }

    /**
     * Once shown, a window stays shown, unlike Google Play services, where opening another closes
     * it.
     */
    public void showInfoWindow() {
        if (mVisible && !mInfoWindowShown) {
            mInfoWindowShown = true;
            mMap.showInfoWindow(this, mSnippet == null ? mTitle : mTitle + "\n" + mSnippet);
        }
    }

    public boolean isInfoWindowShown() {
        return mInfoWindowShown;
    }
}

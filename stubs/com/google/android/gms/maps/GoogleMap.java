// Stand-in for Google Play services' GoogleMap: no tiles are drawn. It keeps its markers and
// camera, shows an open info window as a text row in the fragment's view (a click on it calls the
// info window listener), and reads "my location" from the device's last known location.
package com.google.android.gms.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final List<Marker> mMarkers = new ArrayList<Marker>();
    private LinearLayout mView;
    private OnMapLoadedCallback mLoadedCallback;
    private OnInfoWindowClickListener mInfoWindowClickListener;
    private boolean mMyLocationEnabled;
    private CameraUpdate mCamera;

    void setView(LinearLayout view) {
        mView = view;
        if (mLoadedCallback != null) {
            postLoaded();
        }
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        mLoadedCallback = callback;
        if (mView != null) {
            postLoaded();
        }
    }

    private void postLoaded() {
        final OnMapLoadedCallback callback = mLoadedCallback;
        mView.post(new Runnable() {
            @Override
            public void run() {
                callback.onMapLoaded();
            }
        });
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        mInfoWindowClickListener = listener;
    }

    public void setMyLocationEnabled(boolean enabled) {
        mMyLocationEnabled = enabled;
    }

    public Location getMyLocation() {
        if (!mMyLocationEnabled || mView == null) {
            return null;
        }
        LocationManager lm = (LocationManager) mView.getContext().getSystemService(Context.LOCATION_SERVICE);
        return lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public void clear() {
        mMarkers.clear();
        if (mView != null) {
            mView.removeAllViews();
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        mMarkers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        mCamera = update;
    }

    /** Called by a marker whose info window opens: the window is a row of its title and snippet. */
    public void showInfoWindow(final Marker marker, String text) {
        if (mView == null) {
            return;
        }
        TextView window = new TextView(mView.getContext());
        window.setText(text);
        window.setOnClickListener(new android.view.View.OnClickListener() {
            @Override
            public void onClick(android.view.View v) {
                if (mInfoWindowClickListener != null) {
                    mInfoWindowClickListener.onInfoWindowClick(marker);
                }
            }
        });
        mView.addView(window);
    }
}

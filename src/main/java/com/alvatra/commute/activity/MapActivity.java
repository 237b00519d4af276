/*
 * Shows one position from the launching intent as a marker on a Google map, with an optional name
 * as title and address as snippet, and opens a directions view when the marker's info window is
 * tapped. onCreate hands off to setupWorkerFragment, which finds or creates a tagged
 * MapWorkerFragment and calls setUp only if checkPlayServices passes. setUp reads the extras and
 * wires the map callbacks, but no marker is drawn until the map-loaded callback sets mIsMapLoaded.
 * The worker fragment carries whether the info window was open: onStop writes that flag and
 * updateMarker reads it.
 */
package com.alvatra.commute.activity;

import android.app.FragmentManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.Toast;

import com.alvatra.commute.R;
import com.alvatra.commute.worker.MapWorkerFragment;
import com.alvatra.lib.model.LMPosition;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends LMAuthenticatedActivity implements MapWorkerFragment.MapWorkerFragmentCallbacks {

    /**
     * Keys for the intent extras that setUp reads; latitude and longitude are read as doubles, and
     * both must be present for a position to be set.
     */
    public static final String EXTRA_TITLE = "extra.TITLE",
            EXTRA_LATITUDE = "extra.LATITUDE", EXTRA_LONGITUDE = "extra.LONGITUDE",
            EXTRA_NAME = "extra.NAME", EXTRA_ADDRESS = "extra.ADDRESS";

    /**
     * Stays null unless setUp finds both coordinates, in which case updateMarker draws no marker.
     */
    protected LMPosition mPosition;
    protected String mName, mAddress;

    protected MapWorkerFragment mWorkerFragment;

    // Map related
    protected GoogleMap mMap;
    protected Marker mMarker;
    /**
     * Read from the lm_default_zoom_level integer resource in setUp and used only when
     * updateMarker moves the camera.
     */
    protected int mZoomLevel;
    /**
     * mIsMapLoaded makes updateMarker a no-op until the map reports loaded; mShouldFocusCamera is
     * set only on the fresh-start path, so the camera jump and opened info window happen once, not
     * on every recreation.
     */
    protected boolean mIsMapLoaded, mShouldFocusCamera;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        setupWorkerFragment();
    }

    public void setupWorkerFragment() {
        FragmentManager fm = getFragmentManager();
        mWorkerFragment = (MapWorkerFragment) fm.findFragmentByTag(
                MapWorkerFragment.FRAGMENT_TAG);

        // No fragment under the tag means a fresh start rather than a recreation, so this path
        // creates the worker, asks for camera focus and shows the directions hint.
        if (mWorkerFragment == null) {
            if (checkPlayServices()) {
                mWorkerFragment = MapWorkerFragment.newInstance();
                mShouldFocusCamera = true;
                setUp();

                Toast.makeText(this, getString(R.string.map__toast_how_to_get_directions),
                        Toast.LENGTH_SHORT).show();
                fm.beginTransaction().add(mWorkerFragment,
                        MapWorkerFragment.FRAGMENT_TAG).commit();
            } else {
                finishAndDisplayGooglePlayServicesRequired();
            }
        } else {
            // On recreation the existing worker is reused and mShouldFocusCamera stays false, so
            // the marker is redrawn without re-centring the camera.
            if (checkPlayServices()) {
                setUp();
            }
        }
    }

    /*
    ** ActionBar
     */
    // *******************************

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /*
    ** Internal
     */
    // ****************************

    public void setUp() {
        // Setup title
        Intent intent = getIntent();
        if (intent != null) {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                String title = extras.getString(EXTRA_TITLE);
                if (!TextUtils.isEmpty(title)) {
                    getActionBar().setTitle(title);
                }

                // Get position
                double lat = extras.getDouble(MapActivity.EXTRA_LATITUDE, Double.MIN_VALUE);
                double lng = extras.getDouble(MapActivity.EXTRA_LONGITUDE, Double.MIN_VALUE);
                if (lat != Double.MIN_VALUE && lng != Double.MIN_VALUE) {
                    mPosition = new LMPosition(lat, lng);
                }

                // Get name
                mName = extras.getString(EXTRA_NAME);

                // Get address
                mAddress = extras.getString(EXTRA_ADDRESS);
            }
        }

        // Setup actionbar
        getActionBar().setDisplayHomeAsUpEnabled(true);

        // Setup map
        mMap = ((MapFragment) getFragmentManager().findFragmentById(R.id.map__map)).getMap();
        // Drawing waits for this callback because updateMarker does nothing before it; the focus
        // flag is cleared after its first use.
        mMap.setOnMapLoadedCallback(new GoogleMap.OnMapLoadedCallback() {
            @Override
            public void onMapLoaded() {
                mIsMapLoaded = true;
                updateMarker(mShouldFocusCamera);
                if (mShouldFocusCamera) {
                    mShouldFocusCamera = false;
                }
            }
        });
        mMap.setMyLocationEnabled(true);
        mZoomLevel = getResources().getInteger(R.integer.lm_default_zoom_level);

        // The tapped marker's latitude and longitude are formatted into the
        // lm_google_maps_url_format string, and the resulting URI is opened with ACTION_VIEW.
        mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
            @Override
            public void onInfoWindowClick(Marker marker) {
                if (marker != null) {
                    LatLng position = marker.getPosition();
                    if (position != null) {
                        // Launch intent for turn-by-turn directions
                        Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                                Uri.parse(String.format(getString(
                                                R.string.lm_google_maps_url_format),
                                        position.latitude,
                                        position.longitude)));
                        startActivity(intent);
                    }
                }
            }
        });
    }

    /**
     * Clears every overlay on the map, then adds one marker if mPosition is valid. With bFocus
     * true it also opens the info window and moves the camera to mPosition at mZoomLevel.
     * Separately, it reopens the info window if the worker recorded it as shown, so an open window
     * survives recreation.
     */
    public void updateMarker(Boolean bFocus) {
        if (mIsMapLoaded) {
            // Remove existing markers
            mMap.clear();

            if (mPosition != null && mPosition.isValid()) {
                MarkerOptions markerOpts = new MarkerOptions().position(mPosition.getCoordinate());
                if (!TextUtils.isEmpty(mName)) {
                    markerOpts.title(mName);
                }
                if (!TextUtils.isEmpty(mAddress)) {
                    markerOpts.snippet(mAddress);
                }
                mMarker = mMap.addMarker(markerOpts);

                if (bFocus) {
                    // Show info window
                    mMarker.showInfoWindow();

                    // Move camera
                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mPosition.getCoordinate(),
                            mZoomLevel));
                }

                if (mWorkerFragment != null && mWorkerFragment.isShowingInfoOfMarker()) {
                    mMarker.showInfoWindow();
                }
            }
        }
    }

    /*
    ** Activity Life-cycle
     */
    // ***************************************

    @Override
    protected void onStop() {
        super.onStop();

        // Update flag for infoWindow
        if (mWorkerFragment != null && mMarker != null) {
            mWorkerFragment.setIsShowingInfoOfMarker(mMarker.isInfoWindowShown());
        }
    }
}

/*
 * Shows a map that follows a commute driver's reported position and periodically asks for a fresh
 * one. onStart starts a thread that posts an empty message to the handler every second until
 * onStop interrupts it. On the main thread the handler frames the camera once, around the driver
 * or the device location. When the worker fragment is idle, it also asks that fragment to fetch a
 * new position, but only if the cached driver response is missing or stale and the session commute
 * passes the timing check. Results come back through onPostExecute, which creates or moves the
 * vehicle marker. The worker fragment, found again by tag, holds the once-only flags (driver
 * found, current location shown, info windows open).
 */
package com.alvatra.commute.activity;

import android.app.FragmentManager;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.alvatra.commute.R;
import com.alvatra.commute.api.response.LMTrackCommuteDriverApiResponse;
import com.alvatra.commute.worker.TrackDriverWorkerFragment;
import com.alvatra.lib.model.LMCommute;
import com.alvatra.lib.utils.LMDateUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.Calendar;

public class TrackDriverActivity extends MapActivity implements TrackDriverWorkerFragment.TrackDriverWorkerFragmentCallbacks {

    /**
     * Minimum age of the cached driver response before another fetch. The handler subtracts it
     * from now, so a response stamped 4 s ago is reused and one stamped 6 s ago triggers
     * trackDriverAsync.
     */
    public final static int FREQ_TRACK_DRIVER_POSITION_IN_MILLISECONDS = 5000;
    /**
     * Sleep between ticks of the background thread, so handleMessage runs about once a second
     * while the activity is started.
     */
    final protected static int FREQ_UPDATE_VIEW_IN_MILLISECONDS = 1000;
    /**
     * A new ticker thread is created in every onStart and interrupted in onStop.
     */
    protected Thread mBackground;
    protected TrackDriverWorkerFragment mWorkerFragment;
    /**
     * Vehicle marker for the driver's last reported position; stays null until a valid position is
     * drawn, and updateMarker replaces it with a freshly added marker.
     */
    protected Marker mMarkerLastKnownPosition;

    /**
     * Created with the no-argument constructor while the activity is built, so it uses the main
     * thread's looper; map and Toast calls in handleMessage therefore run on the UI thread even
     * though the ticker thread sends the messages.
     */
    protected Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg){
            // Invoked periodically by the background thread
            // Kick off worker fragment task here
            if(app != null) {
                if (mWorkerFragment != null) {
                    if(mMap != null && mIsMapLoaded){ // check to ensure bounds are set once map is loaded
                        // A valid cached driver position that has not been framed yet is replayed
                        // through onPostExecute, so the marker and bounds appear without waiting
                        // for a new fetch.
                        if(app.getTrackCommuteDriverApiResponse() != null && app.getTrackCommuteDriverApiResponse().getDriverPosition()!= null && app.getTrackCommuteDriverApiResponse().getDriverPosition().isValid()) {
                            //if workerfragment drivers position has not been located
                            if(!mWorkerFragment.hasFoundDriver()){
                                onPostExecute(app.getTrackCommuteDriverApiResponse());
                            }
                        }
                        else {
                            if(!mWorkerFragment.hasShownCurrentLocation() && mMap.getMyLocation() != null){ // ensure that we have already know where we are
                                // With a valid own position, frame both it and the device
                                // location; otherwise centre on the device at mZoomLevel. Both
                                // branches set the flag, so this framing happens only once per
                                // worker fragment.
                                if(mPosition != null && mPosition.isValid()){
                                    LatLngBounds.Builder llb = new LatLngBounds.Builder();
                                    llb.include(mPosition.getCoordinate());
                                    llb.include(new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()));
                                    LatLngBounds llbBounds = llb.build();
                                    // Padding is applied in pixels around the bounds so both
                                    // points stay clear of the map edges.
                                    int padding = getResources().getInteger(R.integer.lm_map_bounds_padding);
                                    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(llbBounds, padding);
                                    mMap.moveCamera(cu);
                                    mWorkerFragment.setHasShownCurrentLocation(true);
                                }
                                else {
                                    mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(mMap.getMyLocation().getLatitude(), mMap.getMyLocation().getLongitude()), mZoomLevel));
                                    mWorkerFragment.setHasShownCurrentLocation(true);
                                }

                            }

                        }
                    }

                    //start background async task to check for new updates
                    if(!mWorkerFragment.isBusy()){
                        // Fetches start only when the worker fragment is not already busy, so
                        // ticks arriving during a request do not stack up calls.
                        LMCommute commute = app.getSessionCommute();
                        // The begin time checked is the morning one when the default leg is
                        // COMMUTE_LEG_MORNING, otherwise the evening one. No fetch happens while
                        // isNowEarlierByMinutes holds for that time and the early-start minutes,
                        // or when the session commute is null or invalid.
                        if(commute != null && commute.isValid() && !(LMDateUtils.isNowEarlierByMinutes(LMCommute.getDefaultCommuteLeg() == LMCommute.COMMUTE_LEG_MORNING ? commute.getMorningBeginDateTime() : commute.getEveningBeginDateTime(), app.getEarlyStartDurationMinutes()))) {
                            // Cutoff is now minus 5000 ms. For example, at 12:00:10.000 the cutoff
                            // is 12:00:05.000, so a response stamped 12:00:04 (or with no
                            // timestamp) triggers a fetch, while one stamped 12:00:06 does not.
                            Calendar latest = Calendar.getInstance();
                            latest.add(Calendar.MILLISECOND, -FREQ_TRACK_DRIVER_POSITION_IN_MILLISECONDS);
                            if(app.getTrackCommuteDriverApiResponse() == null
                                || app.getTrackCommuteDriverApiResponse().getTimestamp() == null // currently assume if timestamp is valid, then all props in object are valid
                                || latest.getTimeInMillis()  >= app.getTrackCommuteDriverApiResponse().getTimestamp()) {
                                mWorkerFragment.trackDriverAsync();
                            }

                        }

                    }

                }
            }
        }
    };

    /**
     * Reuses the worker fragment found by tag, so its flags survive a restart. Only when none
     * exists is a new one made, camera focus requested, the hint toast shown and the fragment
     * added. Without Play services the first creation finishes the activity instead; on reuse,
     * setUp is simply skipped.
     */
    @Override
    public void setupWorkerFragment(){
        // find the retained fragment on activity restarts
        FragmentManager fm = getFragmentManager();
        mWorkerFragment = (TrackDriverWorkerFragment) fm.findFragmentByTag(TrackDriverWorkerFragment.FRAGMENT_TAG);
        // create the fragment and data the first time
        if (mWorkerFragment == null) {
            // add the fragment
            if(checkPlayServices()){
                mWorkerFragment = TrackDriverWorkerFragment.newInstance();
                mShouldFocusCamera = true;
                setUp(); // map setup
                Toast.makeText(this, getString(R.string.map__toast_how_to_get_directions), Toast.LENGTH_SHORT).show();

                // commit only schedules the add, but mWorkerFragment is already assigned, so the
                // handler can use it on the next tick.
                fm.beginTransaction().add(mWorkerFragment, TrackDriverWorkerFragment.FRAGMENT_TAG).commit();
            }
            else {
                finishAndDisplayGooglePlayServicesRequired();
            }
        }
        else {
            if (checkPlayServices()) {
                setUp(); // map setup
            }
        }
    }

    /**
     * After the map setup in MapActivity, supplies the driver-location title only when the action
     * bar has no title yet.
     */
    @Override
    public void setUp() {
        super.setUp();
        if (TextUtils.isEmpty(getActionBar().getTitle())) {
            getActionBar().setTitle(getString(R.string.track_driver__label_driver_location));
        }
    }

    /**
     * After MapActivity redraws its own marker, reopens that marker's info window if onStop
     * recorded it as open. If the cached response and its driver position are valid, it then adds
     * a new vehicle marker, with a recorded-time snippet when the position carries a date.
     */
    @Override
    public void updateMarker(Boolean bFocus) {
        super.updateMarker(bFocus);
        if(app != null && mWorkerFragment != null && mIsMapLoaded){
            if(mWorkerFragment.isShowingInfoOfMarker()){
                mMarker.showInfoWindow();
            }
            if(app.getTrackCommuteDriverApiResponse() != null && app.getTrackCommuteDriverApiResponse().isValid() && app.getTrackCommuteDriverApiResponse().getDriverPosition() != null && app.getTrackCommuteDriverApiResponse().getDriverPosition().isValid()){
                MarkerOptions markerOpts = new MarkerOptions()
                        .position(app.getTrackCommuteDriverApiResponse().getDriverPosition().getCoordinate())
                        .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_placemark_vehicle));
                markerOpts.title(getString(R.string.track_driver__label_driver_location));
                mMarkerLastKnownPosition = mMap.addMarker(markerOpts);
                if(app.getTrackCommuteDriverApiResponse().getDriverPosition().getDateRecorded() != null){
                    mMarkerLastKnownPosition.setSnippet(String.format(getString(R.string.track_driver__label_recorded), app.getPrettyDateAndTime(app.getTrackCommuteDriverApiResponse().getDriverPosition().getDateRecorded()), false));
                }
                if(mWorkerFragment.isShowingInfoOfMarkerLastKnownPosition()){
                    mMarkerLastKnownPosition.showInfoWindow();
                }
            }
        }
    }

    /**
     * The loop ends only when sleep throws InterruptedException. An interrupt that lands during
     * sendMessage leaves the flag set, so the next sleep throws at once.
     */
    @Override
    protected void onStart(){
        super.onStart();
        mBackground = new Thread(new Runnable() {

            @Override
            public void run() {
                Boolean bStop = false;
                do {
                    try {
                        handler.sendMessage(handler.obtainMessage());
                        Thread.sleep(FREQ_UPDATE_VIEW_IN_MILLISECONDS);
                    }
                    catch (InterruptedException e) {
                        bStop = true;
                    }
                }
                while (!bStop);
            }
        });

        mBackground.start();
    }

    /**
     * Interrupting the ticker stops further handler ticks while the activity is not visible. The
     * info-window state of mMarker is stored in the fragment so updateMarker can reopen it later.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if(mBackground != null) {
            if(!mBackground.isInterrupted()) {
                mBackground.interrupt();
            }
        }
        if(mWorkerFragment != null && mMarker != null) {
            mWorkerFragment.setIsShowingInfoOfMarker(mMarker.isInfoWindowShown());
        }
    }


    /**
     * No work is needed when a fetch starts or is cancelled; these exist only for the callbacks
     * interface.
     */
    @Override
    public void onPreExecute() {
    }

    @Override
    public void onCancelled() {
    }

    /**
     * Called with each fetch result and by the handler replaying the cached response. Results that
     * are null, invalid or lack a valid ride are ignored. A valid driver position on a loaded map
     * creates or moves the vehicle marker; an invalid one hides the marker and shows a long toast.
     */
    @Override
    public void onPostExecute(LMTrackCommuteDriverApiResponse result) {
        if(result != null && result.isValid() && result.getRide() != null && result.getRide().isValid()) {
            if (result.getDriverPosition() != null && result.getDriverPosition().isValid()) {
                if(mIsMapLoaded){
                    if(mMarkerLastKnownPosition == null) {
                        MarkerOptions markerOpts = new MarkerOptions()
                            .position(result.getDriverPosition().getCoordinate())
                            .icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_placemark_vehicle));
                        markerOpts.title(getString(R.string.track_driver__label_driver_location));
                        mMarkerLastKnownPosition = mMap.addMarker(markerOpts);
                    }
                    else {
                        mMarkerLastKnownPosition.setPosition(result.getDriverPosition().getCoordinate());
                        mMarkerLastKnownPosition.setVisible(true);
                    }
                    // The flag is set before the camera moves, so later results and handler
                    // replays only move the marker and never reframe the map.
                    if(mWorkerFragment != null && !mWorkerFragment.hasFoundDriver()) {
                        // only do this once on initial load
                        mWorkerFragment.setHasFoundDriver(true); // mark that we have already done initial setup of bounds
                        // set map bounds
                         if(mPosition != null && mPosition.isValid()){

                             LatLngBounds.Builder llb = new LatLngBounds.Builder();

                             llb.include(mPosition.getCoordinate());
                             llb.include(mMarkerLastKnownPosition.getPosition()); // drivers last known position

                             LatLngBounds llbBounds = llb.build();
                             int padding = getResources().getInteger(R.integer.lm_map_bounds_padding);
                             CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(llbBounds, padding);
                             mMap.moveCamera(cu);
                         }
                         else {
                             mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(mMarkerLastKnownPosition.getPosition(), mZoomLevel));
                         }

                    }
                }
            }
            else {
                // Hiding rather than removing keeps the marker, so a later valid position just
                // moves it and makes it visible again.
                if(mMarkerLastKnownPosition != null){
                    mMarkerLastKnownPosition.setVisible(false);
                }
                Toast.makeText(this, getString(R.string.track_driver__unable_to_track), Toast.LENGTH_LONG).show();
            }
        }
    }
}

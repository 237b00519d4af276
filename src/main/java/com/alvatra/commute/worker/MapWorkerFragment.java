/*
 * Keeps one flag saying whether a marker's info is being shown, and holds the host activity as
 * MapWorkerFragmentCallbacks only while the fragment is attached.
 */
package com.alvatra.commute.worker;

import android.app.Activity;

public class MapWorkerFragment extends LMWorkerFragment {

    public final static String FRAGMENT_TAG = "fragment_tag.MapWorker";
    protected MapWorkerFragmentCallbacks mCallbacks;

    /**
     * Starts false; because it is a boxed Boolean, the setter can store null and the getter will
     * then return null.
     */
    protected Boolean mIsShowingInfoOfMarker = false;

    public static MapWorkerFragment newInstance() {
        MapWorkerFragment fragment = new MapWorkerFragment();
        return fragment;
    }

    public Boolean isShowingInfoOfMarker() {
        return mIsShowingInfoOfMarker;
    }

    public void setIsShowingInfoOfMarker(Boolean isShowingInfoOfMarker) {
        mIsShowingInfoOfMarker = isShowingInfoOfMarker;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that does not implement the interface fails here with a message naming the
            // interface.
            mCallbacks = (MapWorkerFragmentCallbacks) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement " +
                    MapWorkerFragmentCallbacks.class.getSimpleName() + ".");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    /* Fragment Activity callbacks interface */

    public interface MapWorkerFragmentCallbacks {
    }

}// MapWorkerFragment class

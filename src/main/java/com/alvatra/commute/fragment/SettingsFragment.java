/*
 * Loads the preference screen from XML in onCreate and listens to the shared preferences only
 * between onResume and onPause. During that time a change to the stay-awake key is passed on to
 * the host activity, which must implement SettingsFragmentCallbacks.
 */
package com.alvatra.commute.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.alvatra.commute.R;

/**
 * The app's preferences, kept in the default shared preferences. A change of the keep-awake
 * preference is reported to the host.
 */
public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public interface SettingsFragmentCallbacks {
        void onKeepAwakePreferenceChanged();
    }

    private static final String KEY_STAY_AWAKE = "pref__stay_awake";

    private SettingsFragmentCallbacks mCallbacks;

    public static SettingsFragment newInstance() {
        return new SettingsFragment();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the activity does not implement
        // SettingsFragmentCallbacks.
        mCallbacks = (SettingsFragmentCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with the unregister in onPause, so a change made while the screen is paused is
        // not reported.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onPause() {
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
        super.onPause();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Other keys are ignored, and nothing is reported once the fragment has detached.
        if (KEY_STAY_AWAKE.equals(key) && mCallbacks != null) {
            mCallbacks.onKeepAwakePreferenceChanged();
        }
    }
}

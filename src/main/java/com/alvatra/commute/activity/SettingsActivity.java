/*
 * Shows SettingsFragment as the whole content view, enables the up arrow when Play services are
 * available, and applies the keep-awake mode again each time the fragment reports that preference
 * changed.
 */
package com.alvatra.commute.activity;

import android.os.Bundle;
import android.view.MenuItem;

import com.alvatra.commute.fragment.SettingsFragment;

public class SettingsActivity extends LMAuthenticatedActivity implements SettingsFragment.SettingsFragmentCallbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is committed before the Play services check, so it is added even when the
        // activity then finishes.
        getFragmentManager().beginTransaction().replace(android.R.id.content, SettingsFragment.newInstance()).commit();

        if (checkPlayServices()) {
            getActionBar().setDisplayHomeAsUpEnabled(true);
        } else {
            finishAndDisplayGooglePlayServicesRequired();
        }
    }

    /*
    ** ActionBar
     */
    // ******************************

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
    ** Events
     */
    // *****************************************

    @Override
    public void onKeepAwakePreferenceChanged() {
        // The new keep-awake setting is applied at once, while the screen is still open.
        updateKeepAwakeMode();
    }
}

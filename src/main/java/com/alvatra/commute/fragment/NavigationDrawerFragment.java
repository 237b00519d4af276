/*
 * Shows a single-choice list of the two legs and keeps the chosen position in
 * mCurrentSelectedPosition, which is saved with the instance state and read back in onCreate. The
 * host activity implements NavigationDrawerCallbacks and calls setUp once the fragment's view
 * exists, which wires the DrawerLayout and the action-bar toggle. A list click goes through
 * selectItem, which checks the row, tells the host and closes the drawer. When the close ends, the
 * toggle reports the same position again.
 */
package com.alvatra.commute.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.widget.DrawerLayout;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.alvatra.commute.R;
import com.alvatra.lib.model.LMCommute;

/**
 * Drawer that lists the two commute legs, morning (position 0) and evening (position 1).
 * A selection is reported through onNavigationDrawerItemSelected while the drawer is still open,
 * and the selected position through onNavigationDrawerClosed once it has closed.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * The host activity must implement this, since onAttach casts the activity to it.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
        void onNavigationDrawerClosed(int position);
    }

    private static final String STATE_SELECTED_POSITION = "state.SELECTED_POSITION";

    private NavigationDrawerCallbacks mCallbacks;
    private ActionBarDrawerToggle mDrawerToggle;
    private DrawerLayout mDrawerLayout;
    private ListView mDrawerListView;
    private View mFragmentContainerView;
    /**
     * Holds the default leg only until onCreate finds a saved position in the bundle.
     */
    private int mCurrentSelectedPosition = LMCommute.getDefaultCommuteLeg();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException when the activity does not implement
        // NavigationDrawerCallbacks.
        mCallbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that selectItem and onDrawerClosed, which both check for null, report nothing
        // to a detached activity.
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mCurrentSelectedPosition = savedInstanceState.getInt(STATE_SELECTED_POSITION);
        }
        // onCreateView has not run yet, so the list is still null; the host still hears of the
        // default or restored position here.
        selectItem(mCurrentSelectedPosition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the framework adds the returned view to the container
        // itself.
        mDrawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        mDrawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        mDrawerListView.setAdapter(new ArrayAdapter<String>(inflater.getContext(), R.layout.list_item_nav_drawer,
                android.R.id.text1, new String[] {
                        getString(R.string.main__title_morning_commute),
                        getString(R.string.main__title_evening_commute) }));
        mDrawerListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Checks the row here because the selectItem call in onCreate ran before the list existed.
        mDrawerListView.setItemChecked(mCurrentSelectedPosition, true);
        return mDrawerListView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Without this the framework would not route action-bar clicks to onOptionsItemSelected,
        // and the home button would not toggle the drawer.
        setHasOptionsMenu(true);
    }

    public boolean isDrawerOpen() {
        // Stays false until setUp has supplied the layout and the drawer view.
        return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
    }

    /**
     * Hooks the drawer to its layout and to the action bar's home button.
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        // The drawer's own view, which isDrawerOpen and closeDrawer look up by this id.
        mFragmentContainerView = getActivity().findViewById(fragmentId);
        mDrawerLayout = drawerLayout;
        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, android.view.Gravity.START);

        getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
        getActivity().getActionBar().setHomeButtonEnabled(true);

        mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout, R.drawable.ic_drawer,
                R.string.main__nav_drawer_open, R.string.main__nav_drawer_close) {
            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                if (mCallbacks != null) {
                    // Also fires when the user closes the drawer without picking anything, in
                    // which case the last selected position is reported again.
                    mCallbacks.onNavigationDrawerClosed(mCurrentSelectedPosition);
                }
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                // Rebuilds the options menu so the host can change it while the drawer is open.
                getActivity().invalidateOptionsMenu();
            }
        };
        // Posted so that syncState runs after the layout has restored its open or closed state,
        // and the indicator matches that state.
        mDrawerLayout.post(new Runnable() {
            @Override
            public void run() {
                mDrawerToggle.syncState();
            }
        });
        mDrawerLayout.setDrawerListener(mDrawerToggle);
    }

    /**
     * Each step is guarded, so this can run at any point in the lifecycle. Before onCreateView it
     * only records the position, before onAttach it reports nothing, and before setUp it closes
     * nothing. The position is passed on unchecked.
     */
    public void selectItem(int position) {
        mCurrentSelectedPosition = position;
        if (mDrawerListView != null) {
            mDrawerListView.setItemChecked(position, true);
        }
        if (mCallbacks != null) {
            mCallbacks.onNavigationDrawerItemSelected(position);
        }
        if (mDrawerLayout != null) {
            // When the close ends, the toggle's onDrawerClosed reports this position a second
            // time.
            mDrawerLayout.closeDrawer(mFragmentContainerView);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Read back in onCreate when the fragment is recreated.
        outState.putInt(STATE_SELECTED_POSITION, mCurrentSelectedPosition);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle takes the home-button click to open or close the drawer; before setUp it is
        // null and every item falls through.
        if (mDrawerToggle != null && mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}

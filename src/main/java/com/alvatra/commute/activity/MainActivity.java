package com.alvatra.commute.activity;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.alvatra.commute.R;
import com.alvatra.commute.api.LMSubmitRatingApi;
import com.alvatra.commute.api.response.LMCheckInCommuteMemberApiResponse;
import com.alvatra.commute.api.response.LMSyncApiResponse;
import com.alvatra.commute.dialog.RatingDialogFragment;
import com.alvatra.commute.dialog.ShowCommuteMemberOptsDialogFragment;
import com.alvatra.commute.fragment.CommuteFragment;
import com.alvatra.commute.fragment.NavigationDrawerFragment;
import com.alvatra.commute.worker.MainWorkerFragment;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.model.LMCheckIn;
import com.alvatra.lib.model.LMCommute;
import com.alvatra.lib.model.LMCommuteMember;
import com.alvatra.lib.model.LMLegacyRide;
import com.alvatra.lib.model.LMRating;
import com.alvatra.lib.utils.LMDateUtils;

import java.util.Calendar;

/**
 * Activity used for managing interactions from the Commute side of the app,
 * which lets the user check in and rate rides. It uses a CommuteFragment 
 * to display the commute in morning or evening.
 */
public class MainActivity extends LMAuthenticatedActivity implements NavigationDrawerFragment.NavigationDrawerCallbacks,
        RatingDialogFragment.RatingDialogListener, CommuteFragment.CommuteFragmentCallbacks,
        MainWorkerFragment.MainWorkerFragmentCallbacks,
        ShowCommuteMemberOptsDialogFragment.ShowCommuteMemberOptsDialogListener
{
    /**
     * A passive sync is due once the last sync response is at least this old.
     */
    public static final int FREQ_SYNC_IN_MILLISECONDS = 5000;
    /**
     * The background thread sends the handler a tick at this period, so a stale sync response is
     * noticed within about a second of passing the sync age.
     */
    protected static final int FREQ_UPDATE_VIEW_IN_MILLISECONDS = 1000;

    /**
     * Fragment used to asynchronously process events.
     */
    private MainWorkerFragment mWorkerFragment;

    /**
     * Navigation drawer used for slide-out selection of commute leg.
     */
    private NavigationDrawerFragment mNavigationDrawerFragment;

    private CommuteFragment mCommuteFragment;

    // Triggers a passive sync once the last sync response is older than the sync frequency.
    private Handler handler = new Handler() {
        // The Handler is created with the no-argument constructor during construction on the main
        // thread, so this runs on the main thread. A null response or timestamp always triggers a
        // sync. For example, with a response stamped at 10000 ms, a tick at 14999 gives an
        // expiration of 9999, which is still too early. A tick at 15000 gives 10000 >= 10000, so a
        // sync starts.
        @Override
        public void handleMessage(Message msg) {

            Calendar expiration = Calendar.getInstance();
            expiration.add(Calendar.MILLISECOND, -FREQ_SYNC_IN_MILLISECONDS);

            if (app.getSyncApiResponse() == null || app.getSyncApiResponse().getTimestamp() == null || expiration.getTimeInMillis() >= app.getSyncApiResponse().getTimestamp())
            {
                // Ticks pass false, so the worker's own minimum interval still applies. onStart
                // and onSyncRequested pass true to bypass it.
                refreshPassively(false);
            }
        }
    };
    private Thread mBackground;

    /**
     * Integer used to track the selected commute leg.
     */
    private int mSelectedOpt = 0;

    /**
     * Timestamp of the last time the MainActivity was active.
     */
    private long mTimestampLastActive = 0L;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main);

        // Look up the retained worker fragment.
        FragmentManager fm = getFragmentManager();
        // This tag must match the one used in add() below, or each recreation would create another
        // worker.
        mWorkerFragment = (MainWorkerFragment) fm.findFragmentByTag(MainWorkerFragment.FRAGMENT_TAG);

        // If the worker fragment hasn't been created, create and initialize it.
        if (mWorkerFragment == null)
        {
            if (checkPlayServices())
            {
                mWorkerFragment = MainWorkerFragment.newInstance();
                setUp();
                fm.beginTransaction().add(mWorkerFragment, MainWorkerFragment.FRAGMENT_TAG).commit();
            }
            else
            { finishAndDisplayGooglePlayServicesRequired(); }
        }
        else // The worker fragment already exists (i.e. it's retained across orientation change, etc.).
        {
            if (checkPlayServices())
            {
                setUp();

                if (mWorkerFragment.isBusy())
                { showProgress(true); }
            }
        }
    }

    public void setUp()
    {
        // Set up the navigation drawer for selecting the dashboard leg (i.e. Morning Commute, Evening Commute).
        mNavigationDrawerFragment = (NavigationDrawerFragment) getFragmentManager().findFragmentById(R.id.main__navigation_drawer);
        mNavigationDrawerFragment.setUp(R.id.main__navigation_drawer, (DrawerLayout) findViewById(R.id.main__drawer_layout));

        mStatusView = findViewById(R.id.progress__view_status);
        // setUp() also runs after recreation. The CommuteFragment is refreshed only if it is
        // attached.
        mStatusView.setBackgroundColor(getResources().getColor(R.color.lm_grey_d1));

        // If the view is visible on the screen, refresh the view in the CommuteFragment and invalidate the menu items.
        if (mCommuteFragment != null && mCommuteFragment.isAdded())
        {
            mCommuteFragment.updateViews(); // Refresh the views in the commute leg instance.
            invalidateOptionsMenu(); // Forces onCreateOptionsMenu() call to update the action menu items.
        }
    }

    /**
     * mSelectedOpt is not changed here. It changes only when the new CommuteFragment reports back
     * through onCommuteFragmentAttached.
     */
    private void selectOpt(int optIndex)
    {
        // Replace the existing CommuteFragment with a fresh pane for the selected commute leg.
        FragmentManager fragmentManager = getFragmentManager();
        mCommuteFragment = CommuteFragment.newInstance(optIndex);
        fragmentManager.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE).replace(R.id.main__container, mCommuteFragment).commit();
    }

    /**
     * While the drawer is open, choosing a different leg only blanks the container. The new
     * CommuteFragment is built in onNavigationDrawerClosed. Choosing the leg already shown leaves
     * the pane as it is.
     */
    @Override
    public void onNavigationDrawerItemSelected(int position)
    {
        // While the drawer is open, immediately clear the current CommuteFragment from the MainActivity container.
        if (mNavigationDrawerFragment != null && mNavigationDrawerFragment.isDrawerOpen())
        {
            // If this is a different option than what is already selected, replace the existing fragment with an empty fragment instance.
            if (mSelectedOpt != position)
            {
                FragmentManager fragmentManager = getFragmentManager();
                fragmentManager.beginTransaction()
                        .setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                        .replace(R.id.main__container, new Fragment()) // Blank out the MainActivity container area.
                        .commit();
            }
        }
        else
        { selectOpt(position); } // Refresh the CommuteFragment immediately.
    }

    @Override
    public void onNavigationDrawerClosed(int position)
    {
        // Only perform the following replacement if we have selected a different option than the one currently selected.
        if (mSelectedOpt != position)
        {
            // mSelectedOpt still holds the leg that was attached last, so this compares against
            // the leg on screen.
            selectOpt(position);
        }
        else
        { invalidateOptionsMenu(); } // Forces onCreateOptionsMenu() call to update the action menu items.
    }

    /**
     * Restores the action bar title based on the active commute leg.
     */
    public void restoreActionBar()
    {
        ActionBar actionBar = getActionBar();
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_STANDARD);
        actionBar.setDisplayShowTitleEnabled(true);

        int titleResId;
        // Leg 0 is the morning title and leg 1 the evening title. Any other value falls back to
        // the app name.
        switch(mSelectedOpt)
        {
            case LMCommute.COMMUTE_LEG_MORNING:
                titleResId = R.string.main__title_morning_commute;
                break;
            case LMCommute.COMMUTE_LEG_EVENING:
                titleResId = R.string.main__title_evening_commute;
                break;
            default:
                titleResId = R.string.app_name;
        }

        actionBar.setTitle(getString(titleResId));
    }

    /**
     * The menu is inflated only while the drawer is closed. With the drawer open, super gets an
     * empty menu and no actions show. The rate action is removed when there is no recent ride id
     * or that ride is already rated.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // If the drawer is not open, inflate the options menu.
        if (mNavigationDrawerFragment != null && !mNavigationDrawerFragment.isDrawerOpen())
        {
            getMenuInflater().inflate(R.menu.main, menu);

            // Only show menu option if user has a valid ride they can rate.
            if (TextUtils.isEmpty(app.getMostRecentRideId()) || app.hasRatedMostRecentRide())
            { menu.removeItem(R.id.main__action_rate_ride); }

            restoreActionBar();
        }

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean bIsConsumed;

        switch (item.getItemId())
        {
            case R.id.main__action_rate_ride:
                // The stored ride id is parsed with Long.parseLong, so it has to be a decimal long
                // or this throws.
                if (!TextUtils.isEmpty(app.getMostRecentRideId()) && !app.hasRatedMostRecentRide())
                {
                    if (app.hasRatedMostRecentRide())
                    { Toast.makeText(this, getString(R.string.rating__dialog_toast_already), Toast.LENGTH_SHORT).show(); }
                    else
                    {
                        // Show the RatingDialogFragment
                        RatingDialogFragment ratingDialogFragment = RatingDialogFragment.newInstance(Long.parseLong(app.getMostRecentRideId()));
                        ratingDialogFragment.show(getFragmentManager(), RatingDialogFragment.class.toString());
                    }
                }
                else
                { Toast.makeText(this, getString(R.string.rating__dialog_no_ride), Toast.LENGTH_SHORT).show(); }
                bIsConsumed = true;
                break;
            case R.id.main__action_refresh:
                refresh();
                bIsConsumed = true;
                break;
            default:
                bIsConsumed = super.onOptionsItemSelected(item);
        }

        return bIsConsumed;
    }

    /**
     * A null or invalid rating shows a toast. A second submit while one is in flight is dropped
     * without notice.
     */
    @Override
    public void onRatingDialogPositiveClick(LMRating rating)
    {
        // Validate the rating and async call the worker task to submit it.
        if (rating != null && rating.isValid())
        {
            // If we are already submitting, do nothing.
            if (!mWorkerFragment.isSubmittingRating())
            { mWorkerFragment.submitRatingAsync(rating); }
        }
        else
        { Toast.makeText(this, getString(R.string.rating__dialog_toast_not_available), Toast.LENGTH_SHORT).show(); }
    }

    /**
     * An active sync is started only if no active sync is already running. Passive syncs are
     * guarded separately below.
     */
    public void refresh()
    {
        if (mWorkerFragment != null && !mWorkerFragment.isSyncing())
        { mWorkerFragment.syncAsync(); }
    }

    public void refreshPassively(Boolean bIgnoreMinInterval)
    {
        if (mWorkerFragment != null && !mWorkerFragment.isPassiveSyncing())
        { mWorkerFragment.passiveSyncAsync(bIgnoreMinInterval); }
    }

    /**
     * Check-in needs a valid session ride. A request made while a check-in is already running is
     * dropped. commuteMember must be non-null.
     */
    @Override
    public void onRequestToBadgeInCommuteMember(LMCommuteMember commuteMember)
    {
        LMLegacyRide ride = app.getSessionRide();
        if (ride != null && ride.isValid())
        {
            if (!mWorkerFragment.isCheckingInCommuteMember())
            {
                LMCheckIn checkIn = new LMCheckIn(ride, commuteMember.getUser());
                mWorkerFragment.checkInCommuteMemberAsync(checkIn);
            }
        }
        else
        { Toast.makeText(this, getString(R.string.check_in__no_ride), Toast.LENGTH_SHORT).show(); }
    }

    @Override
    public void onSyncRequested()
    {
        refreshPassively(true);
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // A new ticker thread is started on each onStart and stopped in onStop. An interrupt
        // during sleep ends the loop. An interrupt that arrives during sendMessage leaves the flag
        // set, so the next sleep throws at once.
        mBackground = new Thread(new Runnable() {
            @Override
            public void run() {

                Boolean bStop = false;

                do
                {
                    try
                    {
                        handler.sendMessage(handler.obtainMessage());
                        Thread.sleep(FREQ_UPDATE_VIEW_IN_MILLISECONDS);
                    }
                    catch (InterruptedException e)
                    { bStop = true; }
                }
                while(!bStop);
            }
        });
        mBackground.start();

        // A sync request pending on the app is replayed here, ignoring the minimum interval.
        if (app != null && app.getSyncRequested())
            refreshPassively(true);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Interrupting the ticker ends its loop, so no ticks reach the handler while the activity
        // is stopped.
        if (mBackground != null && !mBackground.isInterrupted())
            mBackground.interrupt();
    }

    @Override
    protected void onResume()
    {
        // The first resume is skipped because mTimestampLastActive is still 0. Later, if the pause
        // is older than the configured number of hours, the leg is chosen by time of day: 1 in the
        // afternoon, otherwise 0. For example, with a value of 4, a pause at 08:00 and a resume at
        // 13:00 gives an expiration of 09:00, which is after 08:00, so the leg is reset.
        super.onResume();

        // If we were previously active, auto-display the appropriate commute leg if the user has been away for a period of time.
        if (mTimestampLastActive != 0L)
        {
            Calendar expiration = Calendar.getInstance();
            expiration.add(Calendar.HOUR, - (getResources().getInteger(R.integer.lm_displayed_commute_leg_expiration_hours)));
            if (mTimestampLastActive < expiration.getTimeInMillis() && mNavigationDrawerFragment != null)
            { mNavigationDrawerFragment.selectItem(LMDateUtils.isAfternoon(Calendar.getInstance()) ? LMCommute.COMMUTE_LEG_EVENING : LMCommute.COMMUTE_LEG_MORNING); }
        }
    }

    @Override
    protected void onPause()
    {
        // Set the timestamp of the last time we were active.
        mTimestampLastActive = Calendar.getInstance().getTimeInMillis();

        super.onPause();
    }

    /**
     * Handles response, if Sync was successful derived views are updated. Else, display appropriate error.
     * @param result Response containing sync results.
     * @param bPassive Flag indicating whether was a passive sync response.
     */
    public void handleSyncResponse(LMSyncApiResponse result, Boolean bPassive)
    {
        // Codes 611, 604 and 609 restart the app or sign out, then return before the spinner is
        // updated. Passive results never show toasts and never touch the spinner.
        if (result != null)
        {
            if (result.isValid() && !result.hasError())
            {
                // If the view is visible on the screen, refresh the view in the CommuteFragment and invalidate the menu items.
                if (mCommuteFragment != null && mCommuteFragment.isAdded())
                {
                    mCommuteFragment.updateViews(); // Refresh the views in the commute leg instance.
                    invalidateOptionsMenu(); // Forces onCreateOptionsMenu() call to update the action menu items.
                }
            }
            else
            {
                if (result.getErrorCode() == LMBaseApi.ERROR_REINITIALIZATION_REQUIRED)
                { restartApp(); return; }
                else if (result.getErrorCode() == LMBaseApi.ERROR_LOGIN_REQUIRED)
                { invokeSignOut(SignoutType.SESSION_EXPIRED); return; }
                else if (result.getErrorCode() == LMBaseApi.ERROR_INVALID_COMMUNITY)
                { invokeSignOut(SignoutType.INVALID_COMMUNITY); return; }
                else if (result.getErrorCode() == LMBaseApi.ERROR_NO_NETWORK)
                {
                    if (!bPassive)
                    { Toast.makeText(this, getString(R.string.error__no_network), Toast.LENGTH_SHORT).show(); }
                }
                else
                {
                    if (!bPassive)
                    { Toast.makeText(this, getString(R.string.error__unable_to_sync), Toast.LENGTH_SHORT).show(); }
                }
            }
        }
        else
        {
            if (!bPassive)
            { Toast.makeText(this, getString(R.string.error__unable_to_sync), Toast.LENGTH_SHORT).show(); }
        }

        // Show progress spinner, if the worker fragment is still busy.
        if (!bPassive)
        { showProgress(mWorkerFragment.isBusy(MainWorkerFragment.TASK_INDEX_SYNCING)); }
    }

    /**
     * Called when a CommuteFragment is attached. Update
     * the selected commute leg and the menu.
     */
    @Override
    public void onCommuteFragmentAttached(int commuteLeg)
    {
        // This is the only place mSelectedOpt changes, so it always names the leg of the attached
        // CommuteFragment.
        mSelectedOpt = commuteLeg;
        invalidateOptionsMenu(); // Forces onCreateOptionsMenu() call to update the action bar title and menu items.
    }

    @Override
    public void onSyncTaskPreExecute()
    {
        showProgress(true);
    }

    @Override
    public void onSyncTaskCancelled()
    {
        // The spinner is cleared only when isBusy reports false, so it stays up while the worker
        // is still busy.
        showProgress(mWorkerFragment.isBusy(MainWorkerFragment.TASK_INDEX_SYNCING));
    }

    @Override
    public void onSyncTaskPostExecute(LMSyncApiResponse result)
    {
        handleSyncResponse(result, false);
    }

    /**
     * Passive syncs show no progress, so their start and cancel callbacks do nothing.
     */
    @Override
    public void onPassiveSyncTaskPreExecute()
    {
    }

    @Override
    public void onPassiveSyncTaskCancelled()
    {
    }

    @Override
    public void onPassiveSyncTaskPostExecute(LMSyncApiResponse result)
    {
        handleSyncResponse(result, true);
    }

    @Override
    public void onSubmitRatingTaskPreExecute()
    {
        showProgress(true);
    }

    @Override
    public void onSubmitRatingTaskCancelled()
    {
        showProgress(mWorkerFragment.isBusy(MainWorkerFragment.TASK_INDEX_SUBMITTING_RATING));
    }

    @Override
    public void onSubmitRatingTaskPostExecute(LMLegacyApiResponse result)
    {
        if (result != null)
        {
            if (result.isValid() && !result.hasError())
            {
                invalidateOptionsMenu();
                Toast.makeText(this, getString(R.string.rating__dialog_toast_thank_you), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Code 1201 clears the stored ride id, so the invalidated menu no longer offers
                // the rate action.
                if (result.getErrorCode() == LMSubmitRatingApi.ERROR_INVALID_RIDEID)
                {
                    app.setMostRecentRideId(null);
                    invalidateOptionsMenu();
                    Toast.makeText(this, getString(R.string.rating__error_invalid_rideid), Toast.LENGTH_SHORT).show();
                }
                else if (result.getErrorCode() == LMSubmitRatingApi.ERROR_INVALID_RATING)
                { Toast.makeText(this, getString(R.string.rating__error_invalid_rating), Toast.LENGTH_SHORT).show(); }
                else
                {
                    // Handle session related errors that can be reported on the current activity.
                    if (result.getErrorCode() == LMBaseApi.ERROR_REINITIALIZATION_REQUIRED)
                    { restartApp(); return; }
                    else if (result.getErrorCode() == LMBaseApi.ERROR_LOGIN_REQUIRED)
                    { invokeSignOut(SignoutType.SESSION_EXPIRED); return; }
                    else if (result.getErrorCode() == LMBaseApi.ERROR_INVALID_COMMUNITY)
                    { invokeSignOut(SignoutType.INVALID_COMMUNITY); return; }
                    else if (result.getErrorCode() == LMBaseApi.ERROR_NO_NETWORK)
                    { Toast.makeText(this, getString(R.string.error__no_network), Toast.LENGTH_SHORT).show(); }
                    else
                    { Toast.makeText(this, getString(R.string.error__generic), Toast.LENGTH_SHORT).show(); }
                }
            }
        }
        else
        { Toast.makeText(this, getString(R.string.error__generic), Toast.LENGTH_SHORT).show(); }

        showProgress(mWorkerFragment.isBusy(MainWorkerFragment.TASK_INDEX_SUBMITTING_RATING));
    }

    @Override
    public void onCheckInCommuteMemberTaskPreExecute()
    {
        showProgress(true);
    }

    @Override
    public void onCheckInCommuteMemberTaskCancelled()
    {
        showProgress(mWorkerFragment.isBusy(MainWorkerFragment.TASK_INDEX_CHECKING_IN_COMMUTE_MEMBER));
    }

    @Override
    public void onCheckInCommuteMemberTaskPostExecute(LMCheckInCommuteMemberApiResponse result)
    {
        if (result != null)
        {
            if (result.isValid() && !result.hasError())
            {
                // Refresh the commute views.
                if (mCommuteFragment != null)
                { mCommuteFragment.updateViews(); }

                // Display badge-in toast.
                Toast.makeText(this, app.getSessionUser() != null
                        && app.getSessionUser().isValid()
                        && result.getCheckIn() != null
                        && result.getCheckIn().isValid()
                        && app.getSessionUser().getId().equals(result.getCheckIn().getUser().getId()) ?
                        getString(R.string.check_in__badge_in_self) : String.format(getString(R.string.check_in__badge_in_other), result.getCheckIn().getUser().getFullName()), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // Codes 1601 and 1602 get check-in specific messages. The session codes that
                // follow restart the app or sign out and return before the spinner update.
                if (result.getErrorCode() == LMCheckInCommuteMemberApiResponse.ERROR_INVALID_RIDE_ID)
                { Toast.makeText(this, getString(R.string.check_in__error_invalid_rideid), Toast.LENGTH_SHORT).show(); }
                else if (result.getErrorCode() == LMCheckInCommuteMemberApiResponse.ERROR_INVALID_USER_ID)
                { Toast.makeText(this, getString(R.string.check_in__error_invalid_userid), Toast.LENGTH_SHORT).show(); }
                else
                {
                    // Handle session related errors that can be reported on the current activity.
                    if (result.getErrorCode() == LMBaseApi.ERROR_REINITIALIZATION_REQUIRED)
                    { restartApp(); return; }
                    else if (result.getErrorCode() == LMBaseApi.ERROR_LOGIN_REQUIRED)
                    { invokeSignOut(SignoutType.SESSION_EXPIRED); return; }
                    else if (result.getErrorCode() == LMBaseApi.ERROR_INVALID_COMMUNITY)
                    { invokeSignOut(SignoutType.INVALID_COMMUNITY); return; }
                    else if (result.getErrorCode() == LMBaseApi.ERROR_NO_NETWORK)
                    { Toast.makeText(this, getString(R.string.error__no_network), Toast.LENGTH_SHORT).show(); }
                    else
                    { Toast.makeText(this, getString(R.string.error__generic), Toast.LENGTH_SHORT).show(); }
                }
            }
        }
        else
        { Toast.makeText(this, getString(R.string.error__generic), Toast.LENGTH_SHORT).show(); }

        showProgress(mWorkerFragment.isBusy(MainWorkerFragment.TASK_INDEX_CHECKING_IN_COMMUTE_MEMBER));
    }
}

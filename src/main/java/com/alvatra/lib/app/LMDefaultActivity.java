/*
 * Base activity that starts and stops analytics tracking around each visible period and checks
 * Google Play services on every resume. Google Analytics and Flurry are used only when their
 * tracking id or app token string resources are non-empty. onStart and onStop apply the same
 * check, so every session started is also ended.
 */
package com.alvatra.lib.app;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.flurry.android.FlurryAgent;
import com.alvatra.lib.R;
import com.alvatra.lib.utils.LMLogUtils;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class LMDefaultActivity extends Activity
{
	/**
	 * Request code handed to the Play services error dialog, so the resolution result can be
	 * matched by it.
	 */
	protected static final int	PLAY_SERVICES_RESOLUTION_REQUEST	= 9000;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();

		if (!TextUtils.isEmpty(getString(R.string.lm_ga_trackingId)))
		{
			EasyTracker.getInstance(this).activityStart(this);
		}
		String flurryToken = getString(R.string.lm_flurry_app_token);
		if (!TextUtils.isEmpty(flurryToken))
		{
			FlurryAgent.onStartSession(this, flurryToken);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// The result is ignored and no dialog is shown here; showing one takes
		// checkPlayServices(true).
		checkPlayServices();
	}

	@Override
	protected void onStop()
	{
		super.onStop();

		if (!TextUtils.isEmpty(getString(R.string.lm_flurry_app_token)))
		{
			FlurryAgent.onEndSession(this);
		}

		if (!TextUtils.isEmpty(getString(R.string.lm_ga_trackingId)))
		{
			EasyTracker.getInstance(this).activityStop(this);
		}
	}

	/**
	 * Returns false whenever Play services are not ready, whether or not a dialog was shown.
	 */
	protected boolean checkPlayServices(Boolean bShowErrorDialog)
	{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);

		boolean bReady = true;

		if (resultCode != ConnectionResult.SUCCESS)
		{
			if (bShowErrorDialog)
			{
				// A recoverable state such as a missing or outdated install gets the library's
				// resolution dialog; otherwise the activity is closed.
				if (GooglePlayServicesUtil.isUserRecoverableError(resultCode))
				{
					try
					{
						GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST).show();
					}
					catch (Exception e)
					{
						// A dialog that cannot be shown is only logged; the method still returns
						// false.
						LMLogUtils.e("Unable to display dialog for downloading Play Services.", e);
					}
				}
				else
				{
					finish();
				}
			}
			bReady = false;
		}

		return bReady;
	}

	protected boolean checkPlayServices()
	{
		return checkPlayServices(false);
	}
}

package com.alvatra.lib.app;

import android.app.Fragment;
import android.os.Bundle;
import android.text.TextUtils;

import com.alvatra.lib.R;
import com.alvatra.lib.api.LMRegisterGcmApi;
import com.alvatra.lib.api.response.LMLegacyApiResponse;
import com.alvatra.lib.utils.LMLogUtils;

import java.io.IOException;

/**
 * Worker Fragment classes extend from this default class
 * Working fragments will use this class to store worker tasks and background processes.
 *     Other Fragments can use setTargetFragment to communicate back and forth with this
 *     worker fragment.
 *     Using this fragment adds functionality by adding method and variables on the top of
 *     the Android Fragment class
 * 
 * 
 */
public class LMDefaultWorkerFragment extends Fragment {
	
	/**
	 * Retaining the instance keeps this fragment, and the work it holds, across activity
	 * recreation on configuration changes. While detached, getActivity returns null.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// maximize chances of not getting destroyed with the activity
		setRetainInstance(true);
	}
	
	/**
	 * This methods registers the current application to a LocalMotion Server
	 * so that Push Notifications (via Google Cloud Messaging) can be received
	 * 
	 * This method must be run in the background because it will make network IO
	 * 
	 * @return true if the registration of the package/GCM key/session user/email combination
	 * 				happened in the LocalMotion Servers
	 */
	protected Boolean registerGcmInBackground() {
		if (getActivity() != null) {
			// The cast assumes the application class is LMDefaultApplication or a subclass;
			// otherwise it throws ClassCastException.
			LMDefaultApplication app = (LMDefaultApplication)getActivity().getApplicationContext();
			if(app != null) {
				// get Project ID from resources
				String googleApiProjectId = getString(R.string.lm_google_api_project_id);
				// if project id is empty return false
				if (!TextUtils.isEmpty(googleApiProjectId)) {
					// if app containing GCM Object is good, proceed to 
					//     attempt registration on GCM
					if (app.getGcm() != null) {
						// register blocks on the network, so this must not run on the main thread.
						// Only IOException is caught; other exceptions reach the caller.
						try {
							// attempt to register using this app's GCM (and Google Project ID)
							String gcmRegisterId = app.getGcm().register(googleApiProjectId);
							// try to send the response to the server
							LMRegisterGcmApi registerGcmApi = new LMRegisterGcmApi(app);
							LMLegacyApiResponse responseRegisterGcmApi = registerGcmApi.invoke(gcmRegisterId);
							
							// check for response from LocalMotion Servers
							if(responseRegisterGcmApi  != null) {
								// if message is valid,  and has no error msg --> proceed to return true
								if(responseRegisterGcmApi.isValid() && !responseRegisterGcmApi.hasError()) {
									// local storage of GCM registration ID to avoid doing this again
									app.setGcmRegistrationId(gcmRegisterId);
									// The id is stored locally only after the server accepted it,
									// so any failure leaves the old state and a later call
									// registers again.
									return true;
								} else {
									if(!responseRegisterGcmApi.isValid()) {
										// an invalid response is not handled separately
									}
								}
							}

						} catch (IOException e) {
							LMLogUtils.e("Unable to create registerId for GCM", e);
						}
					}
				}
			}
		}
		// false covers every unmet precondition, a null or rejected response, and an IOException.
		return false;
		
	}	
	
}

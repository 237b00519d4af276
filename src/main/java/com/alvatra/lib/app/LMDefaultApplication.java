package com.alvatra.lib.app;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.crittercism.app.Crittercism;
import com.alvatra.lib.R;
import com.alvatra.lib.model.LMLegacyUser;
import com.alvatra.lib.model.LMVersion;
import com.alvatra.lib.utils.LMAuthUtils;
import com.alvatra.lib.utils.LMLogUtils;
import com.alvatra.lib.utils.LMSecurityUtils;
import com.alvatra.lib.utils.LMStringUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;

/**
 * Base Application class for LocalMotion Android applications.
 * <p>
 * LMDefaultApplication contains application specific (not component/activity specific) information like
 *   Google Cloud Messaging (GCM)
 *   Version of this platform/app/api
 *   Crittercism Setup
 * </p>
 * <p>
 * LMDefaultApplication also contains information that is specific to the logged in user:
 *   session token, email, password and user object.
 * </p>
 * 
 */
public class LMDefaultApplication extends Application {

	// LMApplication parameters
	// device related
	private String       mDeviceModel             = null;
	private String       mDeviceId                = null;
	// this application
	private String       mAppName                 = null;
	private LMVersion    mAppVersion              = null;

	// GCM related
	private GoogleCloudMessaging mGcm             = null;
	private String               mGcmRegistrationId;
	private int                  mGcmAppVersionCode;

	// session related (session user, login credentials)
	private String               mSessionToken;
	private String               mSessionPassword;
	private String               mSessionEmail;
	private LMLegacyUser         mSessionUser;
	private SharedPreferences    mPrefs;
	private Boolean              mIsRemovingAccount;
	private Boolean              mIsLoMo;
	private boolean              mHasShownLoMoProductionAppWarning;
	
	/**
	 * Sets up default values and necessary objects of LMApplication
	 */
	  
	public LMDefaultApplication() {
		// Only plain field values are set here, because the base Context isn't attached during
		// construction. Resources and preferences are read lazily by the getters instead.
		super();
		// instance the basic member variables
		mDeviceModel             = null;
		mDeviceId                = null;
		mAppName                 = null;
		mAppVersion              = null;
		
		mGcm                     = null;
		mGcmRegistrationId       = null;
		// Integer.MIN_VALUE marks the version code as not yet read from preferences. 0 can't serve
		// as that marker because it is the value a read returns when nothing is stored.
		mGcmAppVersionCode       = Integer.MIN_VALUE;

		mSessionToken            = null;
		mSessionPassword         = null;
		mSessionEmail            = null;
		mSessionUser             = null;
		mPrefs                   = null;
		mIsRemovingAccount       = false;
		mIsLoMo                  = false;
		mHasShownLoMoProductionAppWarning = false;
	}
	
	// setup default values for the entire application
	@Override
	public void onCreate() {
		super.onCreate();
		// setup Crittercism
		String crittercism_app_token = getString(R.string.lm_crittercism_app_token);
		// With an empty token Crittercism is skipped entirely. Error reporting to it is enabled
		// only after initialize returned without throwing.
		if (!TextUtils.isEmpty(crittercism_app_token)) {
			try {
				Crittercism.initialize(this, crittercism_app_token);
				// once Crittercism is initialized we want to report all errors we catch
				LMLogUtils.setReportErrorToCrittercism(true);
			}
			catch (Exception e) {
				LMLogUtils.e("Unable to init Crittercism", e);
			}
		} 
	}
	
	/**
	 *  @return a sanitized and readable model and manufacturer of the current device
	 */
	public String getDeviceModel() {
		// Built once and cached. The manufacturer is prefixed only when the model doesn't already
		// start with it (a case-sensitive match), so a model name that begins with its maker isn't
		// doubled.
		if (mDeviceModel == null) {
			String manufacturer = Build.MANUFACTURER;
			mDeviceModel =  Build.MODEL;
			if (mDeviceModel.startsWith(manufacturer)) {
				mDeviceModel = LMStringUtils.capitalize(mDeviceModel);
			} else {
				mDeviceModel = LMStringUtils.capitalize(manufacturer) + " " + mDeviceModel; 
			}
		
		}
		return mDeviceModel;
	}
	
	/**
	 * @return string representation of the SHA1 hash of the device's IMEI
	 * (International Mobile Station Equipment Identity) if available
	 * or ANDROID_ID, to use to identify this device
	 * 
	 */
	public String getDeviceIdentifier() {	
		if (mDeviceId == null) {
			// try to get Telephony Device Id
			try {
				TelephonyManager telephoneManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
				// Any failure here, such as a SecurityException when the phone-state permission is
				// missing, is caught so the ANDROID_ID fallback still runs.
				mDeviceId = LMSecurityUtils.sha1(telephoneManager.getDeviceId()); 
			}
			catch (Exception e) {
				LMLogUtils.e("Could not get device Id from telephoneManager", e);
			}
			// if failed to get Telephony Device Id
			if (TextUtils.isEmpty(mDeviceId)) {
				// try to get device ANDROID_ID
				try {
					// Unlike the telephony id, ANDROID_ID is kept as is, not hashed.
					mDeviceId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				catch (Exception e) {
					LMLogUtils.e("Could not get device Id from ANDROID_ID", e);
				}
			}
			// if failed to get both Telephony Device Id and device ANDROID_ID
			if (TextUtils.isEmpty(mDeviceId)) {
				// fall back to a blank string
				mDeviceId = "";
			}
		}	
		// Never null once computed. "" is cached too, so the lookups run at most once per process.
		return mDeviceId;
	}

	/**
	 * @return package name of this application
	 */
	public String getAppName() {
		if (mAppName == null) {
			mAppName = getPackageName();
		}
		return mAppName;
	}
	
	/**
	 * Extracts the version of this mobile application
	 * 
	 * @return LMVersion holding the version code and name of the App as listed in the AndroidManifest
	 *         and the SDK version of the device, or null if it could not be read
	 */
	public LMVersion getAppVersion() {
		// A failed read leaves mAppVersion null, so the lookup is retried on the next call and
		// callers must handle null.
		if (mAppVersion == null) {
			try {
				PackageInfo pInfo = getPackageManager().getPackageInfo(this.getPackageName(), 0);
				mAppVersion = new LMVersion(pInfo.versionCode,
											pInfo.versionName,
											android.os.Build.VERSION.SDK_INT); 
			} catch (PackageManager.NameNotFoundException e) {
				LMLogUtils.e("Could not get package name", e);
			}
			catch (Exception e) {
				LMLogUtils.e("Could not get app version", e);
			}
		} 
		return mAppVersion;
	}
	
	/**
	 * Returns the private mPrefs object, initializing it on first use
	 * 
	 * @return private mPrefs object, or null if no preferences name is configured
	 */
	public SharedPreferences getPrefs() {
		// If lm_key_prefs is empty this stays null, and the persisted getters and setters all
		// degrade. Setters return false, and getters return null or, for the version code,
		// Integer.MIN_VALUE.
		if (mPrefs == null) {
			String keyPrefs = getString(R.string.lm_key_prefs);
			if (!TextUtils.isEmpty(keyPrefs)) {
				mPrefs = getSharedPreferences(keyPrefs,
						Context.MODE_PRIVATE);
			}
		}
		return mPrefs;
	}

	/**
	 * Returns this application's Google Cloud Messaging (GCM) instance
	 * 
	 * @return Google Cloud Messaging (GCM) instance
	 */
	public GoogleCloudMessaging getGcm() {
		if (mGcm == null) {
			mGcm = GoogleCloudMessaging.getInstance(this);
		}
		return mGcm;
	}
	
	/**
	 * Returns this application's GCM registration id as stored in persistent storage
	 * 
	 * The stored GCM registration id is discarded when the app version code is newer
	 *    than the version code stored on the GCM registration date
	 * 
	 * @return registered GCM registration for this application's package and PROJECT_ID
	 */
	public String getGcmRegistrationId() {
		
		// null means not yet loaded, and "" means loaded with no usable id. Without preferences
		// the value stays null and this method returns null.
		if(mGcmRegistrationId == null) {
			SharedPreferences prefs = getPrefs();
			if (prefs != null) {
				String keyPrefsGcmRegId = getString(R.string.lm_key_prefs_gcm_reg_id);
				if (!TextUtils.isEmpty(keyPrefsGcmRegId)) {
				   mGcmRegistrationId = prefs.getString(keyPrefsGcmRegId, "");
				   // A stored id is kept only while its recorded version code is at least the
				   // current one. For example, if it was registered at code 12 and the app now
				   // runs 13, then 12 < 13 and the id is replaced by "", which forces a new
				   // registration.
				   if (!TextUtils.isEmpty(mGcmRegistrationId)) {
					   // check if there was an app update/version change after latest GCM registration was made
					   //    If there was an update, GCM needs to be re-registered to ensure functionality 
					  if(getAppVersion() != null) {
						  //   compare GCM app version to current app version 
						  if (getGcmAppVersionCode() < getAppVersion().getCode()) {
							  // force all the necessary fields to be removed in order to get a fresh GCM Registration Id
							  setGcmRegistrationId("");
						  }     
					  } else {
						  setGcmRegistrationId("");
					  }
				   } else {
					   mGcmRegistrationId = "";
				   }
				} else {
					mGcmRegistrationId = "";
				}
			}
		}
	
		return mGcmRegistrationId;
	}
	
	/**
	 * Store GCM registration id as private member and in persistent storage
	 *       upon successful Push Notification registration
	 * 
	 * @param gcmRegistrationId - GCM registration id to for this application's package name
	 * 
	 * @return true if the gcmRegistrationId was successfully stored
	 */
	public Boolean setGcmRegistrationId(String gcmRegistrationId) {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			String keyPrefsGcmRegId = getString(R.string.lm_key_prefs_gcm_reg_id);
			if (!TextUtils.isEmpty(keyPrefsGcmRegId)) {
				if(getAppVersion() != null) {
					SharedPreferences.Editor prefsEditor = prefs.edit();   
					prefsEditor.putString(keyPrefsGcmRegId, gcmRegistrationId);
					prefsEditor.commit();
					// also invalidate GcmAppVersionCode based on current app's version code
					setGcmAppVersionCode(getAppVersion().getCode());
					// The cached id changes only when preferences, the key and the app version
					// were all available; on a false return nothing is written.
					mGcmRegistrationId = gcmRegistrationId;
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Returns this application's version code on the GCM registration date
	 * 
	 * @return Integer version code on the GCM registration date
	 */
	public int getGcmAppVersionCode() {
		
		if(mGcmAppVersionCode == Integer.MIN_VALUE) {
			SharedPreferences prefs = getPrefs();
			if (prefs != null) {
				String keyPrefsGcmAppVersion = getString(R.string.lm_key_prefs_gcm_app_version);
				if (!TextUtils.isEmpty(keyPrefsGcmAppVersion)) {
					// This is 0 when nothing was ever stored. Any positive version code is then
					// newer, so an id without a recorded version is treated as stale.
					mGcmAppVersionCode = prefs.getInt(keyPrefsGcmAppVersion, 0);
				} else {
				   mGcmAppVersionCode = 0;
				}
			}
		}
	
		return mGcmAppVersionCode;
	}
	
	/**
	 * Store version code on the GCM registration date
	 * 
	 * @param appVersionCode - Integer version code on the GCM registration date
	 * 
	 * @return true if the gcmAppVersionCode was successfully stored
	 */
	public Boolean setGcmAppVersionCode(int appVersionCode) {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			String keyPrefsGcmAppVersion = getString(R.string.lm_key_prefs_gcm_app_version);
			if (!TextUtils.isEmpty(keyPrefsGcmAppVersion)) {
				SharedPreferences.Editor prefsEditor = prefs.edit();   
				prefsEditor.putInt(keyPrefsGcmAppVersion, appVersionCode);
				prefsEditor.commit();
				mGcmAppVersionCode = appVersionCode;
				return true;
			}
		}
		return false;
	}

	// setters and getters for Session Token
	/**
	 * Returns the private mSessionToken String of this application
	 * 
	 * @return The private mSessionToken String of this application
	 */
	public String getSessionToken() {
	    return mSessionToken;
	}

	/**
	 * Replaces the private mSessionToken String of this application with the token parameter
	 */
	public void setSessionToken(String token) {
		mSessionToken = token;	
	}

	/**
	 * Returns the first account name associated with the user of this device
	 * 
	 * @return Account name associated with user of this device. If no account
	 *         is associated with the device null will be returned
	 */
	public String getAccountName() {
		String[] accountNames = LMAuthUtils.getAccountNames(getApplicationContext());
		if (accountNames != null  && accountNames.length > 0) {
			// Only the first account name is used, in whatever order LMAuthUtils returns them.
			return accountNames[0];
		}
		return null;
	}
	
	/**
	 * Returns password associated with the primary account of this device
	 *     if the password field has not been initialized 
	 *     or a new password is forced (if a new email/password combination was registered)
	 *     then the password will be retrieved again from the AccountManager
	 * 
	 * @return a String representing the password associated with the account
	 *     if the password field has not been initialized 
	 *     or a new password is forced (if a new email/password combination was registered)
	 *     
	 */
		public String getSessionPassword(Boolean bForceRefresh) {
			// A forced refresh drops the cached password so it is read again from the account
			// manager.
			if (bForceRefresh) {
				mSessionPassword = null;
			}
			if (mSessionPassword == null) {
				String accountName = getAccountName();
				if (!TextUtils.isEmpty(accountName)) {
					mSessionPassword = LMAuthUtils.getPassword(getApplicationContext(),
			                                                   accountName);
				}
				// A missing account or password is cached as "", so the account manager isn't
				// queried again until a forced refresh.
				if (mSessionPassword == null) {
					mSessionPassword = "";
				}
			}
			
			return mSessionPassword;
		}

		
		/**
	 	 * Returns password associated with the primary account of this device
	 	 *     if the password field has not been initialized 
	 	 *     then the password will be retrieved from the AccountManager
	 	 * 
	 	 * @return a String representing the password associated with the account
	 	 * 
	 	 */
		public String getSessionPassword() {
			return getSessionPassword(false);
		}
	

	/**
	 * Sets the password associated with the primary account of this device
	 * 
	 */
	public void setSessionPassword(String password) {
		mSessionPassword = password;	
	}
	

	/**
	 * Returns the email of the User associated with this device
	 *    as locally stored (persistent)
	 * 
	 * @return A String containing the email of the User associated with this device
	 *    or "" if none is stored
	 */
	public String getSessionEmail() {
		if (mSessionEmail == null) {
			SharedPreferences prefs = getPrefs();
			if (prefs != null) {
				String keyPrefsSessionEmail = getString(R.string.lm_key_prefs_session_email);
				if (!TextUtils.isEmpty(keyPrefsSessionEmail)) {
					   mSessionEmail = prefs.getString(keyPrefsSessionEmail, "");
				} else {
					mSessionEmail = "";
				}
			}
		}
		return mSessionEmail;
	}
	
	/**
	 * Sets the email address of the User associated with this device
	 * 
	 * @param email - email address to be associated with User of this device
	 * 
	 * @return true if the email address was successfully associated
	 */
	public Boolean setSessionEmail(String email) {
		SharedPreferences prefs = getPrefs();
		if (prefs != null) {
			String keyPrefsSessionEmail = getString(R.string.lm_key_prefs_session_email);
			if (!TextUtils.isEmpty(keyPrefsSessionEmail)) {
				SharedPreferences.Editor prefsEditor = prefs.edit();   
				prefsEditor.putString(keyPrefsSessionEmail, email);
				prefsEditor.commit();
				mSessionEmail = email;
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the private LMLegacyUser object associated with the current device (if logged in)
	 * 
	 * @return The private LMLegacyUser object associated with the current device (if logged in)
	 */
	public LMLegacyUser getSessionUser() {
		return mSessionUser;
	}

	/**
	 * Sets the User associated with this application and whether it belongs to the LocalMotion community
	 * 
	 * @param user - User object that is to be related to the APPLICATION OBJECT
	 */
	public void setSessionUser(LMLegacyUser user) {
		mSessionUser = user;
	
		// isLoMo is true only when the user's community alias equals
		// lm_community_alias_localmotion. A null user, community or alias gives false, so passing
		// null also resets the flag.
		setIsLoMo((user != null && user.getCommunity() != null && user.getCommunity().getAlias() != null && user.getCommunity().getAlias().equals(getString(R.string.lm_community_alias_localmotion))));
	}
	

	/**
	 * Sets the User associated with this application and stores the user's email and password,
	 * 	   or removes the account from the Account Manager if the password is empty
	 * 
	 * @param user - User object that is to be related to the APPLICATION OBJECT
	 */
	public void setSessionUser(LMLegacyUser user, String password) {
		// setSessionUser already defines mIsLoMo
        setSessionUser(user);  
		setSessionPassword(password);
		// user must not be null here, unlike in the one-argument overload. With an empty email
		// only the in-memory user and password are set; nothing is persisted or passed to the
		// account manager.
		if (!TextUtils.isEmpty(user.getEmail())) {
			// store the email of this user
			setSessionEmail(user.getEmail());
			// An empty password invalidates the stored account, and isRemovingAccount reports true
			// until the account manager calls back.
			if (TextUtils.isEmpty(password)) {
				setIsRemovingAccount(true);
				LMAuthUtils.invalidateAccount(getApplicationContext(), user.getEmail(),
						new AccountManagerCallback<Boolean>() {
					@Override
					public void run(AccountManagerFuture<Boolean> future) {
						// The flag is cleared whatever the future's outcome, including failure or
						// cancellation.
						setIsRemovingAccount(false);
					}
				});
			} else {
				LMAuthUtils.setPassword(getApplicationContext(), user.getEmail(), password);
			}
		}
	}
	
	/**
	 * Report whether or not we are currently removing this user's devices account data,
	 *    that is the email and password as stored by the Account Manager on the current device
	 * 
	 * @return Boolean reporting whether we are invalidating the account
	 */
	public Boolean isRemovingAccount() {
		return mIsRemovingAccount;	
	}
	
	public void setIsRemovingAccount(Boolean isRemovingAccount) {
		mIsRemovingAccount  = isRemovingAccount;
	}

	
	public Boolean isLoMo() {
		return mIsLoMo;
	}
	
	public void setIsLoMo(Boolean isLoMo) {
		mIsLoMo = isLoMo;
	}
	
	public boolean hasShownLoMoProductionAppWarning() {
		return mHasShownLoMoProductionAppWarning;
	}
	
	public void setHasShownLoMoProductionAppWarning(boolean hasShown) {
		mHasShownLoMoProductionAppWarning = hasShown;
	}
	
	
	/**
	 * Tries to erase all private members holding any session data associated to the current session
	 *    and the current device
	 * 
	 * @param removeAccountFromAccountManager - if true, the account associated with this device 
	 *        will be removed from the Android Account Manager. While the removal is pending
	 *        isRemovingAccount reports true.
	 *        
	 * @return true if all data was cleared (private members and persistent storage)
	 */
	public Boolean clearSession(Boolean removeAccountFromAccountManager) {
		// Invalidation is asynchronous and starts before preferences are cleared. It is started
		// even when the clearing below returns false for lack of preferences.
		if (removeAccountFromAccountManager) {
			String accountName = getAccountName();
			if (!TextUtils.isEmpty(accountName)) {
				setIsRemovingAccount(true);
				LMAuthUtils.invalidateAccount(this, accountName, 
						new AccountManagerCallback<Boolean>() {

							@Override
							public void run(
									AccountManagerFuture<Boolean> future) {
								setIsRemovingAccount(false);
							}
						});
			}
		}		
		Boolean ret = false;
		SharedPreferences prefs = getPrefs();
		// Without preferences nothing in memory is cleared either, and false is returned.
		if (prefs != null) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			// clear() wipes every key in this preferences file, including the GCM id and its
			// version code. The cached GCM fields are therefore reset below to their not-loaded
			// markers, so they are re-read as empty.
			prefsEditor.clear();
			prefsEditor.commit(); 
			
			// Only these session and GCM fields are reset; mIsLoMo and the warning flag keep their
			// values. Clearing mSessionUser makes isLoggedIn return false.
			mSessionToken = null;
			mSessionPassword = null;
			mSessionEmail = null;
			mSessionUser = null;
		
			mGcmRegistrationId = null;
			mGcmAppVersionCode = Integer.MIN_VALUE;

			ret = true;
		}		
		return ret;
	}
	
	/**
	 * Checks if the current mSessionUser is valid, hence if the user is logged in
	 * 
	 * @return true if there is a mSessionUser and if is a valid user
	 */
	public Boolean isLoggedIn() {
		// Both a session user and its own isValid check are required; setting a user alone doesn't
		// count as logged in.
		if (getSessionUser() != null && getSessionUser().isValid()) {
			return true;
		}
		
		return false;
	}

}

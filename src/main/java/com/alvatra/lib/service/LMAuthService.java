/*
 * Gives the system a binder from a new account authenticator each time a client binds.
 */
package com.alvatra.lib.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.alvatra.lib.accounts.LMAccountAuthenticator;

public class LMAuthService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return new LMAccountAuthenticator(this).getIBinder();
	} 
	
}

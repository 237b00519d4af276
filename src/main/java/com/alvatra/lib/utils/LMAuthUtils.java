package com.alvatra.lib.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.content.Context;

import com.alvatra.lib.R;

/**
 * Keeps the user's account (email and password) in the system's AccountManager under the
 * app's account type.
 */
public class LMAuthUtils {

	private static Account getAccount(Context context, String accountName) {
		return new Account(accountName, context.getString(R.string.lm_account_type));
	}

	public static String[] getAccountNames(Context context) {
		Account[] accounts = AccountManager.get(context).getAccountsByType(context.getString(R.string.lm_account_type));
		String[] names = new String[accounts.length];
		for (int i = 0; i < accounts.length; i++) {
			names[i] = accounts[i].name;
		}
		return names;
	}

	public static String getPassword(Context context, String accountName) {
		return AccountManager.get(context).getPassword(getAccount(context, accountName));
	}

	/**
	 * Stores the password of the account, adding the account when it is not there yet.
	 */
	public static void setPassword(Context context, String email, String password) {
		AccountManager am = AccountManager.get(context);
		Account account = getAccount(context, email);
		if (!am.addAccountExplicitly(account, password, null)) {
			am.setPassword(account, password);
		}
	}

	/**
	 * Removes the account; the callback is called back once the account manager is done.
	 */
	@SuppressWarnings("deprecation")
	public static void invalidateAccount(Context context, String accountName, AccountManagerCallback<Boolean> callback) {
		AccountManager.get(context).removeAccount(getAccount(context, accountName), callback, null);
	}
}

/*
 * Checks both sides of the app's account authenticator: the entry the system uses to find it, and
 * the answer it gives when asked to add an account. The first half queries this package's services
 * for the authenticator action and expects exactly one, LMAuthService. It then reads the account
 * type from that service's XML meta-data and compares it with the app's string. The second half
 * binds the service through Robolectric, calls addAccount over the binder interface and checks the
 * intent in the bundle passed to onResult.
 */
package com.alvatra.lib.service;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.accounts.IAccountAuthenticator;
import android.accounts.IAccountAuthenticatorResponse;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.content.res.XmlResourceParser;
import android.os.Bundle;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import com.alvatra.commute.AppTest;
import com.alvatra.commute.R;
import com.alvatra.commute.activity.RootActivity;

/** Job 14: the app's account type is served to the system's account manager. */
public class LMAuthServiceTest extends AppTest {

    @Test
    public void authenticatorOfAppAccountTypeOpensAppToAddAccount() throws Exception {
        // The system finds the authenticator of each account type as a service with that action and meta-data.
        Intent bind = new Intent(AccountManager.ACTION_AUTHENTICATOR_INTENT).setPackage(app.getPackageName());
        List<ResolveInfo> services = app.getPackageManager().queryIntentServices(bind, PackageManager.GET_META_DATA);
        assertEquals(1, services.size());
        ServiceInfo service = services.get(0).serviceInfo;
        assertEquals(LMAuthService.class.getName(), service.name);
        XmlResourceParser xml = service.loadXmlMetaData(app.getPackageManager(), AccountManager.AUTHENTICATOR_META_DATA_NAME);
        // The loop only advances the parser; the first start tag is the authenticator element,
        // whose attributes are read next.
        while (xml.next() != XmlResourceParser.START_TAG) {
        }
        // This gives the resource id that the attribute refers to, or 0 when it is missing;
        // comparing the strings checks the value, not just the id.
        int accountType = xml.getAttributeResourceValue("http://schemas.android.com/apk/res/android", "accountType", 0);
        assertEquals(app.getString(R.string.lm_account_type), app.getString(accountType));

        // The account manager binds it and asks it to add an account: the app's start screen is the answer.
        shadowOf(app).grantPermissions("android.permission.ACCOUNT_MANAGER");
        // onBind returns the service's binder, and asInterface wraps it so the test can call it
        // the way the account manager does.
        IAccountAuthenticator authenticator = IAccountAuthenticator.Stub.asInterface(
                Robolectric.setupService(LMAuthService.class).onBind(bind));
        // This is a one-element array so the anonymous callback can store the bundle; result[0] is
        // read right after addAccount returns, so the test relies on onResult having been called
        // by then.
        final Bundle[] result = new Bundle[1];
        authenticator.addAccount(new IAccountAuthenticatorResponse.Stub() {
            @Override
            public void onResult(Bundle bundle) {
                result[0] = bundle;
            }

            @Override
            public void onRequestContinued() {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        }, app.getString(R.string.lm_account_type), null, null, null);
        // KEY_INTENT holds the intent the account manager would start, here the app's root screen.
        Intent intent = result[0].getParcelable(AccountManager.KEY_INTENT);
        assertEquals(RootActivity.class.getName(), intent.getComponent().getClassName());
    }
}

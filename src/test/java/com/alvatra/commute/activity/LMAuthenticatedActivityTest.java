/*
 * Tests signing out from the menu of the commute screen, using the test server that AppTest
 * provides. Each test signs in first and clicks the sign-out menu item. It then follows the chain
 * of started screens: the commute screen finishes, the root screen starts, and that leads to
 * either the email screen or the error screen. Both tests use the stored-account count to tell
 * whether sign-out removed the account.
 */
package com.alvatra.commute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;

import com.alvatra.commute.AppTest;
import com.alvatra.commute.R;

/** Job 9: sign out from the menu. */
public class LMAuthenticatedActivityTest extends AppTest {

    /**
     * Queries the AccountManager on each call, so the count reflects the state at the moment of
     * the assertion.
     */
    private int storedAccounts() {
        return AccountManager.get(app).getAccountsByType(app.getString(R.string.lm_account_type)).length;
    }

    @Test
    public void signOutUnregistersPushClearsSessionAndAccountAndOpensEmailScreen() throws Exception {
        MainActivity main = signIn("ann@example.com");
        assertEquals(1, mServer.pushRegistrations().size());

        shadowOf(main).clickMenuItem(R.id.authenticated__action_sign_out);
        assertTrue(main.isFinishing());
        follow(RootActivity.class);
        LoginActivity login = follow(LoginActivity.class);

        // The push registration recorded at sign-in is gone from the server, and the session and
        // stored account are cleared too.
        assertEquals(0, mServer.pushRegistrations().size());
        assertFalse(app.isLoggedIn());
        assertEquals(0, storedAccounts());
        assertEquals("", ((EditText) login.findViewById(R.id.login__txt_email)).getText().toString());
    }

    @Test
    public void signOutWithoutNetworkShowsErrorAndKeepsAccount() {
        MainActivity main = signIn("ann@example.com");
        // The network is removed only after sign-in succeeded, so only the sign-out call runs
        // without it.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        shadowOf(main).clickMenuItem(R.id.authenticated__action_sign_out);
        follow(RootActivity.class);
        ErrorActivity error = follow(ErrorActivity.class);
        assertEquals(605, error.getIntent().getIntExtra(ErrorActivity.EXTRA_ERROR_CODE, 0));
        // The error screen carries 605 and the account is still stored.
        assertEquals(1, storedAccounts());
    }
}

/*
 * Tests the passcode screen that the email screen opens. passcodeScreen first asks the server for
 * a passcode through LMEmailAuthApi, then builds the screen with the email extra. submit types a
 * passcode, presses log in and waits until the field shows an error or the screen finishes, then
 * returns the error or null. The tests cover the stored account, push registration and session
 * commute after success, checks made on the screen itself, server refusals, and resending.
 */
package com.alvatra.commute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import com.alvatra.commute.AppTest;
import com.alvatra.commute.R;
import com.alvatra.lib.api.LMEmailAuthApi;

/** Job 3: passcode sign-in. */
public class PasscodeActivityTest extends AppTest {

    /** The passcode screen as the email screen opens it, after the server sent a passcode. */
    private PasscodeActivity passcodeScreen(String email) {
        // mServer.lastPasscode is read straight after this call by the tests.
        new LMEmailAuthApi(app).invoke(email);
        Intent intent = new Intent(app, PasscodeActivity.class).putExtra(PasscodeActivity.EXTRA_EMAIL, email);
        return Robolectric.buildActivity(PasscodeActivity.class, intent).setup().get();
    }

    /** Enters the passcode, taps "log in" and waits for the answer; returns the field error. */
    private String submit(PasscodeActivity screen, String passcode) {
        EditText field = screen.findViewById(R.id.passcode__txt_passcode);
        field.setText(passcode);
        screen.onClickBtnLogin(null);
        // A finishing screen marks success, and an error on the field marks a refusal.
        waitFor(() -> field.getError() != null || screen.isFinishing());
        return field.getError() != null ? field.getError().toString() : null;
    }

    @Test
    public void rightPasscodeStoresAccountRegistersPushSyncsAndOpensCommuteScreen() throws Exception {
        PasscodeActivity screen = passcodeScreen("ann@example.com");
        assertNull(submit(screen, mServer.lastPasscode("ann@example.com")));

        // Exactly one account of the app's type is stored, named by the email and holding a
        // non-empty password.
        Account[] accounts = AccountManager.get(app).getAccountsByType(app.getString(R.string.lm_account_type));
        assertEquals(1, accounts.length);
        assertEquals("ann@example.com", accounts[0].name);
        assertFalse(AccountManager.get(app).getPassword(accounts[0]).isEmpty());
        // The push registration id the app keeps must be among those the server registered.
        assertTrue(mServer.pushRegistrations().containsValue(app.getGcmRegistrationId()));
        assertFalse(app.getGcmRegistrationId().isEmpty());
        // The session commute id 5 comes from the server's data.
        assertEquals(Long.valueOf(5), app.getSessionCommute().getId());
        follow(MainActivity.class);
    }

    @Test
    public void passcodeNotFourLongIsRefusedOnTheSpot() {
        PasscodeActivity screen = passcodeScreen("ann@example.com");
        EditText field = screen.findViewById(R.id.passcode__txt_passcode);
        // Both errors below are read straight after the click with no waiting. Three digits give
        // the incorrect-passcode message, and an empty field gives the required-field one.
        field.setText("123");
        screen.onClickBtnLogin(null);
        assertEquals(app.getString(R.string.passcode__error_incorrect_passcode), String.valueOf(field.getError()));
        field.setText("");
        screen.onClickBtnLogin(null);
        assertEquals(app.getString(R.string.error__field_required), String.valueOf(field.getError()));
    }

    @Test
    public void wrongExpiredAndUsedPasscodesShowTheirMessages() throws Exception {
        PasscodeActivity screen = passcodeScreen("cleo@example.com");
        String passcode = mServer.lastPasscode("cleo@example.com");
        // Picks a four-digit code that is sure to differ from the issued one.
        String wrong = passcode.equals("0000") ? "1111" : "0000";
        assertEquals(app.getString(R.string.passcode__error_incorrect_passcode), submit(screen, wrong));

        // The right code passes. The same code, sent on a new screen for another email, is then
        // refused as already used.
        assertNull(submit(screen, passcode));
        screen = passcodeScreen("bob@example.com");
        assertEquals(app.getString(R.string.passcode__error_passcode_already_used), submit(screen, passcode));

        // A negative passcode lifetime makes each newly issued passcode count as expired, so even
        // the latest one gets the expired message.
        serveData(data -> data.put("passcode_lifetime_minutes", -1));
        screen = passcodeScreen("bob@example.com");
        assertEquals(app.getString(R.string.passcode__error_expired_passcode),
                submit(screen, mServer.lastPasscode("bob@example.com")));
    }

    @Test
    public void resendAsksForNewPasscode() {
        PasscodeActivity screen = passcodeScreen("ann@example.com");
        String first = mServer.lastPasscode("ann@example.com");
        // onClickBtnAlternative resends the passcode. A toast names the email, the server's latest
        // passcode changes, and that new code signs in.
        screen.onClickBtnAlternative(null);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(String.format(app.getString(R.string.passcode__resent_passcode), "ann@example.com"),
                ShadowToast.getTextOfLatestToast());
        assertNotEquals(first, mServer.lastPasscode("ann@example.com"));
        assertNull(submit(screen, mServer.lastPasscode("ann@example.com")));
    }
}

/*
 * Tests the email screen, where pressing the login button either puts an error on the email field
 * or starts the passcode screen. The submit helper is the shared path for every test. It waits for
 * one of those two outcomes because the answer arrives in the background, then returns the field
 * error or null. The tests then check the server's issued passcode and the app's session email to
 * tell which path ran.
 */
package com.alvatra.commute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.alvatra.commute.AppTest;
import com.alvatra.commute.R;

/** Job 2: email login. */
public class LoginActivityTest extends AppTest {

    /** Enters the email, taps "next" and waits for the answer; returns the field error. */
    private String submit(LoginActivity login, String email) {
        EditText field = login.findViewById(R.id.login__txt_email);
        field.setText(email);
        login.onClickBtnLogin(null);
        // peekNextStartedActivity looks without taking the intent off the queue, so follow can
        // still pick up the started screen afterwards.
        waitFor(() -> field.getError() != null || shadowOf(app).peekNextStartedActivity() != null);
        return field.getError() != null ? field.getError().toString() : null;
    }

    @Test
    public void knownEmailGetsPasscodeAndOpensPasscodeScreen() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // A null error means the passcode screen started instead, carrying the email and with a
        // passcode issued on the server.
        assertNull(submit(login, "ann@example.com"));
        PasscodeActivity passcode = follow(PasscodeActivity.class);
        assertEquals("ann@example.com", passcode.getIntent().getStringExtra(PasscodeActivity.EXTRA_EMAIL));
        assertNotNull(mServer.lastPasscode("ann@example.com"));
        assertEquals("ann@example.com", app.getSessionEmail());
    }

    @Test
    public void emptyOrMalformedEmailShowsFieldErrorWithoutAsking() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The same screen is reused. The empty address gets the required-field message, and the
        // address without an at sign gets the invalid-email one.
        assertEquals(app.getString(R.string.error__field_required), submit(login, ""));
        assertEquals(app.getString(R.string.login__error_invalid_email), submit(login, "ann.example.com"));
        // Neither bad address started a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void unknownEmailShowsInvalidUser() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(app.getString(R.string.login__error_invalid_user), submit(login, "zoe@example.com"));
        assertNull(shadowOf(app).getNextStartedActivity());
        // An address the server does not know leaves the session email as the empty string.
        assertEquals("", app.getSessionEmail());
    }

    @Test
    public void noNetworkShowsItsMessage() {
        // The network is cleared before the screen is built, so the first request already sees no
        // connection.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(app.getString(R.string.error__no_network), submit(login, "ann@example.com"));
        // No passcode was issued for the address.
        assertNull(mServer.lastPasscode("ann@example.com"));
    }
}

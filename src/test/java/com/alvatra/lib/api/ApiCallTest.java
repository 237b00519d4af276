package com.alvatra.lib.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import com.alvatra.commute.AppTest;
import com.alvatra.lib.api.response.LMHttpResponse;
import com.alvatra.lib.api.response.LMPasscodeAuthApiResponse;
import com.alvatra.lib.model.LMLegacyUser;

/** Library calls made as the library's callers make them, after a passcode sign-in. */
public abstract class ApiCallTest extends AppTest {

    /** Signs in as PasscodeWorkerFragment does: passcode, then the session user and password. */
    protected LMLegacyUser signInAs(String email) {
        assertFalse(new LMEmailAuthApi(app).invoke(email).hasError());
        LMPasscodeAuthApiResponse auth = new LMPasscodeAuthApi(app).invoke(mServer.lastPasscode(email));
        assertTrue(auth.isValid() && !auth.hasError());
        app.setSessionUser(auth.getUser(), auth.getPassword());
        return auth.getUser();
    }

    protected static void assertCode(int status, int code, LMHttpResponse response) {
        assertEquals(status, response.getStatusCode());
        assertEquals(code, response.getErrorCode());
    }

    /** Now, moved by that many minutes. */
    protected static Calendar in(int minutes) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.MINUTE, minutes);
        return cal;
    }
}

package com.alvatra.lib.api;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import com.alvatra.commute.AppTest;
import com.alvatra.lib.api.response.LMHttpResponse;

/** Library calls made as the library's callers make them, after a passcode sign-in. */
public abstract class ApiCallTest extends AppTest {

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

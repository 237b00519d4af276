package com.alvatra.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import com.alvatra.commute.AppTest;
import com.alvatra.commute.activity.RootActivityTest;
import com.alvatra.commute.api.LMCheckinsApi;
import com.alvatra.commute.api.LMSyncApi;
import com.alvatra.commute.api.response.LMSyncApiResponse;

/** Job 13: a v1 call refused with 403 logs in again and is retried once. */
public class LMAuthenticatedLegacyAPIServiceHandlerTest extends AppTest {

    @Test
    public void callRefusedWith403LogsInAgainAndIsRetried() {
        RootActivityTest.storeAccount(app, mServer, "ann@example.com");
        mServer.dropSessions();
        LMSyncApiResponse sync = new LMSyncApi(app).invoke();
        assertTrue(sync.isValid());
        assertFalse(sync.hasError());
        assertEquals(Long.valueOf(42), sync.getUser().getId());

        // The retry still fills the URL's own placeholders.
        mServer.dropSessions();
        assertTrue(new LMCheckinsApi(app).invoke(77L).isValid());
    }

    @Test
    public void failedReLoginGives604() {
        RootActivityTest.storeAccount(app, mServer, "ann@example.com");
        app.setSessionPassword("not-the-password");
        mServer.dropSessions();
        LMSyncApiResponse sync = new LMSyncApi(app).invoke();
        assertFalse(sync.isValid());
        assertEquals(604, sync.getErrorCode());
    }
}

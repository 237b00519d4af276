/*
 * Checks that the v1 reply classes turn a JSON reply body into an error code, where 0 means a
 * usable reply, and that they expose the parsed fields. Each helper wraps the body in an HTTP 200
 * reply from ApiResponseTest.json, so only the body decides the code. Bodies of the wrong shape,
 * such as an array for an object or a string for a boolean flag, are expected to give 603. Replies
 * that lack the data a call needs give 601. Each call's own flags give its own codes: 701 for
 * sign-in, 802 for email, 901 to 903 for passcodes. The config test also checks the update rules
 * of LMVersions, built from the "ver" object.
 */
package com.alvatra.lib.api.response;

import static com.alvatra.lib.api.response.ApiResponseTest.json;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.alvatra.lib.model.LMVersions;

/** The v1 reply parsers of the sign-in and start-up calls and their error codes. */
@RunWith(RobolectricTestRunner.class)
public class LegacyResponseTest {
    /**
     * A complete user with a community, which the sign-in and passcode replies need in order to
     * count as valid; a user with only an id gives 601.
     */
    private static final String USER = "{\"id\":42,\"firstName\":\"Ann\",\"community\":{\"id\":7,\"name\":\"North\",\"alias\":\"north\"}}";

    private static int login(String body) {
        return new LMLoginApiResponse(json(200, body)).getErrorCode();
    }

    private static LMPasscodeAuthApiResponse passcode(String body) {
        return new LMPasscodeAuthApiResponse(json(200, body));
    }

    private static int email(String body) {
        return new LMEmailAuthApiResponse(json(200, body), "ann@example.com").getErrorCode();
    }

    @Test
    public void loginNeedsAValidUser() {
        LMLoginApiResponse ok = new LMLoginApiResponse(json(200, "{\"user\":" + USER + "}"));
        assertEquals("north", ok.getUser().getCommunity().getAlias());
        assertEquals(0, ok.getErrorCode());
        assertEquals(701, login("{\"wrong_device_or_password\":true}"));
        assertEquals(601, login("{\"user\":{\"id\":42}}"));
        assertEquals(601, login("{\"error\":\"x\"}"));
        // A user that is a number rather than an object, or a body that is an array, gives 603,
        // unlike the 601 of a well-formed reply that lacks what it needs.
        assertEquals(603, login("{\"user\":1}"));
        assertEquals(603, login("[]"));
    }

    @Test
    public void passcodeFlagsAreCheckedInOrder() {
        // The key token_unkown counts as an unknown token, as token_unknown does on the next line,
        // and 901 wins over token_expired, so the unknown flag is checked first.
        assertEquals(901, passcode("{\"token_unkown\":true,\"token_expired\":true}").getErrorCode());
        assertEquals(901, passcode("{\"token_unknown\":true}").getErrorCode());
        // Expired wins over already used, which gives the order unknown, expired, already used.
        assertEquals(902, passcode("{\"token_expired\":true,\"token_already_used\":true}").getErrorCode());
        assertEquals(903, passcode("{\"token_already_used\":true}").getErrorCode());
        LMPasscodeAuthApiResponse ok = passcode("{\"user\":" + USER + ",\"password\":\"s3cr3t\"}");
        assertTrue(ok.isValid() && !ok.hasError());
        assertEquals("s3cr3t", ok.getPassword());
        // An empty password counts as missing, the same as no password on the next line.
        assertEquals(601, passcode("{\"user\":" + USER + ",\"password\":\"\"}").getErrorCode());
        assertEquals(601, passcode("{\"user\":" + USER + "}").getErrorCode());
        // A flag given as a string rather than a boolean gives 603.
        assertEquals(603, passcode("{\"token_expired\":\"yes\"}").getErrorCode());
    }

    @Test
    public void configNeedsVersionsAndTheyDecideTheUpdate() throws Exception {
        // The minimum code is 30, and the latest code is 42 with a min_sdk of 21; the assertions
        // below are checked against these numbers.
        String ver = "{\"min\":{\"code\":30,\"min_sdk\":14},\"latest\":{\"code\":42,\"name\":\"1.4\",\"min_sdk\":21}}";
        LMVersions versions = new LMConfigApiResponse(json(200, "{\"ver\":" + ver + "}")).getVersions();
        assertTrue(versions.isValid());
        // A missing "ver", a "ver" that is a string, and a minimum code that is not a number each
        // give 603.
        assertEquals(603, new LMConfigApiResponse(json(200, "{}")).getErrorCode());
        assertEquals(603, new LMConfigApiResponse(json(200, "{\"ver\":\"42\"}")).getErrorCode());
        assertEquals(603, new LMConfigApiResponse(json(200, "{\"ver\":{\"min\":{\"code\":\"x\"}}}")).getErrorCode());

        // An update is available only below the latest code, 41 < 42 but not 42, compulsory only
        // below the minimum, 29 < 30 but not 30, and compatible only from the latest min_sdk up,
        // 21 but not 20.
        assertTrue(versions.isUpdateAvailable(41));
        assertFalse(versions.isUpdateAvailable(42));
        assertTrue(versions.isUpdateCompulsory(29));
        assertFalse(versions.isUpdateCompulsory(30));
        assertTrue(versions.isUpdateCompatible(21));
        assertFalse(versions.isUpdateCompatible(20));
        // Without "latest" the versions are not valid and offer no update, yet an installed code
        // of 1 is still below the minimum of 30, so an update is compulsory.
        LMVersions minOnly = new LMVersions(new JSONObject("{\"min\":{\"code\":30}}"));
        assertFalse(minOnly.isValid() || minOnly.isUpdateAvailable(1));
        assertTrue(minOnly.isUpdateCompulsory(1));
    }

    @Test
    public void emailAuthReportsItsCode() {
        // An empty object counts as success, and getEmail gives the address passed to the
        // constructor, since the body holds none.
        LMEmailAuthApiResponse ok = new LMEmailAuthApiResponse(json(200, "{}"), "ann@example.com");
        assertTrue(ok.isValid() && !ok.hasError());
        assertEquals("ann@example.com", ok.getEmail());
        assertEquals(802, email("{\"user_does_not_exist\":true}"));
        assertEquals(601, email("{\"error\":\"x\"}"));
        // A flag given as a number rather than a boolean gives 603.
        assertEquals(603, email("{\"user_does_not_exist\":1}"));
    }
}

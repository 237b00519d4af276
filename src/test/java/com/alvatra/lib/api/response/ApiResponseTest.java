/*
 * Builds reply envelopes straight from a status and a body, with no server, and checks how each
 * layer classifies them. LMJsonResponse wraps an LMHttpResponse, LMApiResponse wraps an
 * LMJsonResponse, and LMGenericApiResponse wraps an LMApiResponse. The helper json builds the
 * lowest two layers and api adds the envelope, always with status 200.
 */
package com.alvatra.lib.api.response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The reply envelopes: JSON, the v2 data/domains/errors envelope and the generic flag reply. */
@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    static LMJsonResponse json(int status, String body) {
        return new LMJsonResponse(new LMHttpResponse(status, body));
    }

    static LMApiResponse api(String body) {
        return new LMApiResponse(json(200, body));
    }

    @Test
    public void jsonResponseParsesOnlyAnErrorFree200Body() {
        assertTrue(json(200, "{\"a\":1}").isJsonObject());
        assertTrue(json(200, "[1]").isJsonArray());
        LMJsonResponse text = json(200, "not json");
        assertFalse(text.isValid());
        // A 200 body that is not JSON makes the response invalid with error code 603.
        assertEquals(603, text.getErrorCode());
        LMJsonResponse refused = json(403, "{\"error\":\"login_required\"}");
        // A 403 body is not parsed: the response is invalid, not a JSON object, and hasError is
        // false despite the error key in the body.
        assertFalse(refused.isValid() || refused.isJsonObject() || refused.hasError());
        // An error code given at construction, 605 here, keeps the body "{}" from being parsed and
        // is passed through as the error code.
        LMJsonResponse failed = new LMJsonResponse(new LMHttpResponse(200, 605, "{}"));
        assertFalse(failed.isJsonObject());
        assertEquals(605, failed.getErrorCode());
    }

    @Test
    public void apiResponseReadsDataDomainsOrErrors() {
        LMApiResponse data = api("{\"data\":{\"n\":1,\"domains\":{\"cars\":{\"21\":{\"id\":21,\"name\":\"Car 21\"}}}}}");
        assertTrue(data.isValid() && !data.hasError() && !data.hasApiErrors());
        assertEquals(1, data.getData().optInt("n"));
        assertEquals("Car 21", data.getDomains().getCars().get(21L).getName());

        // Errors win over data.
        LMApiResponse errors = api("{\"data\":{},\"errors\":[{\"code\":5010,\"code_desc\":\"OVERLAP\","
                + "\"localized_message\":\"Car already booked\"},{\"code\":5080}]}");
        assertTrue(errors.hasApiErrors() && errors.hasApiError(5010) && errors.hasApiError(5080));
        assertFalse(errors.hasApiError(401));
        // With errors present, getData is null even though the body has data, and getErrorCode
        // stays 0 because the envelope itself is well formed.
        assertNull(errors.getData());
        assertEquals("Car already booked", errors.getErrors().get(0).getLocalizedErrorMessage());
        assertEquals(0, errors.getErrorCode());

        // Errors must be objects, data an object and domains an object; any other shape gives 603.
        assertEquals(603, api("{\"errors\":[5010]}").getErrorCode());
        assertEquals(603, api("{\"data\":[]}").getErrorCode());
        assertEquals(603, api("{\"data\":{\"domains\":1}}").getErrorCode());
        // A car key that is not a number gives 601 rather than 603.
        assertEquals(601, api("{\"data\":{\"domains\":{\"cars\":{\"x\":{}}}}}").getErrorCode());
        // A body with neither data nor errors, or a top-level array, also gives 603.
        assertEquals(603, api("{\"result\":{}}").getErrorCode());
        assertEquals(603, api("[]").getErrorCode());
    }

    @Test
    public void genericResponseNeedsABooleanFlag() {
        LMGenericApiResponse no = new LMGenericApiResponse(api("{\"data\":{\"response\":false}}"));
        // A false flag is still valid, only not successful.
        assertTrue(no.isValid());
        assertFalse(no.isSuccessful());
        LMGenericApiResponse text = new LMGenericApiResponse(api("{\"data\":{\"response\":\"true\"}}"));
        // The string "true" is not a boolean, so the reply is invalid, yet no error code is set.
        assertFalse(text.isValid() || text.hasError());
        LMGenericApiResponse refused = new LMGenericApiResponse(api("{\"errors\":[{\"code\":404}]}"));
        assertFalse(refused.isValid());
        assertTrue(refused.hasApiError(404));
    }
}

/*
 * Starts ErrorActivity directly with an error code in its intent. Each test then checks the
 * message, the action button and where a tap on that button leads. AppTest's follow traces the
 * screens the app starts next.
 */
package com.alvatra.commute.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.alvatra.commute.AppTest;
import com.alvatra.commute.R;

/** Job 11: the error screen. */
public class ErrorActivityTest extends AppTest {

    /**
     * setup() takes the screen through create, start and resume, so its views are filled in before
     * the checks.
     */
    private ErrorActivity show(int errorCode) {
        Intent intent = new Intent(app, ErrorActivity.class).putExtra(ErrorActivity.EXTRA_ERROR_CODE, errorCode);
        return Robolectric.buildActivity(ErrorActivity.class, intent).setup().get();
    }

    private static String message(ErrorActivity error) {
        return ((TextView) error.findViewById(R.id.error__label_message)).getText().toString();
    }

    @Test
    public void retryGoesBackThroughRootActivity() {
        // Code 605 is the no-network case. Retry finishes this screen and starts RootActivity.
        // With no account stored, RootActivity goes on to the login screen.
        ErrorActivity error = show(605);
        assertEquals(app.getString(R.string.error__no_network), message(error));
        error.findViewById(R.id.error__btn_action).performClick();
        assertTrue(error.isFinishing());
        follow(RootActivity.class);
        follow(LoginActivity.class);
    }

    @Test
    public void updateOpensUpdateUrl() {
        // Code 607 requires an update. Its button opens the update URL as a view intent.
        ErrorActivity error = show(607);
        assertEquals(app.getString(R.string.error__label_message_app_update_required), message(error));
        Button update = error.findViewById(R.id.error__btn_action);
        assertEquals(app.getString(R.string.error__btn_update), update.getText().toString());
        update.performClick();
        // Read directly instead of through follow, because a view intent names no component.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals(app.getString(R.string.lm_app_update_url), next.getDataString());
    }

    @Test
    public void messagesForPlayServicesAndUnsupportedDevice() {
        // Codes 606 and 608 show their own messages. For 608 the button is INVISIBLE, so it keeps
        // its space in the layout.
        assertEquals(app.getString(R.string.error__label_message_play_services_required), message(show(606)));
        ErrorActivity error = show(608);
        assertEquals(app.getString(R.string.error__label_message_device_not_supported), message(error));
        assertEquals(View.INVISIBLE, error.findViewById(R.id.error__btn_action).getVisibility());
    }
}

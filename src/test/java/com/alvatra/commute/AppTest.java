package com.alvatra.commute;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import apiserver.ApiServer;

import com.alvatra.commute.activity.LoginActivity;
import com.alvatra.commute.activity.MainActivity;
import com.alvatra.commute.activity.PasscodeActivity;
import com.alvatra.lib.api.LMEmailAuthApi;
import com.alvatra.lib.api.LMPasscodeAuthApi;
import com.alvatra.lib.api.response.LMPasscodeAuthApiResponse;
import com.alvatra.lib.model.LMLegacyUser;

/**
 * Runs the app under Robolectric against the API server replacement, as the phone runs it:
 * each screen is started from the intent the app sent.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected ApiServer mServer;
    protected LMApp app;
    private final Set<Activity> mStarted = new HashSet<Activity>();

    public interface DataChange {
        void apply(JSONObject data) throws Exception;
    }

    @Before
    public void startServer() throws Exception {
        mServer = new ApiServer(8089);
        LMApp.setInstance(null);
        app = (LMApp) RuntimeEnvironment.getApplication();
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityStarted(Activity activity) {
                mStarted.add(activity);
            }

            public void onActivityStopped(Activity activity) {
                mStarted.remove(activity);
            }

            public void onActivityCreated(Activity activity, Bundle state) { }

            public void onActivityResumed(Activity activity) { }

            public void onActivityPaused(Activity activity) { }

            public void onActivitySaveInstanceState(Activity activity, Bundle state) { }

            public void onActivityDestroyed(Activity activity) { }
        });
    }

    /** Stops the server, and the screens still running, so that their timers don't run on into the next test. */
    @After
    public void stopServer() {
        for (Activity activity : new ArrayList<Activity>(mStarted)) {
            new Instrumentation().callActivityOnStop(activity);
        }
        mServer.stop();
    }

    /** Restarts the server on a copy of its data file with the given change. */
    protected void serveData(DataChange change) throws Exception {
        JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get(ApiServer.DEFAULT_DATA_PATH)), StandardCharsets.UTF_8));
        change.apply(data);
        File file = File.createTempFile("data", ".json");
        file.deleteOnExit();
        Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        mServer.stop();
        mServer = new ApiServer(8089, file.getPath());
    }

    /** Gets a passcode and a password from the server and stores them as the sign-in (PasscodeWorkerFragment) does. */
    protected LMLegacyUser storeAccount(String email) {
        new LMEmailAuthApi(app).invoke(email);
        LMPasscodeAuthApiResponse auth = new LMPasscodeAuthApi(app).invoke(mServer.lastPasscode(email));
        app.setSessionUser(auth.getUser(), auth.getPassword());
        return auth.getUser();
    }

    /** Signs in from the email screen with the passcode that the server issued; ends on the commute screen. */
    protected MainActivity signIn(String email) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.login__txt_email)).setText(email);
        login.onClickBtnLogin(null);
        PasscodeActivity passcode = follow(PasscodeActivity.class);
        ((EditText) passcode.findViewById(R.id.passcode__txt_passcode)).setText(mServer.lastPasscode(email));
        passcode.onClickBtnLogin(null);
        return follow(MainActivity.class);
    }

    /** Lets the main looper and the app's background tasks run until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start the given screen and starts it as the phone would. */
    public static <T extends Activity> T follow(Class<T> screen) {
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertNotNull(next[0].getComponent());
        assertEquals(screen.getName(), next[0].getComponent().getClassName());
        return Robolectric.buildActivity(screen, next[0]).setup().get();
    }

    /** The texts that the screen shows. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView) {
                TextView text = (TextView) view;
                CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
                if (shown != null && shown.length() > 0) {
                    sb.append(shown).append('\n');
                }
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    sb.append(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return sb.toString();
    }

    public static String texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }
}

package com.alvatra.commute;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.alvatra.commute.activity.LoginActivity;
import com.alvatra.commute.activity.RootActivity;

/**
 * Starts the app as the phone's launcher does (README: the start command) and prints the screens
 * that open and their texts.
 */
public class StartApp extends AppTest {
    @Test
    public void start() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity root = Robolectric.buildActivity(RootActivity.class, launch).setup().get();
        System.out.println("== opened " + root.getClass().getSimpleName());
        Activity login = follow(LoginActivity.class);
        System.out.println("== opened " + login.getClass().getSimpleName() + "\n" + texts(login));
    }
}

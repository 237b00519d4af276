package com.alvatra.commute.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.alvatra.commute.AppTest;

/** Job 1: start-up and routing. */
public class RootActivityTest extends AppTest {

    @Test
    public void activationLinkWithoutAccountCarriesPasscodeToEmailScreen() {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("http://localhost:8089/activate/1234"));
        Robolectric.buildActivity(RootActivity.class, link).setup();
        LoginActivity login = follow(LoginActivity.class);
        assertEquals("1234", login.getIntent().getStringExtra("extra.PASSCODE"));
    }
}

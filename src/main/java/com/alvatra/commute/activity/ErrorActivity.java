/*
 * Shows an error screen for the code passed in EXTRA_ERROR_CODE and wires its single action
 * button. For the app-update code, the method returns early in both branches: the button either
 * opens the update URL or is hidden. Every other code, including 0 or an unknown value, gets a
 * button that restarts RootActivity, after which checkPlayServices(true) runs.
 */
package com.alvatra.commute.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvatra.commute.R;
import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.utils.LMLogUtils;

public class ErrorActivity extends LMActivity {
    public static final String EXTRA_ERROR_CODE = "extra.ERROR_CODE";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_error);
        // Turns the auto-login check off, so LMActivity.onResume won't restart the app away from
        // this screen.
        setIsAutoLoginCheckDisabled(true);

        final Button btnAction = (Button)findViewById(R.id.error__btn_action);
        final TextView labelMessage = (TextView)findViewById(R.id.error__label_message);
        // 0 is the fallback when the extra is absent; it selects no message and leaves the
        // layout's own text.
        final int errorCode = getIntent().getIntExtra(EXTRA_ERROR_CODE, 0);

        if (errorCode != 0) {
            if (errorCode == LMBaseApi.ERROR_NO_NETWORK) {
                labelMessage.setText(getString(R.string.error__no_network));
            } else if (errorCode == LMBaseApi.ERROR_PLAY_SERVICES_REQUIRED) {
                labelMessage.setText(getString(R.string.error__label_message_play_services_required));
            } else if (errorCode == LMBaseApi.ERROR_APP_UPDATE_REQUIRED) {
                final String appUpdateUrl = getString(R.string.lm_app_update_url);
                labelMessage.setText(getString(R.string.error__label_message_app_update_required));

                if (!TextUtils.isEmpty(appUpdateUrl)) {
                    btnAction.setText(getString(R.string.error__btn_update));
                    btnAction.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(appUpdateUrl));
                            startActivity(intent);
                        }
                    });

                    // Returning here keeps the generic listener below from replacing the update
                    // listener, and it also skips checkPlayServices.
                    return;
                } else {
                    LMLogUtils.e("lm_app_update_url is undefined.");
                    btnAction.setVisibility(View.INVISIBLE);
                    return;
                }
            } else if (errorCode == LMBaseApi.ERROR_DEVICE_NOT_SUPPORTED) {
                labelMessage.setText(getString(R.string.error__label_message_device_not_supported));
                // The button is hidden here but still receives the restart listener below.
                btnAction.setVisibility(View.INVISIBLE);
            }
        }

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Intent intent = new Intent(ErrorActivity.this, RootActivity.class);
                // Clear-top with new-task brings back an existing RootActivity and closes the
                // screens above it.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                finish();
            }
        });

        checkPlayServices(true);
    }
}

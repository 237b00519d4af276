package com.alvatra.commute.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alvatra.commute.R;
import com.alvatra.commute.activity.LMActivity;
import com.alvatra.lib.model.LMVersion;

/**
 * Shows the app version. Production builds show the name only; other builds also show the version
 * code and make the domain label visible. The host must implement AboutDialogListener and must be
 * an LMActivity, because the version is read through that cast.
 */
public class AboutDialogFragment extends DialogFragment {

    private AboutDialogListener mListener;

    public static AboutDialogFragment newInstance() {
        return new AboutDialogFragment();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Need to be careful about inflating views in here as Activity may not be fully created yet.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Must include "null" as param because dialog will be placed into view hierarchy of Activity.
        final View dialogView = inflater.inflate(R.layout.dialog_about, null);

        // The lm_is_production resource, not the build type, selects which layout variant is
        // filled.
        if (getResources().getBoolean(R.bool.lm_is_production)) {
            // Show only the version name
            TextView textViewVersion = (TextView) dialogView.findViewById(R.id.about__label_version);
            textViewVersion.setText(String.format(
                    getString(R.string.about__dialog_label_version),
                    ((LMActivity) getActivity()).app.getAppVersion().getName()));
        } else {
            // Put version name/code and other info for testing
            LMVersion version = ((LMActivity) getActivity()).app.getAppVersion();
            TextView textViewVersion = (TextView) dialogView.findViewById(R.id.about__label_version);
            textViewVersion.setText(String.format(
                    getString(R.string.about__dialog_label_version_and_build),
                    version.getName(),
                    version.getCode()
            ));

            dialogView.findViewById(R.id.about__label_domain).setVisibility(View.VISIBLE);
        }

        builder.setTitle(getString(R.string.about__dialog_title))
                .setView(dialogView)
                .setPositiveButton(R.string.about__dialog_btn_dismiss, null);

        final AlertDialog alertDialog = builder.create();
        // getButton returns null until the dialog is shown, so the positive button is wired in
        // onShow. This listener replaces the dialog's own click handler, so the dialog no longer
        // closes by itself and is dismissed explicitly below.
        alertDialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button btnSubmit = alertDialog
                                .getButton(AlertDialog.BUTTON_POSITIVE);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The host is notified before the dialog closes.
                                mListener.onAboutDialogPositiveClick();
                                alertDialog.dismiss();
                            }
                        });
                    }
                });

        return alertDialog;
    }

    /**
     * Fails fast with a message naming the host when it lacks the callback interface.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the AboutDialogListener so we can send events to the host
            mListener = (AboutDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement AboutDialogListener");
        }
    }

    public interface AboutDialogListener {
        public void onAboutDialogPositiveClick();
    }

}

/*
 * Shows a dialog in which the user picks one of four rating options and may type a comment, then
 * passes an LMRating to the host activity. The ride id travels from newInstance through the
 * fragment arguments into onCreateDialog, which turns zero into a null ride id. Each option button
 * sends its clicks to onClick. onClick switches the previous option's icon off and the new one on,
 * updates the label, and stores the choice in mRating. The Submit button's click handling is
 * replaced once the dialog is shown, so pressing it with no selection shows a toast and leaves the
 * dialog open.
 */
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatra.commute.R;
import com.alvatra.lib.model.LMRating;

public class RatingDialogFragment extends DialogFragment
        implements View.OnClickListener {

    // Arguments
    private static final String ARG_RIDE_ID = "arg.RIDE_ID";

    /**
     * Null when the ride id argument was 0; it is passed unchanged into the LMRating on submit.
     */
    private Long mRideId = null;
    private Integer mRating = null; // null while no rating is selected
    /**
     * Filled only at submit time, from the comment field, so until then it stays null.
     */
    private String mComments = null;

    /**
     * Assigned in onAttach from the host activity and checked for null before the submit callback.
     */
    RatingDialogListener mListener;

    ImageButton mImageButtonRatingOpt1;
    ImageButton mImageButtonRatingOpt2;
    ImageButton mImageButtonRatingOpt3;
    ImageButton mImageButtonRatingOpt4;
    TextView mTextViewSelectedRating;
    EditText mEditTextComment;

    /**
     * The ride id is stored in the arguments Bundle rather than a field, because the framework
     * keeps arguments when it re-creates the fragment.
     */
    public static RatingDialogFragment newInstance(long rideId) {
        RatingDialogFragment fragment = new RatingDialogFragment();

        /*
         * Set Fragment Arguments if applicable
         */
        Bundle args = new Bundle();
        args.putLong(RatingDialogFragment.ARG_RIDE_ID, rideId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // getLong gives 0 when the key is absent, and 0 is treated as no ride. For example,
        // newInstance(0) leads to a rating whose ride id is null.
        long rideId = getArguments().getLong(RatingDialogFragment.ARG_RIDE_ID);
        setRideId(rideId != 0 ? Long.valueOf(rideId) : null);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // Need to be careful about inflating views in here as Activity may not be fully created yet.
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // Must include "null" as param because dialog will be placed into view hierarchy of Activity.
        View dialogRatingView = inflater.inflate(R.layout.dialog_rating, null);

        // All four option buttons share this fragment's onClick, which tells them apart by view
        // id.
        mImageButtonRatingOpt1 = (ImageButton) dialogRatingView.findViewById(R.id.rating__imagebutton_rating_opt_1);
        mImageButtonRatingOpt1.setOnClickListener(this);

        mImageButtonRatingOpt2 = (ImageButton) dialogRatingView.findViewById(R.id.rating__imagebutton_rating_opt_2);
        mImageButtonRatingOpt2.setOnClickListener(this);

        mImageButtonRatingOpt3 = (ImageButton) dialogRatingView.findViewById(R.id.rating__imagebutton_rating_opt_3);
        mImageButtonRatingOpt3.setOnClickListener(this);

        mImageButtonRatingOpt4 = (ImageButton) dialogRatingView.findViewById(R.id.rating__imagebutton_rating_opt_4);
        mImageButtonRatingOpt4.setOnClickListener(this);

        mTextViewSelectedRating = (TextView) dialogRatingView.findViewById(R.id.rating__textview_selected_rating);
        mEditTextComment = (EditText) dialogRatingView.findViewById(R.id.rating__edittext_comment);

        builder.setTitle(getString(R.string.rating__dialog_title))
                .setView(dialogRatingView)
                .setPositiveButton(R.string.rating__dialog_btn_submit, null); // Workaround to override default behavior

        final AlertDialog alertDialog = builder.create();
        // The positive button exists only after the dialog is shown, so its listener is attached
        // in onShow. Setting it directly on the Button replaces AlertDialog's automatic
        // dismiss-on-press.
        alertDialog.setOnShowListener(
                new DialogInterface.OnShowListener() {
                    @Override
                    public void onShow(DialogInterface dialog) {
                        Button btnSubmit = alertDialog
                                .getButton(AlertDialog.BUTTON_POSITIVE);
                        btnSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // mRating stays null until an option is clicked, so it is the
                                // check for whether a selection exists. The comment is read here,
                                // so an untouched field gives an empty string, not null.
                                if (mRating != null) {
                                    mComments = mEditTextComment.getText().toString();
                                    if (mListener != null) {
                                        mListener.onRatingDialogPositiveClick(
                                                new LMRating(
                                                        getRideId(),
                                                        getRating(),
                                                        getComments()));
                                    }
                                    // Dismiss is explicit because the replaced click handler no
                                    // longer closes the dialog by itself.
                                    alertDialog.dismiss();
                                } else {
                                    // With no selection the dialog stays open, and the toast
                                    // prompts the user to choose.
                                    Toast.makeText(
                                            getActivity(),
                                            getString(R.string.rating__dialog_toast_selection_required),
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });

        return alertDialog;
    }

    public Long getRideId() {
        return mRideId;
    }

    public void setRideId(Long rideId) {
        mRideId = rideId;
    }


    public Integer getRating() {
        return mRating;
    }

    /**
     * This only stores the value. Icons and the label are changed by onClick, not here.
     */
    public void setRating(Integer rating) {
        mRating = rating;
    }

    public String getComments() {
        return mComments;
    }

    /**
     * Maps the clicked button's id to a rating constant, then updates the icons and label. For
     * example, with GOOD selected, a click on option 4 switches option 3 to its off icon and
     * option 4 to its on icon, sets the option 4 label, and stores EXCELLENT.
     */
    @Override
    public void onClick(View view) {
        // Ratings: -1 terrible, 0 alright, 1 good, 2 excellent
        Integer newRating = null;
        switch (view.getId()) {
            case R.id.rating__imagebutton_rating_opt_1:
                newRating = LMRating.RATING_BAD;
                break;
            case R.id.rating__imagebutton_rating_opt_2:
                newRating = LMRating.RATING_NEUTRAL;
                break;
            case R.id.rating__imagebutton_rating_opt_3:
                newRating = LMRating.RATING_GOOD;
                break;
            case R.id.rating__imagebutton_rating_opt_4:
                newRating = LMRating.RATING_EXCELLENT;
                break;
            default:
                break;
        }
        Integer oldRating = getRating();
        // An unknown view, or a click on the option already selected, returns here without
        // touching icons or state.
        if (newRating == null || newRating.equals(oldRating)) return;

        // Handle old rating
        if (oldRating != null) {
            if (oldRating.equals(LMRating.RATING_BAD)) {
                mImageButtonRatingOpt1.setImageResource(R.drawable.ic_rating_terrible_off);
            } else if (oldRating.equals(LMRating.RATING_NEUTRAL)) {
                mImageButtonRatingOpt2.setImageResource(R.drawable.ic_rating_alright_off);
            } else if (oldRating.equals(LMRating.RATING_GOOD)) {
                mImageButtonRatingOpt3.setImageResource(R.drawable.ic_rating_good_off);
            } else if (oldRating.equals(LMRating.RATING_EXCELLENT)) {
                mImageButtonRatingOpt4.setImageResource(R.drawable.ic_rating_excellent_off);
            }
        }

        // Handle new rating
        if (newRating.equals(LMRating.RATING_BAD)) {
            mImageButtonRatingOpt1.setImageResource(R.drawable.ic_rating_terrible_on);
            mTextViewSelectedRating.setText(getString(R.string.rating__dialog_label_opt_1));
        } else if (newRating.equals(LMRating.RATING_NEUTRAL)) {
            mImageButtonRatingOpt2.setImageResource(R.drawable.ic_rating_alright_on);
            mTextViewSelectedRating.setText(getString(R.string.rating__dialog_label_opt_2));
        } else if (newRating.equals(LMRating.RATING_GOOD)) {
            mImageButtonRatingOpt3.setImageResource(R.drawable.ic_rating_good_on);
            mTextViewSelectedRating.setText(getString(R.string.rating__dialog_label_opt_3));
        } else if (newRating.equals(LMRating.RATING_EXCELLENT)) {
            mImageButtonRatingOpt4.setImageResource(R.drawable.ic_rating_excellent_on);
            mTextViewSelectedRating.setText(getString(R.string.rating__dialog_label_opt_4));
        }

        // The rating is stored last, so getRating above still returned the previous choice while
        // the icons were swapped.
        setRating(newRating);
    }

    /**
     * Fails with a descriptive ClassCastException as soon as the fragment attaches to a host that
     * lacks the callback.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the RatingDialogListener so we can send events to the host
            mListener = (RatingDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement RatingDialogListener");
        }
    }

    /**
     * Receives the ride id (possibly null), the chosen rating constant and the comment text.
     */
    public interface RatingDialogListener {
        public void onRatingDialogPositiveClick(LMRating rating);
    }

}

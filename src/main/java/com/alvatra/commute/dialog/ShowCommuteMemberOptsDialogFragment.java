/*
 * Builds a list dialog of actions for one commute member, chosen by an index: call, SMS,
 * directions, or badging in. The index comes from the fragment arguments: -2 means the driver, -1
 * means no member, and other values are positions in the session commute's member list.
 * onCreateDialog reads the session commute, ride and user from the LMApp singleton and decides
 * which options apply. It stores them in mListItems, which an anonymous adapter reads for its
 * rows. Tapping a row opens a dial, SMS or maps intent, or asks the host through the listener to
 * badge the member in, and every tap then dismisses the dialog.
 */
package com.alvatra.commute.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alvatra.commute.LMApp;
import com.alvatra.commute.R;
import com.alvatra.lib.model.LMCommute;
import com.alvatra.lib.model.LMCommuteMember;
import com.alvatra.lib.model.LMLegacyRide;
import com.alvatra.lib.utils.LMDateUtils;
import com.alvatra.lib.utils.LMUriUtils;

import java.util.ArrayList;
import java.util.List;

public class ShowCommuteMemberOptsDialogFragment extends DialogFragment {

    // Arguments
    public static final String ARG_COMMUTE_MEMBER_INDEX = "arg.COMMUTE_MEMBER_INDEX";

    /**
     * These sentinels are negative so they cannot clash with a list position. The driver value
     * selects commute.getDriver(), and NOT_APPLICABLE skips building any options.
     */
    public static final int COMMUTE_MEMBER_INDEX_DRIVER = -2;
    public static final int COMMUTE_MEMBER_INDEX_NOT_APPLICABLE = -1;

    // Available options
    private static final int OPTION_TYPE_CALL = 1;
    private static final int OPTION_TYPE_SMS = 2;
    private static final int OPTION_TYPE_GET_DIRECTION = 3;
    /**
     * RowModel.isValid accepts any type above 0; 0 is RowModel's default, invalid type.
     */
    private static final int OPTION_TYPE_BADGE_IN_PASSENGER = 4;
    private static final int OPTION_TYPE_BADGE_IN_SELF = 5;

    /**
     * Keeps NOT_APPLICABLE until onCreateDialog copies the index from the arguments.
     */
    private int mCommuteMemberIndex = COMMUTE_MEMBER_INDEX_NOT_APPLICABLE;

    /**
     * Holds the adapter's rows. The adapter overrides getCount and getItem to read this list
     * instead of its own storage.
     */
    private List<RowModel> mListItems;
    private ArrayAdapter<RowModel> mArrayAdapter;
    /**
     * Stays null when the index does not resolve to a member. The dialog then shows the default
     * title and an empty list.
     */
    private LMCommuteMember mCommuteMember;

    /**
     * Set in onAttach and cleared in onDetach, so a tap after detaching does not reach the old
     * activity.
     */
    ShowCommuteMemberOptsDialogListener mListener;

    /**
     * The index is kept in the arguments Bundle so it is still available when the framework
     * re-creates the fragment.
     */
    public static ShowCommuteMemberOptsDialogFragment newInstance(int userIndex) {
        ShowCommuteMemberOptsDialogFragment fragment = new ShowCommuteMemberOptsDialogFragment();

        /*
         * Set Fragment Arguments if applicable
         */
        Bundle args = new Bundle();
        args.putInt(ShowCommuteMemberOptsDialogFragment.ARG_COMMUTE_MEMBER_INDEX, userIndex);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        // The list is built in code rather than inflated, and becomes the dialog's whole content
        // view.
        ListView dialogView = new ListView(getActivity());

        // getInt gives 0 when the key is absent, which selects member 0 rather than
        // NOT_APPLICABLE.
        setCommuteMemberIndex(getArguments().getInt(ShowCommuteMemberOptsDialogFragment.ARG_COMMUTE_MEMBER_INDEX));

        // Render different options depending on which user instance it is
        Boolean isSessionUser = false;
        List<RowModel> listItems = new ArrayList<RowModel>();

        // Only render options if commute member index is valid
        if (getCommuteMemberIndex() != COMMUTE_MEMBER_INDEX_NOT_APPLICABLE) {

            LMApp app = LMApp.getInstance();
            if (app != null) {

                // Render options only if session commute is valid
                LMCommute commute = app.getSessionCommute();
                if (commute != null && commute.isValid()) {

                    // Retrieve commute user depending on user index
                    if (getCommuteMemberIndex() == COMMUTE_MEMBER_INDEX_DRIVER) {
                        // For a non-negative index, a member is taken only if the index is below
                        // the member count. With three members, index 2 picks the third; with two
                        // members, no member is set.
                        setCommuteMember(commute.getDriver());
                    } else if (commute.getMembers() != null && commute.getMembers().size() > getCommuteMemberIndex()) {
                        setCommuteMember(commute.getMembers().get(getCommuteMemberIndex()));
                    }

                    // Render options only if commute user from index is valid
                    if (getCommuteMember() != null && getCommuteMember().isValid()) {

                        // Determine if commute user is same as session user
                        if (getCommuteMember().getUser().getId().equals(app.getSessionUser().getId())) {
                            // The session user is matched by user id. When it matches, call and
                            // SMS are left out and the title uses the "me" format.
                            isSessionUser = true;
                        }

                        // Fill options as appropriate
                        if (!isSessionUser) {
                            // Add call options only if commute user is not session user and phone is not empty
                            if (!TextUtils.isEmpty(getCommuteMember().getUser().getPhone())) {
                                // Call and SMS are added as a pair, both only when the member has
                                // a non-empty phone number.
                                listItems.add(new RowModel(OPTION_TYPE_CALL));
                                listItems.add(new RowModel(OPTION_TYPE_SMS));
                            }
                        }

                        // Add get direction option
                        listItems.add(new RowModel(OPTION_TYPE_GET_DIRECTION));

                        // Early Start Duration exclusion
                        if (app.getEarlyStartDurationMinutes() == null) {
                            // Writes the default back into the app when unset, so the time test
                            // below and later readers see a value.
                            app.setEarlyStartDurationMinutes(LMApp.DEFAULT_EARLY_START_DURATION_IN_MINUTES);
                        }
                        // Leg 0 is the morning leg
                        if (!LMDateUtils.isNowEarlierByMinutes(
                                (LMCommute.getDefaultCommuteLeg() == LMCommute.COMMUTE_LEG_MORNING ? commute.getMorningBeginDateTime() : commute.getEveningBeginDateTime()),
                                app.getEarlyStartDurationMinutes())) {

                            // Passed Early start duration test, add the check-in options

                            LMLegacyRide ride = app.getSessionRide();
                            // Badge-in rows need all of these: the isNowEarlierByMinutes test on
                            // the default leg's begin time returned false, a valid session ride
                            // exists, and isCheckInByUserId is false for this member.
                            if (ride != null && ride.isValid()) {

                                if (!app.isCheckInByUserId(getCommuteMember().getUser().getId())) {

                                    // If the session user is the driver, only other members' rows
                                    // get BADGE_IN_PASSENGER. Otherwise only the session user's
                                    // own row gets BADGE_IN_SELF. For example, a passenger opening
                                    // their own row sees BADGE_IN_SELF, and the driver's own row
                                    // gets neither option.
                                    if (app.getSessionUser() != null && app.getSessionUser().isValid() && app.getSessionUser().getId().equals(commute.getDriver().getUser().getId())) {
                                        if (!isSessionUser) {
                                            listItems.add(new RowModel(OPTION_TYPE_BADGE_IN_PASSENGER));
                                        }
                                    } else {
                                        // Session user is not the driver
                                        if (isSessionUser) {
                                            listItems.add(new RowModel(OPTION_TYPE_BADGE_IN_SELF));
                                        }
                                    }
                                }
                            }
                        }

                    }
                }
            }
        }
        // Must be set before the adapter below is used, because its count and items come from this
        // list.
        setListItems(listItems);

        // Resource id 0 is passed because getView inflates its own row layout. The adapter's
        // built-in item storage stays empty.
        setArrayAdapter(new ArrayAdapter<RowModel>(getActivity(), 0) {
            @Override
            public boolean areAllItemsEnabled() {
                return true;
            }

            // Every row can be clicked; none are shown as disabled.
            @Override
            public boolean isEnabled(int position) {
                return true;
            }

            @Override
            public int getCount() {
                return getListItems() != null ? getListItems().size() : 0;
            }

            @Override
            public RowModel getItem(int position) {
                return getListItems() != null ? getListItems().get(position) : null;
            }

            // A single view type lets the ListView reuse any recycled row for any position.
            @Override
            public int getItemViewType(int pos) {
                return 0;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // create new view if necessary
                if (convertView==null) {
                    // A new row is inflated only when there is no recycled view to reuse.
                    convertView=getActivity().getLayoutInflater()
                            .inflate(getResources().getLayout(R.layout.list_item_show_commute_member_opts),null);
                }

                // get view holder back
                ListItemViewHolder holder = (ListItemViewHolder) convertView.getTag();
                // The holder is cached in the view's tag, so a recycled row reuses its looked-up
                // TextView.
                if (holder == null) {
                    holder = new ListItemViewHolder(convertView);
                    convertView.setTag(holder);
                }

                // populate row widgets
                RowModel item = getItem(position);
                // Each known option type sets both the label and a left-side icon; the two badge
                // types share the badge icon.
                if (item.isValid()) {
                    if (item.getOptionType() == OPTION_TYPE_CALL) {
                        holder.getTextViewTitle().setText(getString(R.string.show_commute_member_opts__button_call));
                        holder.getTextViewTitle().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_call, 0, 0, 0);
                    } else if (item.getOptionType() == OPTION_TYPE_SMS) {
                        holder.getTextViewTitle().setText(getString(R.string.show_commute_member_opts__button_sms));
                        holder.getTextViewTitle().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_chat, 0, 0, 0);
                    } else if (item.getOptionType() == OPTION_TYPE_GET_DIRECTION) {
                        holder.getTextViewTitle().setText(getString(R.string.show_commute_member_opts__button_get_direction));
                        holder.getTextViewTitle().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_directions, 0, 0, 0);
                    } else if (item.getOptionType() == OPTION_TYPE_BADGE_IN_PASSENGER) {
                        holder.getTextViewTitle().setText(getString(R.string.show_commute_member_opts__button_badge_in_passenger));
                        holder.getTextViewTitle().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_badge, 0, 0, 0);
                    } else if (item.getOptionType() == OPTION_TYPE_BADGE_IN_SELF) {
                        holder.getTextViewTitle().setText(getString(R.string.show_commute_member_opts__button_badge_in_self));
                        holder.getTextViewTitle().setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_action_badge, 0, 0, 0);
                    }
                }

                return convertView;
            }

            @Override
            public boolean isEmpty() {
                // Null and empty lists both count as empty, matching getCount returning 0.
                return (getListItems() == null || getListItems().isEmpty());
            }
        });

        dialogView.setAdapter(getArrayAdapter());
        builder.setView(dialogView);
        // When no valid member was resolved, the generic title is used, since there is no name to
        // show.
        if (getCommuteMember() != null && getCommuteMember().isValid()) {
            builder.setTitle(
                    (isSessionUser ?
                            String.format(getString(R.string.commute__label_me), getCommuteMember().getUser().getFullName()) :
                            getCommuteMember().getUser().getFullName()));
        } else {
            builder
                    .setTitle(getString(R.string.show_commute_member_opts__dialog_default_title));
        }
        final AlertDialog alertDialog = builder.create();

        dialogView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Reads the row from the same adapter set through setArrayAdapter, so position
                // maps straight into mListItems.
                RowModel item =  mArrayAdapter.getItem(position);
                if (item != null) {
                    if (item.getOptionType() == OPTION_TYPE_CALL) {
                        // Call
                        Uri uriTel = LMUriUtils.formatTel(getCommuteMember().getUser().getPhone());
                        // A null URI from formatTel gives the invalid-number toast. A device with
                        // no dialer gives a different toast instead of crashing. ACTION_DIAL opens
                        // the dialer with the number filled in rather than placing the call.
                        if (uriTel != null) {
                            try {
                                startActivity(new Intent(Intent.ACTION_DIAL, uriTel));
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(
                                        getActivity(),
                                        getString(R.string.error__no_dial_support),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.error__invalid_tel),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (item.getOptionType() == OPTION_TYPE_SMS) {
                        // SMS
                        Uri uriSms = LMUriUtils.formatSms(getCommuteMember().getUser().getPhone());
                        // Follows the same pattern as the call option, with its own toast when no
                        // app handles the SMS URI.
                        if (uriSms != null) {
                            try {
                                startActivity(new Intent(Intent.ACTION_VIEW, uriSms));
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(
                                        getActivity(),
                                        getString(R.string.error__no_sms_support),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(
                                    getActivity(),
                                    getString(R.string.error__invalid_tel),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else if (item.getOptionType() == OPTION_TYPE_GET_DIRECTION) {
                        // Get Direction
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri
                                .parse(String.format(
                                        getString(R.string.lm_google_maps_url_format),
                                        getCommuteMember().getHome().getCoordinate().latitude,
                                        getCommuteMember().getHome().getCoordinate().longitude)));
                        // The URL comes from a format resource filled with the member's home
                        // latitude and longitude, in that order.
                        startActivity(intent);
                    } else if (item.getOptionType() == OPTION_TYPE_BADGE_IN_PASSENGER
                        || item.getOptionType() == OPTION_TYPE_BADGE_IN_SELF) {
                        // Both badge types lead to the same host callback with the member. The
                        // host tells them apart only through the member it receives.
                        if (mListener != null) {
                            mListener.onRequestToBadgeInCommuteMember(getCommuteMember());
                        }
                    }
                }

                // Runs after every tap, including after an error toast, so the dialog never stays
                // open once a row is chosen.
                alertDialog.dismiss();
            }
        });

        return alertDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        // Fails with a descriptive ClassCastException as soon as the fragment attaches to a host
        // that lacks the callback.
        super.onAttach(activity);
        // Verify that the host activity implements the callback interface
        try {
            // Instantiate the ShowCommuteMemberOptsDialogListener so we can send events to the host
            mListener = (ShowCommuteMemberOptsDialogListener) activity;
        } catch (ClassCastException e) {
            // The activity doesn't implement the interface, throw exception
            throw new ClassCastException(activity.toString()
                    + " must implement ShowCommuteMemberOptsDialogListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the activity reference so the fragment does not keep the detached host alive.
        mListener = null;
    }

    public interface ShowCommuteMemberOptsDialogListener {
        public void onRequestToBadgeInCommuteMember(LMCommuteMember  commuteMember);
    }

    public int getCommuteMemberIndex() {
        return mCommuteMemberIndex;
    }

    public void setCommuteMemberIndex(int commuteMemberIndex) {
        this.mCommuteMemberIndex = commuteMemberIndex;
    }

    public LMCommuteMember getCommuteMember() {
        return mCommuteMember;
    }

    public void setCommuteMember(LMCommuteMember commuteMember) {
        this.mCommuteMember = commuteMember;
    }

    public List<RowModel> getListItems() {
        return mListItems;
    }

    public void setListItems(List<RowModel> listItems) {
        this.mListItems = listItems;
    }

    public ArrayAdapter<RowModel> getArrayAdapter() {
        return mArrayAdapter;
    }

    public void setArrayAdapter(ArrayAdapter<RowModel> adapter) {
        this.mArrayAdapter = adapter;
    }

    /**
     * Holds one option type per row. Type 0 marks a row as invalid, and getView leaves such a
     * row's widgets unchanged.
     */
    public class RowModel {
        private int mOptionType = 0; // Invalid type

        public RowModel(int optionType) {
            setOptionType(optionType);
        }

        public Boolean isValid() {
            return getOptionType() > 0;
        }

        public int getOptionType() {
            return mOptionType;
        }

        public void setOptionType(int optionType) {
            this.mOptionType = optionType;
        }
    }
    /**
     * Caches the views looked up once in an inflated row, stored in that row's tag for reuse.
     */
    private class ListItemViewHolder {
        private View mViewContainer = null;
        private TextView mTextViewTitle = null;

        public ListItemViewHolder(View base) {
            setViewContainer(base.findViewById(R.id.show_commute_member_opts__view_container));
            setTextViewTitle((TextView) base.findViewById(R.id.show_commute_member_opts__textview_title));
        }

        private View getViewContainer() {
            return mViewContainer;
        }

        private void setViewContainer(View viewContainer) {
            this.mViewContainer = viewContainer;
        }

        private TextView getTextViewTitle() {
            return mTextViewTitle;
        }

        private void setTextViewTitle(TextView textViewTitle) {
            this.mTextViewTitle = textViewTitle;
        }
    }
}

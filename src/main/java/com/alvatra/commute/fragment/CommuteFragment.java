/*
 * Shows one leg of a commute, morning or evening, as a list with a header and a footer. Data comes
 * from the LMApp session state. updateViews builds a fresh list of RowModel rows: a hotspot
 * section, a driver section and a passenger section, with the hotspot first on the evening leg and
 * last on the morning leg. It stores the list with setListItems and notifies the adapter, which
 * reads that list through getListItems on every call. updateViews also sets the header's timing,
 * role text, status colour and track row, and may show the rating dialog. onCreateView must run
 * first, because it creates the adapter and looks up the header, footer and empty views that
 * updateViews writes to.
 */
package com.alvatra.commute.fragment;

import android.app.Activity;
import android.app.ListFragment;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.alvatra.commute.LMApp;
import com.alvatra.commute.R;
import com.alvatra.commute.activity.MapActivity;
import com.alvatra.commute.activity.TrackDriverActivity;
import com.alvatra.commute.api.response.LMSyncApiResponse;
import com.alvatra.commute.dialog.RatingDialogFragment;
import com.alvatra.commute.dialog.ShowCommuteMemberOptsDialogFragment;
import com.alvatra.lib.model.LMCommute;
import com.alvatra.lib.model.LMCommuteMember;
import com.alvatra.lib.model.LMLegacyRide;
import com.alvatra.lib.model.LMPlace;
import com.alvatra.lib.utils.LMDateUtils;

import java.util.ArrayList;
import java.util.List;

public class CommuteFragment extends ListFragment {
	/**
	 * Implemented by the host activity, which onAttach requires. It receives the leg number stored
	 * in this fragment's arguments when the fragment attaches.
	 */
	public static interface CommuteFragmentCallbacks {
        void onCommuteFragmentAttached(int commuteLeg);
    }
	/**
	 * Caches the child views of one place or member row, so a recycled row is rebound without
	 * repeating the findViewById lookups.
	 */
	private class ListItemViewHolder {
		private View mViewInfo = null;
		private ImageView mImageViewPlace = null;
		private TextView mTextViewTitle = null;
		private TextView mTextViewSubtitle = null;
		private ImageView mImageViewProfilePic = null;
		private ImageButton mImageButtonShowOpts = null;
		
		public ListItemViewHolder(View base) {
			setViewInfo(base.findViewById(R.id.commute__list_item__view_info));
			setImageViewPlace(
					(ImageView) base.findViewById(R.id.commute__list_item__imageview_place));
			setTextViewTitle(
					(TextView) base.findViewById(R.id.commute__list_item__textview_title));
			setTextViewSubtitle(
					(TextView) base.findViewById(R.id.commute__list_item__textview_subtitle));
			setImageViewProfilePic(
					(ImageView) base.findViewById(R.id.commute__list_item__imageview_profile_pic));
			setImageButtonShowOpts(
					(ImageButton) base.findViewById(R.id.commute__list_item__imagebutton_show_opts));
		}

		private View getViewInfo() {
			return mViewInfo;
		}

		private void setViewInfo(View viewInfo) {
			this.mViewInfo = viewInfo;
		}

		private ImageView getImageViewPlace() {
			return mImageViewPlace;
		}

		private void setImageViewPlace(ImageView imageViewLeft) {
			this.mImageViewPlace = imageViewLeft;
		}

		private TextView getTextViewTitle() {
			return mTextViewTitle;
		}

		private void setTextViewTitle(TextView textViewTitle) {
			this.mTextViewTitle = textViewTitle;
		}

		private TextView getTextViewSubtitle() {
			return mTextViewSubtitle;
		}

		private void setTextViewSubtitle(TextView textViewSubtitle) {
			this.mTextViewSubtitle = textViewSubtitle;
		}

		private ImageView getImageViewProfilePic() {
			return mImageViewProfilePic;
		}

		private void setImageViewProfilePic(ImageView imageViewProfilePic) {
			this.mImageViewProfilePic = imageViewProfilePic;
		}

		private ImageButton getImageButtonShowOpts() {
			return mImageButtonShowOpts;
		}

		private void setImageButtonShowOpts(ImageButton imageButtonShowOpts) {
			this.mImageButtonShowOpts = imageButtonShowOpts;
		}
	}
	/**
	 * Caches the single text view of a section-header row. getView stores it in the row's tag,
	 * like the item holder.
	 */
	private class ListSectionHeaderViewHolder {
		private TextView mTextViewSectionHeader = null;
		
		public ListSectionHeaderViewHolder(View base) {
			setTextViewSectionHeader(
					(TextView) base.findViewById(R.id.carpool_plan__textview_section_header));
		}

		private TextView getTextViewSectionHeader() {
			return mTextViewSectionHeader;
		}

		private void setTextViewSectionHeader(TextView textViewSectionHeader) {
			this.mTextViewSectionHeader = textViewSectionHeader;
		}
	}
	/**
	 * One list row, either a section header or an item. A header sets only the title and the
	 * header flag. The title is parsed as HTML, so markup in names or string resources is
	 * rendered. The user index defaults to COMMUTE_MEMBER_INDEX_NOT_APPLICABLE, which hides the
	 * row's options button.
	 */
	public class RowModel {
		private Spanned mTitle = null;
		private String mSubtitle = null;
		private String mImgUrlPath = null;
		private LMPlace mPlace = null;
		private int mUserIndex = ShowCommuteMemberOptsDialogFragment.COMMUTE_MEMBER_INDEX_NOT_APPLICABLE;
		/**
		 * getView unboxes this flag in a ternary, so it must not be set to null.
		 */
		private Boolean mIsCheckedIn = false;
		private Boolean mIsSectionHeader = false;
		
		/**
		 * Header rows keep every other field at its default: no subtitle, no image, no place and
		 * no member index.
		 */
		public RowModel(String title, Boolean isSectionHeader) {
			this.setTitle(Html.fromHtml(title));
			this.setIsSectionHeader(isSectionHeader);
		}
		
		/**
		 * Item rows always clear the header flag. A null or empty imgUrlPath makes getView show
		 * the place icon instead of a profile picture.
		 */
		public RowModel(String title, String subtitle, 
				String imgUrlPath, LMPlace place, int userIndex, Boolean isCheckedIn) {
			this.setTitle(Html.fromHtml(title));
			this.setSubtitle(subtitle);
			this.setImgUrlPath(imgUrlPath);
			this.setPlace(place);
			this.setUserIndex(userIndex);
			this.setIsCheckedIn(isCheckedIn);
			this.setIsSectionHeader(false);
		}

		public Spanned getTitle() {
			return mTitle;
		}

		public void setTitle(Spanned title) {
			this.mTitle = title;
		}

		public String getSubtitle() {
			return mSubtitle;
		}

		public void setSubtitle(String subtitle) {
			this.mSubtitle = subtitle;
		}

		public String getImgUrlPath() {
			return mImgUrlPath;
		}

		public void setImgUrlPath(String imgUrlPath) {
			this.mImgUrlPath = imgUrlPath;
		}

		public LMPlace getPlace() {
			return mPlace;
		}

		public void setPlace(LMPlace place) {
			this.mPlace = place;
		}

		public int getUserIndex() {
			return mUserIndex;
		}

		public void setUserIndex(int userIndex) {
			this.mUserIndex = userIndex;
		}

		public Boolean isCheckedIn() {
			return mIsCheckedIn;
		}

		public void setIsCheckedIn(Boolean isCheckedIn) {
			this.mIsCheckedIn = isCheckedIn;
		}

		public Boolean isSectionHeader() {
			return mIsSectionHeader;
		}

		public void setIsSectionHeader(Boolean isSectionHeader) {
			this.mIsSectionHeader = isSectionHeader;
		}
	}
	/**
	 * Bundle key under which newInstance stores the leg; onCreateView and onAttach both read it
	 * back.
	 */
	private static final String ARG_COMMUTE_LEG = "arg.COMMUTE_LEG";
	/**
	 * Row view types for getItemViewType. Values must stay within 0 to getViewTypeCount() - 1,
	 * that is 0 and 1.
	 */
	private static final int LIST_VIEW_TYPE_HEADER = 0;
	private static final int LIST_VIEW_TYPE_ITEM = 1; 
	
	private CommuteFragmentCallbacks mCallbacks;
	private ArrayAdapter<RowModel> mArrayAdapter = null;
	private List<RowModel> mListItems = null;
	
	private TextView mLabelTimingView= null;
	private TextView mLabelMeetingView = null;
	private TextView mLabelFootnoteView = null;
	private TextView mTextViewEmpty = null;
	private View mViewTrack = null;
	private LinearLayout mSectionStatusView = null;
	private int mCommuteLeg = 0;
	/**
	 * Stays null until onCreateView derives it from the leg. updateViews unboxes it, so it must
	 * not run before then.
	 */
	private Boolean mIsMorningLeg = null;
	
	/**
	 * Keeps the leg in the fragment arguments, which Android restores when it recreates the
	 * fragment, rather than in a field.
	 */
	public static CommuteFragment newInstance(int commuteLeg) {
		CommuteFragment fragment = new CommuteFragment();
		
		Bundle args = new Bundle();
		args.putInt(ARG_COMMUTE_LEG, commuteLeg);
		fragment.setArguments(args);
		
		return fragment;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = 
				inflater.inflate(
		      		  R.layout.fragment_commute, 
		      		  container, 
		      		  false);
		// Assumes the fragment was built through newInstance; otherwise getArguments() has no
		// bundle to read.
		this.mCommuteLeg = getArguments().getInt(ARG_COMMUTE_LEG);
		this.mIsMorningLeg = mCommuteLeg == LMCommute.COMMUTE_LEG_MORNING;
		
		ListView commuteListView = (ListView) rootView.findViewById(android.R.id.list);
		commuteListView.setDividerHeight(0);
		View commuteListHeaderView =
				inflater.inflate(R.layout.list_header_commute, null);
		// Header and footer are added as non-selectable views. They carry the status and footnote
		// labels that updateViews fills.
		commuteListView.addHeaderView(commuteListHeaderView, null, false);
		View commuteListFooterView =
				inflater.inflate(R.layout.list_footer_commute, null);
		commuteListView.addFooterView(commuteListFooterView, null, false);
		// The list shows this view while the adapter's isEmpty returns true. mTextViewEmpty below
		// is the same view, and updateViews sets its message.
		commuteListView.setEmptyView(rootView.findViewById(android.R.id.empty));
		
		mLabelTimingView = (TextView) 
				commuteListHeaderView.findViewById(R.id.commute__list_header__textview_timing);
		mLabelMeetingView = (TextView) 
				commuteListHeaderView.findViewById(R.id.commute__list_header__textview_meeting);
		mSectionStatusView = (LinearLayout) 
				commuteListHeaderView.findViewById(R.id.commute__section_status);
		mViewTrack = 
				commuteListHeaderView.findViewById(R.id.commute__list_header__view_track);
		Button buttonTrack = (Button) 
				commuteListHeaderView.findViewById(R.id.commute__list_header__button_track);
		mLabelFootnoteView = (TextView)
				commuteListFooterView.findViewById(R.id.commute__list_footer__textview_footnote);
		mTextViewEmpty = (TextView)
				rootView.findViewById(android.R.id.empty);
		// Opens driver tracking only when the session commute and its driver are both valid;
		// otherwise it shows a toast. If LMApp has no instance, a tap does nothing.
		buttonTrack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LMApp app = LMApp.getInstance();
				
		    	if (app != null) {
		    		LMCommute commute = app.getSessionCommute();
		    		if (commute != null && commute.isValid() &&
		    			commute.getDriver() != null && commute.getDriver().isValid()) {
		    			Intent intent = new Intent(CommuteFragment.this.getActivity(), TrackDriverActivity.class);
		    			startActivity(intent);
		    		} else {
		    			Toast.makeText(getActivity(), 
		    					getString(R.string.track_driver__unable_to_track), 
		    					Toast.LENGTH_SHORT)
		    			.show();
		    		}
		    	}
			}
		});
		
		// Built with no items of its own. Every count, item and empty check reads the fragment's
		// list, so replacing that list and calling notifyDataSetChanged is the only way rows
		// change.
		setArrayAdapter(new ArrayAdapter<RowModel>(getActivity(), 0) {
			@Override
			public boolean areAllItemsEnabled() {
				return false;
			}
			
			// All rows are disabled for list selection. Taps are handled only by the listeners
			// getView attaches to a row's info area and options button.
			@Override
			public boolean isEnabled(int position) {
				return false;
			}
			
			@Override
			public int getCount() {
				return CommuteFragment.this.getListItems() != null 
						? CommuteFragment.this.getListItems().size()
						: 0;
			}
			
			@Override
			public RowModel getItem(int position) {
				return CommuteFragment.this.getListItems() != null 
					? CommuteFragment.this.getListItems().get(position) 
					: null;
			}
			
			// Binds a row by type. ListView hands back only a convertView of the same view type,
			// so the tag cast matches the holder class for that layout. If the item is null, the
			// view is returned unchanged.
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
			    final RowModel item = getItem(position);
			    
			    if (item != null) {
				    if (item.isSectionHeader()) {
				    	if (null == convertView) {
				    		convertView = 
				    				getActivity().getLayoutInflater().inflate(
				    						getResources().getLayout(R.layout.list_section_header_commute), 
				    						null);
				    	}
				    	
				    	ListSectionHeaderViewHolder holder = (ListSectionHeaderViewHolder) convertView.getTag();
				    	// A freshly inflated view has no tag yet, so its holder is created once
				    	// and kept on the view for later reuse.
				    	if (null == holder) {
				    		holder = new ListSectionHeaderViewHolder(convertView);
				    		convertView.setTag(holder);
				    	}
			            holder.getTextViewSectionHeader().setText(item.getTitle());
				    } else {
				    	if (null == convertView) {
				    		convertView = 
				    				getActivity().getLayoutInflater().inflate(
				    						getResources().getLayout(R.layout.list_item_commute), 
				    						null);
				    	}
				    	
				    	ListItemViewHolder holder = (ListItemViewHolder) convertView.getTag();
				    	if (null == holder) {
				    		holder = new ListItemViewHolder(convertView);
				    		convertView.setTag(holder);
				    	}
	
			            holder.getTextViewTitle().setText(item.getTitle());
			            // Puts the check-in badge in the right drawable slot, or clears it with 0
			            // so a recycled row does not keep an old badge.
			            holder.getTextViewTitle().setCompoundDrawablesWithIntrinsicBounds(
			            		0, 0, item.isCheckedIn() ? R.drawable.ic_badged : 0, 0);
			            if (!TextUtils.isEmpty(item.getSubtitle())) {
			            	holder.getTextViewSubtitle().setVisibility(View.VISIBLE);
			            	holder.getTextViewSubtitle().setText(item.getSubtitle());
			            } else {
			            	holder.getTextViewSubtitle().setVisibility(View.GONE);
			            }
			    		// Rows with an image URL show the profile picture and hide the place icon;
			    		// rows without one, such as the hotspot row, do the reverse.
			    		if (!TextUtils.isEmpty(item.getImgUrlPath())) {
			    			holder.getImageViewPlace().setVisibility(View.GONE);
			            	holder.getImageViewProfilePic().setVisibility(View.VISIBLE);
			            	// The image request goes through AQuery and is made only when AQuery
			            	// reports that the target exists.
			            	AQuery aQuery = new AQuery(CommuteFragment.this.getActivity(), holder.getImageViewProfilePic());
							if (aQuery.isExist()) {
								aQuery.id(holder.getImageViewProfilePic()).image(item.getImgUrlPath());
							}
			            } else {
			            	holder.getImageViewPlace().setVisibility(View.VISIBLE);
			            	holder.getImageViewProfilePic().setVisibility(View.GONE);
			            }
			            
			            // Only rows with a valid place get a tap action. It opens
			            // TrackDriverActivity with the title, coordinates, name and address packed
			            // under MapActivity's extra keys.
			            if (item.getPlace() != null && item.getPlace().isValid()) {
			            	holder.getViewInfo().setClickable(true);
			            	holder.getViewInfo().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(getActivity(), TrackDriverActivity.class);
									Bundle extras = new Bundle();
							   		extras.putString(MapActivity.EXTRA_TITLE, item.getTitle().toString());
							   		extras.putDouble(MapActivity.EXTRA_LATITUDE, item.getPlace().getCoordinate().latitude);
							   		extras.putDouble(MapActivity.EXTRA_LONGITUDE, item.getPlace().getCoordinate().longitude);
							   		extras.putString(MapActivity.EXTRA_NAME, item.getPlace().getName());
							   		extras.putString(MapActivity.EXTRA_ADDRESS, item.getPlace().getAddress());
							   		intent.putExtras(extras);
									startActivity(intent);		
								}
							});
			            } else {
			            	holder.getViewInfo().setClickable(false);
			            }
			            
			            // The index is COMMUTE_MEMBER_INDEX_DRIVER for the driver row or the
			            // member's position in commute.getMembers() for a passenger row. The
			            // options dialog receives that index.
			            if (item.getUserIndex() != ShowCommuteMemberOptsDialogFragment.COMMUTE_MEMBER_INDEX_NOT_APPLICABLE) {
			            	holder.getImageButtonShowOpts().setVisibility(View.VISIBLE);
			            	holder.getImageButtonShowOpts().setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									ShowCommuteMemberOptsDialogFragment showMoreUserOptsDialogFragment =
											ShowCommuteMemberOptsDialogFragment.newInstance(item.getUserIndex());
									showMoreUserOptsDialogFragment.show(getFragmentManager(), 
											ShowCommuteMemberOptsDialogFragment.class.toString());
								}
							});
			            } else {
			            	holder.getImageButtonShowOpts().setVisibility(View.GONE);
			            }
				    }
			    }
	
			    return convertView;
			}
			
			// A null item counts as an ordinary item, so the returned type is always 0 or 1.
			@Override
		    public int getItemViewType(int position) {
		    	RowModel item = getItem(position);
				return item != null && item.isSectionHeader() ? LIST_VIEW_TYPE_HEADER : LIST_VIEW_TYPE_ITEM;
		    }
			
			@Override
			public int getViewTypeCount() {
				return 2;
			}
			
			// Drives the empty view: true when no list has been set or when updateViews produced
			// no rows.
			@Override
			public boolean isEmpty() {
				return (CommuteFragment.this.getListItems() == null 
						|| CommuteFragment.this.getListItems().isEmpty());
			}
		});
		setListAdapter(getArrayAdapter());
		
		updateViews();
		
		return rootView;
	}
	
	@Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast fails for a host that does not implement the callbacks. The
            // ClassCastException below is then rethrown with a clearer message.
            mCallbacks = (CommuteFragmentCallbacks) activity;
            if (mCallbacks != null) {
            	mCallbacks.onCommuteFragmentAttached(getArguments().getInt(ARG_COMMUTE_LEG));
            }
        } catch (ClassCastException e) {
            throw new ClassCastException("Activity must implement CommuteFragmentCallbacks.");
        }
    }
	
	@Override
	public void onDetach() {
		super.onDetach();

        // Releases the activity reference so a detached fragment does not hold its host.
        mCallbacks = null;
	}
	
	/**
	 * Rebuilds all rows from scratch on each call. Example, morning leg with a driver and three
	 * members, one of whom is the driver: Driver header, driver row, plural Passengers header, two
	 * passenger rows, Drop-off header, hotspot row, giving seven rows. When the sync or commute is
	 * invalid, the list stays empty and the empty view shows the matching message.
	 */
	public void updateViews() {	
		List<RowModel> listItems = new ArrayList<RowModel>();
		
		LMApp app = LMApp.getInstance();
    	if (app != null) {
    		LMSyncApiResponse syncApiResponse = app.getSyncApiResponse();
    		if (syncApiResponse != null && syncApiResponse.isValid()) {
	    		LMCommute commute = app.getSessionCommute();
	    		if (commute != null && commute.isValid()) {
	    			
	    			// Display the status
	    			Boolean bCommuteDriverIsDriving = LMCommute.getDefaultCommuteLeg() == mCommuteLeg && 
	    					!LMDateUtils.isNowEarlierByMinutes(
	    							mIsMorningLeg 
	    								? commute.getMorningBeginDateTime() 
	    								: commute.getEveningBeginDateTime(), 
	    								LMApp.DEFAULT_EARLY_START_DURATION_IN_MINUTES);
	    			// The flag starts true only when this leg is the default leg and LMDateUtils,
	    			// given the leg's begin time and DEFAULT_EARLY_START_DURATION_IN_MINUTES, does
	    			// not report now as earlier. It then also requires a valid session ride.
	    			if (bCommuteDriverIsDriving) {
	    				LMLegacyRide ride = app.getSessionRide();
	    				bCommuteDriverIsDriving = ride != null && ride.isValid();
	    			}
	    			
	    			// The track row in the header appears only while the driving flag holds.
	    			mViewTrack.setVisibility(
    					bCommuteDriverIsDriving
    						? View.VISIBLE
    						: View.GONE);
	    			mLabelTimingView.setText(
	    					mIsMorningLeg ? commute.getMorningBeginPretty() : commute.getEveningBeginPretty());
	    			
	    			// The status colour depends on role and driving state. The driver always gets
	    			// orange; a rider gets green while the driver is driving and grey otherwise.
	    			Boolean isCommutePartyDriver = app.isCommutePartyDriver();
	    			if (isCommutePartyDriver) {
	    				mLabelMeetingView.setText(R.string.commute__label_status_driver);
	    				mLabelFootnoteView.setText(Html.fromHtml(getString(R.string.commute__label_footnote_driver)));
		    			mSectionStatusView.setBackgroundColor(getResources().getColor(R.color.lm_orange_a1));
	    			} else {
	    				mLabelMeetingView.setText(R.string.commute__label_status_rider);
	    				mLabelFootnoteView.setText(Html.fromHtml(getString(R.string.commute__label_footnote_rider)));
	    				if (bCommuteDriverIsDriving) {
	    	    			mSectionStatusView.setBackgroundColor(getResources().getColor(R.color.lm_green_a1));
	    				} else {
	    	    			mSectionStatusView.setBackgroundColor(getResources().getColor(R.color.lm_grey_f1));
	    				}
	    			}
	    			
	    			// Builds the list adapter
	    			if (!mIsMorningLeg) {
	    				// On the evening leg, the meeting hotspot comes first, as a header
	    				// followed by one row without an image.
	    				listItems.add(new RowModel(getString(R.string.commute__label_section_header_meet_location), true));
	    				listItems.add(new RowModel(
	    					commute.getHotspot().getName(), 
	    					commute.getHotspot().getAddress(), 
	    					null, 
	    					commute.getHotspot(),
	    					ShowCommuteMemberOptsDialogFragment.COMMUTE_MEMBER_INDEX_NOT_APPLICABLE,
	    					false));
	    			}
	    			// hasDriver controls both the driver section and the passenger thresholds
	    			// below.
	    			Boolean hasDriver = 
	    					commute.getDriver() != null && commute.getDriver().isValid();
	    			if (hasDriver) {
	    				listItems.add(new RowModel(getString(R.string.commute__label_section_header_driver), true));
	    				// When the current user is the party driver, the name is wrapped in the
	    				// "me" format string. The subtitle falls back to the home name when the
	    				// home address is empty.
	    				listItems.add(new RowModel(
	    					isCommutePartyDriver ? String.format(
	    							getString(R.string.commute__label_me),
	    							commute.getDriver().getUser().getFullName())
	    							: commute.getDriver().getUser().getFullName(), 
	    					!TextUtils.isEmpty(commute.getDriver().getHome().getAddress()) 
	    							? commute.getDriver().getHome().getAddress()
	    							: commute.getDriver().getHome().getName(), 
	    					commute.getDriver().getUser().getPic64Url(), 
	    					commute.getDriver().getHome(),
	    					ShowCommuteMemberOptsDialogFragment.COMMUTE_MEMBER_INDEX_DRIVER,
	    					false));
	    			}
	    			// When a driver exists, the member list holds the driver too, because the loop
	    			// skips the member whose id matches the driver. So at least two members are
	    			// needed for any passenger, and more than two for the plural header. Example:
	    			// a driver and two members give a singular header and one passenger row.
	    			if (commute.getMembers() != null && (
	    					(hasDriver && commute.getMembers().size() > 1) ||
	    					(!hasDriver && commute.getMembers().size() > 0))) {
		    			listItems.add(
	    					new RowModel(
	    						(hasDriver && commute.getMembers().size() > 2) || (!hasDriver && commute.getMembers().size() > 1) 
		    						? getString(R.string.commute__label_section_header_passenger_plural)
		    						: getString(R.string.commute__label_section_header_passenger_singular), 
	    						true));
		    			for (int i = 0; i < commute.getMembers().size(); i++) {
		    				LMCommuteMember member = commute.getMembers().get(i);
		    				if (member != null && member.isValid()) {
		    					// Skips the driver's own member entry. With no valid driver, every
		    					// valid member is listed.
		    					if (commute.getDriver() == null ||
		    						!commute.getDriver().isValid() ||
		    						!member.getId().equals(commute.getDriver().getId())) {
				    				String memberName = null;
				    				// Marks the session user's own row with the "me" format;
				    				// everyone else shows the plain full name.
				    				if (app.getSessionUser() != null && 
				    						app.getSessionUser().isValid() && 
				    						app.getSessionUser().getId().equals(member.getUser().getId())) {
				    					memberName = 
				    							String.format(
				    									getString(R.string.commute__label_me), 
				    									member.getUser().getFullName());
				    				} else {
				    					memberName = member.getUser().getFullName();
				    				}
				    				// The index passed is i from the full member list, not the row
				    				// position. The check-in badge shows only while the driver is
				    				// driving and the app records a check-in for that user.
				    				listItems.add(
			    						new RowModel(
				    						memberName,
				    						!TextUtils.isEmpty(member.getHome().getAddress())
				    								? member.getHome().getAddress()
				    								: member.getHome().getName(), 
				    						member.getUser().getPic64Url(), 
				    						member.getHome(),
				    						i,
				    						bCommuteDriverIsDriving && app.isCheckInByUserId(member.getUser().getId())));
		    					}
		    				}
		    			}
	    			}
	    			// On the morning leg, the drop-off hotspot closes the list.
	    			if (mIsMorningLeg) {
	    				listItems.add(new RowModel(getString(R.string.commute__label_section_header_drop_off_location), true));
	    				listItems.add(new RowModel(
	    					commute.getHotspot().getName(), 
	    					commute.getHotspot().getAddress(), 
	    					null, 
	    					commute.getHotspot(),
	    					ShowCommuteMemberOptsDialogFragment.COMMUTE_MEMBER_INDEX_NOT_APPLICABLE,
	    					false));
	    			}
	    		} else {
	    			// The commute is missing or invalid, so the list stays empty and the empty
	    			// view explains that the user is not in a commute party.
	    			mTextViewEmpty.setText(
	    					getString(R.string.commute__label_role_not_in_commute_party));
	    		}
    		} else {
    			mTextViewEmpty.setText(getString(R.string.error__unable_to_sync));
    		}
    		
    		// Handles the rating prompt once per request. The flag is cleared after any of the
    		// three outcomes: an already-rated toast, the rating dialog, or a no-ride toast. The
    		// ride id must be numeric text for parseLong.
    		if (app.shouldShowRatingDialog()) {
    			if (!TextUtils.isEmpty(app.getMostRecentRideId())) {
    				if (app.hasRatedMostRecentRide()) {
    					Toast.makeText(getActivity(), 
					    		getString(R.string.rating__dialog_toast_already), 
					    		Toast.LENGTH_SHORT)
					    .show();
    				} else {
    					RatingDialogFragment ratingDialogFragment = 
    							RatingDialogFragment.newInstance(
    									Long.parseLong(app.getMostRecentRideId()));
    					
    					ratingDialogFragment.show(
    							getFragmentManager(), 
    							RatingDialogFragment.class.toString());
    				}
    			} else {
    				Toast.makeText(getActivity(), 
    			    		getString(R.string.rating__dialog_no_ride), 
    			    		Toast.LENGTH_SHORT)
    			    .show();
    			}
    			app.setShouldShowRatingDialog(false);
    		}
    	}
    	
    	// Replaces the list the adapter reads, then notifies it. Without the notify call the
    	// ListView keeps its old rows.
    	setListItems(listItems);
    	getArrayAdapter().notifyDataSetChanged();
	}

	/**
	 * The adapter calls this on every count, item and empty check, so it can return null before
	 * the first updateViews.
	 */
	public List<RowModel> getListItems() {
		return mListItems;
	}

	/**
	 * Changing the list here alone does not redraw the rows; the adapter must also be notified, as
	 * updateViews does.
	 */
	public void setListItems(List<RowModel> listItems) {
		this.mListItems = listItems;
	}

	/**
	 * Null until onCreateView creates the adapter, so updateViews cannot run before that.
	 */
	public ArrayAdapter<RowModel> getArrayAdapter() {
		return mArrayAdapter;
	}

	public void setArrayAdapter(ArrayAdapter<RowModel> adapter) {
		this.mArrayAdapter = adapter;
	}
}

/*
 * A rating for one ride, built only from constructor arguments and sent as a string map through
 * toDict. The constructor stores its values unchecked, so isValid is the only place they are
 * tested.
 */
package com.alvatra.lib.model;

import java.util.HashMap;

public class LMRating extends LMObject {

	public static final String PARAM_KEY_RIDEID = "rideId";
	public static final String PARAM_KEY_RATING = "rating";
	public static final String PARAM_KEY_COMMENTS = "comments";

	public static final int RATING_BAD = -1;
	public static final int RATING_NEUTRAL = 0;
	public static final int RATING_GOOD = 1;
	public static final int RATING_EXCELLENT = 2;

	protected Long mRideId = null;
	protected Integer mRating = null;
	protected String mComments = null;

	public LMRating(Long rideId, Integer rating, String comments) {
		setRideId(rideId);
		setRating(rating);
		setComments(comments);
	}

	public Boolean isValid() {
		// Requires a non-zero ride id and a rating from RATING_BAD to RATING_EXCELLENT inclusive.
		// So -1, 0, 1 and 2 pass while -2 or 3 fail, and comments may be null.
		return ((getRideId() != null) && (getRideId() != 0) && (getRating() != null) && (getRating() >= RATING_BAD) && (getRating() <= RATING_EXCELLENT));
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

	public void setRating(Integer rating) {
		mRating = rating;
	}

	public String getComments() {
		return mComments;
	}

	public void setComments(String comments) {
		mComments = comments;
	}

	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		obj.put(PARAM_KEY_RIDEID, (getRideId() != null) ? getRideId().toString() : null);
		// A rating of 2 is sent as "2".
		obj.put(PARAM_KEY_RATING, (getRating() != null) ? getRating().toString() : null);
		obj.put(PARAM_KEY_COMMENTS, getComments());
		return obj;
	}
}

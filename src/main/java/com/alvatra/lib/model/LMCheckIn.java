/*
 * Bundles a ride and a user for a check-in, and counts as valid only when both are present and
 * each reports itself valid.
 */
package com.alvatra.lib.model;

import java.util.HashMap;

public class LMCheckIn extends LMObject
{
	protected LMLegacyRide mRide = null;
	protected LMLegacyUser mUser = null;
	
	////////////////////////////////////////////
	/// JSON params
	public static final String PARAM_KEY_RIDE_ID = "rideId";
	public static final String PARAM_KEY_USER_ID = "userId";
	
	/**
	 * Either argument may be null; isValid checks for that before calling into the objects.
	 */
	public LMCheckIn(LMLegacyRide ride, LMLegacyUser user)
	{
		this.setRide(ride);
		this.setUser(user);
	}
	
	public Boolean isValid()
	{
		return (this.getRide()!= null) && this.getRide().isValid() && (this.getUser() != null) && this.getUser().isValid();
	}
	
	///all variable accessors for protected variables

	public LMLegacyRide getRide()
	{
		return mRide;
	}
	
	public void setRide(LMLegacyRide ride)
	{
		mRide = ride;
	}
	
	public LMLegacyUser getUser()
	{
		return mUser;
	}
	
	public void setUser(LMLegacyUser user)
	{
		mUser = user;
	}
	
	/**
	 * Writes each object's toString text under the rideId and userId keys, or null when that
	 * object is absent.
	 */
	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> toReturn = super.toDict();
		
		toReturn.put(PARAM_KEY_RIDE_ID, (this.getRide() != null) ? (this.getRide().toString()) : null);
		toReturn.put(PARAM_KEY_USER_ID, (this.getUser() != null) ? (this.getUser().toString()) : null);

		return toReturn;
	}

}

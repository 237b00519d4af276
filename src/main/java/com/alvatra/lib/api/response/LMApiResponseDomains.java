/*
 * Parses a JSON object whose sections each map decimal id strings to nested objects, turning each
 * section into a HashMap from Long id to a model instance. The constructor reads seven sections in
 * turn, each guarded the same way. For each one it builds a fresh map and hands it to the matching
 * setter, so a section that is missing, null or not an object leaves its field null. The getters
 * and setters expose the maps directly, and toDict flattens each map into one string entry keyed
 * by the same section name used for parsing.
 */
package com.alvatra.lib.api.response;

import com.alvatra.lib.model.LMBooking;
import com.alvatra.lib.model.LMBrain;
import com.alvatra.lib.model.LMCar;
import com.alvatra.lib.model.LMCarGroup;
import com.alvatra.lib.model.LMCommunity;
import com.alvatra.lib.model.LMHotspot;
import com.alvatra.lib.model.LMObject;
import com.alvatra.lib.model.LMRide;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class LMApiResponseDomains extends LMObject
{

	public static final String	PARAM_KEY_HOTSPOTS		= "hotspots";
	public static final String	PARAM_KEY_CAR_GROUPS	= "car_groups";
	public static final String	PARAM_KEY_CARS			= "cars";
	public static final String	PARAM_KEY_BOOKINGS		= "bookings";
	public static final String	PARAM_KEY_RIDES			= "rides";
	public static final String	PARAM_KEY_COMMUNITIES	= "communities";
	public static final String	PARAM_KEY_BRAINS		= "brains";

	/**
	 * Each map stays null until its section is parsed or its setter is called, so callers must
	 * tell null (section absent) apart from empty (section present with no usable entries).
	 */
	protected HashMap<Long, LMHotspot>	mHotspots		= null;
	protected HashMap<Long, LMCarGroup>	mCarGroups		= null;
	protected HashMap<Long, LMCar>		mCars			= null;
	protected HashMap<Long, LMBooking>	mBookings		= null;
	protected HashMap<Long, LMRide>		mRides			= null;
	protected HashMap<Long, LMCommunity>	mCommunities	= null;
	protected HashMap<Long, LMBrain>		mBrains			= null;

	/**
	 * A JSONException from any read here is not caught and leaves the constructor.
	 */
	public LMApiResponseDomains(JSONObject jsonObj) throws JSONException
	{
		// Read 'hotspots'.
		if( jsonObj.has(LMApiResponseDomains.PARAM_KEY_HOTSPOTS) && !jsonObj.isNull(LMApiResponseDomains.PARAM_KEY_HOTSPOTS) && jsonObj.get(LMApiResponseDomains.PARAM_KEY_HOTSPOTS) instanceof JSONObject )
		{
			// The map is filled locally and assigned once after the loop; for {"hotspots": {}} the
			// result is an empty map, while a missing or null 'hotspots' key never reaches here
			// and the field stays null.
			HashMap<Long, LMHotspot> hotspots = new HashMap<Long, LMHotspot>();
			JSONObject hotspotsJsonObj = jsonObj.getJSONObject(LMApiResponseDomains.PARAM_KEY_HOTSPOTS);
			if( hotspotsJsonObj != null )
			{
				// keys() is iterated through a wildcard Iterator, so each key is checked as a
				// String before the cast.
				Iterator<?> keys = hotspotsJsonObj.keys();
				while( keys.hasNext() )
				{
					Object objKey = keys.next();
					if( objKey instanceof String )
					{
						String key = (String) objKey;
						// Entries whose value is not a JSON object are skipped silently; for {"5":
						// null, "6": {...}} only id 6 ends up in the map.
						if( hotspotsJsonObj.get(key) instanceof JSONObject )
						{
							// The key text becomes the Long id: "42" gives 42L. A key that is not
							// a decimal number makes Long.parseLong throw NumberFormatException,
							// which is unchecked and not caught here. Keys "7" and "07" both give
							// 7, so the entry put last replaces the other.
							hotspots.put(Long.parseLong(key), new LMHotspot(hotspotsJsonObj.getJSONObject(key)));
						}
					}
				}
			}
			setHotspots(hotspots);
		}

		// Read 'car_groups'.
		if( jsonObj.has(LMApiResponseDomains.PARAM_KEY_CAR_GROUPS) && !jsonObj.isNull(LMApiResponseDomains.PARAM_KEY_CAR_GROUPS) && jsonObj.get(LMApiResponseDomains.PARAM_KEY_CAR_GROUPS) instanceof JSONObject )
		{
			// Car groups, and every section below, follow the same steps as hotspots: skip
			// non-object values, parse the key as a Long, and assign the map only after the loop.
			HashMap<Long, LMCarGroup> carGroups = new HashMap<Long, LMCarGroup>();
			JSONObject carGroupsJsonObj = jsonObj.getJSONObject(LMApiResponseDomains.PARAM_KEY_CAR_GROUPS);
			if( carGroupsJsonObj != null )
			{
				Iterator<?> keys = carGroupsJsonObj.keys();
				while( keys.hasNext() )
				{
					Object objKey = keys.next();
					if( objKey instanceof String )
					{
						String key = (String) objKey;
						if( carGroupsJsonObj.get(key) instanceof JSONObject )
						{
							carGroups.put(Long.parseLong(key), new LMCarGroup(carGroupsJsonObj.getJSONObject(key)));
						}
					}
				}
			}
			setCarGroups(carGroups);
		}

		// Read 'cars'.
		if( jsonObj.has(LMApiResponseDomains.PARAM_KEY_CARS) && !jsonObj.isNull(LMApiResponseDomains.PARAM_KEY_CARS) && jsonObj.get(LMApiResponseDomains.PARAM_KEY_CARS) instanceof JSONObject )
		{
			HashMap<Long, LMCar> cars = new HashMap<Long, LMCar>();
			JSONObject carsJsonObj = jsonObj.getJSONObject(LMApiResponseDomains.PARAM_KEY_CARS);
			if( carsJsonObj != null )
			{
				Iterator<?> keys = carsJsonObj.keys();
				while( keys.hasNext() )
				{
					Object objKey = keys.next();
					if( objKey instanceof String )
					{
						String key = (String) objKey;
						if( carsJsonObj.get(key) instanceof JSONObject )
						{
							cars.put(Long.parseLong(key), new LMCar(carsJsonObj.getJSONObject(key)));
						}
					}
				}
			}
			setCars(cars);
		}

		// Read 'bookings'.
		if( jsonObj.has(LMApiResponseDomains.PARAM_KEY_BOOKINGS) && !jsonObj.isNull(LMApiResponseDomains.PARAM_KEY_BOOKINGS) && jsonObj.get(LMApiResponseDomains.PARAM_KEY_BOOKINGS) instanceof JSONObject )
		{
			HashMap<Long, LMBooking> bookings = new HashMap<Long, LMBooking>();
			JSONObject bookingsJsonObj = jsonObj.getJSONObject(LMApiResponseDomains.PARAM_KEY_BOOKINGS);
			if( bookingsJsonObj != null )
			{
				Iterator<?> keys = bookingsJsonObj.keys();
				while( keys.hasNext() )
				{
					Object objKey = keys.next();
					if( objKey instanceof String )
					{
						String key = (String) objKey;
						if( bookingsJsonObj.get(key) instanceof JSONObject )
						{
							bookings.put(Long.parseLong(key), new LMBooking(bookingsJsonObj.getJSONObject(key)));
						}
					}
				}
			}
			setBookings(bookings);
		}

		// Read 'rides'.
		if( jsonObj.has(LMApiResponseDomains.PARAM_KEY_RIDES) && !jsonObj.isNull(LMApiResponseDomains.PARAM_KEY_RIDES) && jsonObj.get(LMApiResponseDomains.PARAM_KEY_RIDES) instanceof JSONObject )
		{
			HashMap<Long, LMRide> rides = new HashMap<Long, LMRide>();
			JSONObject ridesJsonObj = jsonObj.getJSONObject(LMApiResponseDomains.PARAM_KEY_RIDES);
			if( ridesJsonObj != null )
			{
				Iterator<?> keys = ridesJsonObj.keys();
				while( keys.hasNext() )
				{
					Object objKey = keys.next();
					if( objKey instanceof String )
					{
						String key = (String) objKey;
						if( ridesJsonObj.get(key) instanceof JSONObject )
						{
							rides.put(Long.parseLong(key), new LMRide(ridesJsonObj.getJSONObject(key)));
						}
					}
				}
			}
			setRides(rides);
		}

		// Read 'communities'.
		if( jsonObj.has(LMApiResponseDomains.PARAM_KEY_COMMUNITIES) && !jsonObj.isNull(LMApiResponseDomains.PARAM_KEY_COMMUNITIES) && jsonObj.get(LMApiResponseDomains.PARAM_KEY_COMMUNITIES) instanceof JSONObject )
		{
			HashMap<Long, LMCommunity> communities = new HashMap<Long, LMCommunity>();
			JSONObject communitiesJsonObj = jsonObj.getJSONObject(LMApiResponseDomains.PARAM_KEY_COMMUNITIES);
			if( communitiesJsonObj != null )
			{
				Iterator<?> keys = communitiesJsonObj.keys();
				while( keys.hasNext() )
				{
					Object objKey = keys.next();
					if( objKey instanceof String )
					{
						String key = (String) objKey;
						if( communitiesJsonObj.get(key) instanceof JSONObject )
						{
							communities.put(Long.parseLong(key), new LMCommunity(communitiesJsonObj.getJSONObject(key)));
						}
					}
				}
			}
			setCommunities(communities);
		}

		// Read 'brains'.
		if( jsonObj.has(LMApiResponseDomains.PARAM_KEY_BRAINS) && !jsonObj.isNull(LMApiResponseDomains.PARAM_KEY_BRAINS) && jsonObj.get(LMApiResponseDomains.PARAM_KEY_BRAINS) instanceof JSONObject )
		{
			// Brains is the last section read; an exception in any earlier section stops this one
			// from being read at all.
			HashMap<Long, LMBrain> brains = new HashMap<Long, LMBrain>();
			JSONObject brainsJsonObj = jsonObj.getJSONObject(LMApiResponseDomains.PARAM_KEY_BRAINS);
			if( brainsJsonObj != null )
			{
				Iterator<?> keys = brainsJsonObj.keys();
				while( keys.hasNext() )
				{
					Object objKey = keys.next();
					if( objKey instanceof String )
					{
						String key = (String) objKey;
						if( brainsJsonObj.get(key) instanceof JSONObject )
						{
							brains.put(Long.parseLong(key), new LMBrain(brainsJsonObj.getJSONObject(key)));
						}
					}
				}
			}
			setBrains(brains);
		}
	}

	/**
	 * Returns the stored map itself, not a copy, so changes a caller makes to it are seen by this
	 * object and by toDict.
	 */
	public HashMap<Long, LMHotspot> getHotspots()
	{
		return mHotspots;
	}

	/**
	 * Keeps the given reference as is; passing null puts the section back in the absent state that
	 * toDict writes as null.
	 */
	public void setHotspots(HashMap<Long, LMHotspot> hotspots)
	{
		mHotspots = hotspots;
	}

	public HashMap<Long, LMCarGroup> getCarGroups()
	{
		return mCarGroups;
	}

	public void setCarGroups(HashMap<Long, LMCarGroup> carGroups)
	{
		mCarGroups = carGroups;
	}

	public HashMap<Long, LMCar> getCars()
	{
		return mCars;
	}

	public void setCars(HashMap<Long, LMCar> cars)
	{
		mCars = cars;
	}

	public HashMap<Long, LMBooking> getBookings()
	{
		return mBookings;
	}

	public void setBookings(HashMap<Long, LMBooking> bookings)
	{
		mBookings = bookings;
	}

	public HashMap<Long, LMRide> getRides()
	{
		return mRides;
	}

	public void setRides(HashMap<Long, LMRide> rides)
	{
		mRides = rides;
	}

	public HashMap<Long, LMCommunity> getCommunities()
	{
		return mCommunities;
	}

	public void setCommunities(HashMap<Long, LMCommunity> communities)
	{
		mCommunities = communities;
	}

	public HashMap<Long, LMBrain> getBrains()
	{
		return mBrains;
	}

	public void setBrains(HashMap<Long, LMBrain> brains)
	{
		mBrains = brains;
	}

	@Override
	public HashMap<String, String> toDict()
	{
		// Starts from the LMObject dictionary and adds the seven section entries on top of it.
		HashMap<String, String> obj = super.toDict();

		// Each map becomes one string through HashMap.toString, e.g. {12=<model text>}, where the
		// model text comes from that model's own toString; an absent section is stored as a null
		// value, which HashMap allows.
		obj.put(LMApiResponseDomains.PARAM_KEY_HOTSPOTS, (getHotspots() != null ? getHotspots().toString() : null));
		obj.put(LMApiResponseDomains.PARAM_KEY_CAR_GROUPS, (getCarGroups() != null ? getCarGroups().toString() : null));
		obj.put(LMApiResponseDomains.PARAM_KEY_CARS, (getCars() != null ? getCars().toString() : null));
		obj.put(LMApiResponseDomains.PARAM_KEY_BOOKINGS, (getBookings() != null ? getBookings().toString() : null));
		obj.put(LMApiResponseDomains.PARAM_KEY_RIDES, (getRides() != null ? getRides().toString() : null));
		obj.put(LMApiResponseDomains.PARAM_KEY_COMMUNITIES, (getCommunities() != null ? getCommunities().toString() : null));
		obj.put(LMApiResponseDomains.PARAM_KEY_BRAINS, (getBrains() != null ? getBrains().toString() : null));

		return obj;
	}

}

/*
 * Computes distances in meters between points through Location.distanceTo, building Location
 * objects from raw coordinates when needed, and converts meters to miles.
 */
package com.alvatra.lib.utils;

import android.location.Location;

public class LMLocationUtils {
	
	
	// Distance calculation conversion
	public static final double MILES_IN_ONE_METER = 0.000621371;

	
	/**
	 * Gives 0.0 when either point is null, which is the same result as two identical points.
	 */
	public static double getDistance(Location start, Location end) {
		double retValue = 0.0d;

		if ((start != null) && (end != null)) {
			retValue = start.distanceTo(end);
		}

		return retValue;
	}
	
	public static double getDistance(double startLat, double startLong, double endLat, double endLong) {
		Location start = new Location("start");
		start.setLatitude(startLat);
		start.setLongitude(startLong);
		
		Location end = new Location("end");
		end.setLatitude(endLat);
		end.setLongitude(endLong);
		
		return getDistance(start, end);
	}
	
	public static double getDistance(Location start, double endLat, double endLong) {
		double retValue = 0.0d;

		if (start != null) {
			Location end = new Location("end");
			end.setLatitude(endLat);
			end.setLongitude(endLong);
			
			retValue = getDistance(start, end);
		}

		return retValue;
	}
		
	/**
	 * Example: 1609.34 meters times 0.000621371 is about 1.0 mile.
	 */
	public static double getMilesFromMeters(double meters) {
		double retValue = 0.0d;
		
		retValue = (MILES_IN_ONE_METER * meters);
		
		return retValue;
	}


}

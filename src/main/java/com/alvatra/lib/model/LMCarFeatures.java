/*
 * Holds a car's descriptive features parsed from a JSON object: seat count, fuel type, make, body
 * category, transmission, colour and a list of extra features. The constructor reads each key only
 * when it is present, non-null and of the expected JSON type. It maps enum-valued strings by
 * comparing them with each constant's name, so unrecognised text leaves the UNKNOWN default. The
 * extra features are stored both as a list and as one joined string. toDict writes every field
 * back as text, using the same constant names the constructor reads.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LMCarFeatures extends LMObject
{
	/**
	 * JSON category text must equal a constant's name exactly, e.g. "SUV_2DR"; the trailing
	 * comments beside the constants are not used by any code here.
	 */
	public enum CarCategory
	{
		UNKNOWN
		, URBAN_ELECTRIC
		, SEDAN//Sedan
		, SPORT//Sport
		, COUPE//Coupe
		, SUV_2DR//SUV (2 DR)
		, SUV_4DR//SUV (4 DR)
		, SUV_CONVERTIBLE//SUV Convertible
		, VAN_PASSENGER//Van / Passenger
		, VAN_PASSENGER_MINI//Van / Passenger (Mini)
		, VAN_CARGO//Van / Cargo
		, VAN_CARGO_MINI//Van / Cargo (Mini)
		, CAB_PICKUP//Cab Pickup
		, CAB_PICKUP_EXTENDED//Extended Cab Pickup
		, CAB_PICKUP_CREW//Crew Cab Pickup
		, CONVERTIBLE//Convertible
		, WAGON//Wagon
		, HATCHBACK_2DR//Hatchback (2 DR)
		, HATCHBACK_4DR//Hatchback (4 DR)
	}
	
	/**
	 * Matched by exact constant name, so the JSON must carry "HYDRID" for the last value; UNKNOWN
	 * is only the fallback and is never parsed.
	 */
	public enum CarFuelType
	{
		UNKNOWN
		, PETROL//Gasoline
		, DIESEL//Diesel
		, ELECTRIC//Electric
		, HYDRID//Hydrid
	}
	
	/**
	 * Parsed like CarFuelType: an exact, case-sensitive name match, or UNKNOWN otherwise.
	 */
	public enum CarTransmissionType
	{
		UNKNOWN
		, MANUAL
		, AUTOMATIC
		, AUTOMATED_MANUAL
		, DIRECT_DRIVE
	}

	
	
	/**
	 * Seat count, null until an Integer seats value is read.
	 */
	protected Integer mSeats = null;
	/**
	 * Enum fields start at UNKNOWN rather than null, so a missing or unmatched key still gives a
	 * non-null value from the getters unless a setter is later passed null.
	 */
	protected CarFuelType mEngine = CarFuelType.UNKNOWN;
	protected String mMake = null;
	protected CarCategory mCategory = CarCategory.UNKNOWN;
	protected CarTransmissionType mTransmission = CarTransmissionType.UNKNOWN;
	protected String mColor = null;
	/**
	 * Set together by the constructor only when an others array is present; otherwise both stay
	 * null.
	 */
	protected List<String> mOthers = null;
	protected String mOthersConcatenated = null;
	
	////////////////////////////////////////////
	/// JSON params
	public static final String PARAM_KEY_SEATS = "seats";
	public static final String PARAM_KEY_ENGINE = "engine";
	public static final String PARAM_KEY_MAKE = "make";
	public static final String PARAM_KEY_CATEGORY = "category";
	public static final String PARAM_KEY_TRANSMISSION = "transmission";
	public static final String PARAM_KEY_COLOR = "color";
	public static final String PARAM_KEY_OTHERS = "others";
	public static final String PARAM_KEY_OTHERS_CONCATENATED = "others_concatenated";
	
	public LMCarFeatures(JSONObject jsonObj) throws JSONException
	{
		// Requires the parsed value to be an Integer, so a string such as "4" or a decimal such as
		// 4.5 is skipped and seats stays null.
		if (jsonObj.has(PARAM_KEY_SEATS) && !jsonObj.isNull(PARAM_KEY_SEATS) && (jsonObj.get(PARAM_KEY_SEATS) instanceof Integer))
    	{
			this.setSeats(jsonObj.getInt(PARAM_KEY_SEATS));
		}
		if (jsonObj.has(PARAM_KEY_ENGINE) && !jsonObj.isNull(PARAM_KEY_ENGINE) && (jsonObj.get(PARAM_KEY_ENGINE) instanceof String))
    	{
			String strEngine = jsonObj.getString(PARAM_KEY_ENGINE);
			// A string matching no constant, including "UNKNOWN" or a lower-case name like
			// "petrol", leaves mEngine at UNKNOWN.
			if (CarFuelType.PETROL.toString().equals(strEngine))
			{
				this.setEngine(CarFuelType.PETROL);
			}
			else if (CarFuelType.DIESEL.toString().equals(strEngine))
			{
				this.setEngine(CarFuelType.DIESEL);
			}
			else if (CarFuelType.ELECTRIC.toString().equals(strEngine))
			{
				this.setEngine(CarFuelType.ELECTRIC);
			}
			else if (CarFuelType.HYDRID.toString().equals(strEngine))
			{
				this.setEngine(CarFuelType.HYDRID);
			}
		}
		if (jsonObj.has(PARAM_KEY_MAKE) && !jsonObj.isNull(PARAM_KEY_MAKE) && (jsonObj.get(PARAM_KEY_MAKE) instanceof String))
    	{
			this.setMake(jsonObj.getString(PARAM_KEY_MAKE));
		}
		if (jsonObj.has(PARAM_KEY_CATEGORY) && !jsonObj.isNull(PARAM_KEY_CATEGORY) && (jsonObj.get(PARAM_KEY_CATEGORY) instanceof String))
    	{
			String strCategory = jsonObj.getString(PARAM_KEY_CATEGORY);
			
			// Every constant except UNKNOWN has its own branch here, so a constant added to
			// CarCategory also needs a branch or it can never be parsed.
			if (CarCategory.URBAN_ELECTRIC.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.URBAN_ELECTRIC);
			}
			else if (CarCategory.SEDAN.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.SEDAN);
			}
			else if (CarCategory.SPORT.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.SPORT);
			}
			else if (CarCategory.COUPE.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.COUPE);
			}
			else if (CarCategory.SUV_2DR.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.SUV_2DR);
			}
			else if (CarCategory.SUV_4DR.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.SUV_4DR);
			}
			else if (CarCategory.SUV_CONVERTIBLE.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.SUV_CONVERTIBLE);
			}
			else if (CarCategory.VAN_PASSENGER.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.VAN_PASSENGER);
			}
			else if (CarCategory.VAN_PASSENGER_MINI.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.VAN_PASSENGER_MINI);
			}
			else if (CarCategory.VAN_CARGO.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.VAN_CARGO);
			}
			else if (CarCategory.VAN_CARGO_MINI.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.VAN_CARGO_MINI);
			}
			else if (CarCategory.CAB_PICKUP.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.CAB_PICKUP);
			}
			else if (CarCategory.CAB_PICKUP_EXTENDED.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.CAB_PICKUP_EXTENDED);
			}
			else if (CarCategory.CAB_PICKUP_CREW.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.CAB_PICKUP_CREW);
			}
			else if (CarCategory.CONVERTIBLE.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.CONVERTIBLE);
			}
			else if (CarCategory.WAGON.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.WAGON);
			}
			else if (CarCategory.HATCHBACK_2DR.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.HATCHBACK_2DR);
			}
			else if (CarCategory.HATCHBACK_4DR.toString().equals(strCategory))
			{
				this.setCategory(CarCategory.HATCHBACK_4DR);
			}
		}
		if (jsonObj.has(PARAM_KEY_TRANSMISSION) && !jsonObj.isNull(PARAM_KEY_TRANSMISSION) && (jsonObj.get(PARAM_KEY_TRANSMISSION) instanceof String))
    	{
			String strTransmission = jsonObj.getString(PARAM_KEY_TRANSMISSION);
			// Same exact-name mapping as for engine and category; unmatched text keeps the UNKNOWN
			// default.
			if (CarTransmissionType.MANUAL.toString().equals(strTransmission))
			{
				this.setTransmission(CarTransmissionType.MANUAL);
			}
			else if (CarTransmissionType.AUTOMATIC.toString().equals(strTransmission))
			{
				this.setTransmission(CarTransmissionType.AUTOMATIC);
			}
			else if (CarTransmissionType.AUTOMATED_MANUAL.toString().equals(strTransmission))
			{
				this.setTransmission(CarTransmissionType.AUTOMATED_MANUAL);
			}
			else if (CarTransmissionType.DIRECT_DRIVE.toString().equals(strTransmission))
			{
				this.setTransmission(CarTransmissionType.DIRECT_DRIVE);
			}
		}
		if (jsonObj.has(PARAM_KEY_COLOR) && !jsonObj.isNull(PARAM_KEY_COLOR) && (jsonObj.get(PARAM_KEY_COLOR) instanceof String))
    	{
			this.setColor(jsonObj.getString(PARAM_KEY_COLOR));
		}
		// Non-string entries are dropped, e.g. ["GPS", 3, "AC"] gives the list [GPS, AC] and the
		// joined text "GPS  AC" with two spaces between items. An empty array gives an empty list.
		if (jsonObj.has(PARAM_KEY_OTHERS) && !jsonObj.isNull(PARAM_KEY_OTHERS) && (jsonObj.get(PARAM_KEY_OTHERS) instanceof JSONArray))
    	{
			ArrayList<String> otherFeatures = new ArrayList<String>();
			JSONArray jsonArray = jsonObj.getJSONArray(PARAM_KEY_OTHERS);
			if (jsonArray != null)
			{
				int len = jsonArray.length();
				if (len > 0)
				{
					for (int i = 0; i < len; i++)
					{
						if (jsonArray.get(i) instanceof String) 
						{
							otherFeatures.add(jsonArray.getString(i));
						}
					}
				}
			}
			this.setOthers(otherFeatures);
			this.setOthersConcatenated(TextUtils.join("  ", otherFeatures));
		}
	}
	
	///all variable accessors for protected variables
	
	public Integer getSeats()
	{
		return mSeats;
	}

	public void setSeats(Integer seats)
	{
		mSeats = seats;
	}
	
	public CarFuelType getEngine()
	{
		return mEngine;
	}
	
	public void setEngine(CarFuelType engine)
	{
		mEngine = engine;
	}
	
	public String getMake()
	{
		return mMake;
	}
	
	public void setMake(String make)
	{
		mMake = make;
	}
	
	public CarCategory getCategory()
	{
		return mCategory;
	}
	
	public void setCategory(CarCategory category)
	{
		mCategory = category;
	}

	public CarTransmissionType getTransmission()
	{
		return mTransmission;
	}

	public void setTransmission(CarTransmissionType transmission)
	{
		mTransmission = transmission;
	}

	public String getColor()
	{
		return mColor;
	}

	public void setColor(String color)
	{
		mColor = color;
	}
	
	public List<String> getOthers()
	{
		return mOthers;
	}
	
	public void setOthers(List<String> others)
	{
		mOthers = others;
	}
	
	public String getOthersConcatenated()
	{
		return mOthersConcatenated;
	}
	
	public void setOthersConcatenated(String others)
	{
		mOthersConcatenated = others;
	}
	
	/**
	 * Enum fields are written by constant name, matching the text the constructor parses. others
	 * is written with the list's toString, e.g. [GPS, AC] for an ArrayList, while
	 * others_concatenated keeps the two-space joined form.
	 */
	@Override
	public HashMap<String, String> toDict()
	{
		HashMap<String, String> toReturn = super.toDict();
		
		toReturn.put(PARAM_KEY_SEATS, (this.getSeats() != null) ? (this.getSeats().toString()) : null);
		toReturn.put(PARAM_KEY_ENGINE, (this.getEngine() != null) ? (this.getEngine().toString()) : null);
		toReturn.put(PARAM_KEY_MAKE, this.getMake());
		toReturn.put(PARAM_KEY_CATEGORY, (this.getCategory() != null) ? (this.getCategory().toString()) : null);
		toReturn.put(PARAM_KEY_TRANSMISSION, (this.getTransmission() != null) ? (this.getTransmission().toString()) : null);
		toReturn.put(PARAM_KEY_COLOR, this.getColor());
		toReturn.put(PARAM_KEY_OTHERS, (this.getOthers() != null) ? (this.getOthers().toString()) : null);
		toReturn.put(PARAM_KEY_OTHERS_CONCATENATED, this.getOthersConcatenated());

		return toReturn;
	}
	
}

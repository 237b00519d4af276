/*
 * Static helpers that format Calendars as display or SQL-style strings, parse such strings back,
 * and classify a date relative to now. Formatters return "" and predicates return false for null
 * input. Parsers return null for empty text and throw ParseException on text that doesn't match.
 * The tomorrow and next-week checks shift a copy back and reuse the today and this-week checks,
 * using the default locale and time zone.
 */
package com.alvatra.lib.utils;

import android.text.TextUtils;
import android.text.format.DateUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class LMDateUtils {

	/**
	 * Only a time of day is parsed, so the date fields default to the epoch day. Example:
	 * "13:05:00.000" gives 13:05 on 1970-01-01 in the default zone.
	 */
	public static Calendar getDateFromTimeString(String timeStr) throws ParseException {
		Calendar retValue = null;
		
		if (!TextUtils.isEmpty(timeStr)) {
			SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss.SSS");
	        Date d = sdf.parse(timeStr);
	        Calendar cal = Calendar.getInstance();
	        cal.setTime(d);
	        
	        retValue = cal;
		}
		
		return retValue;
	}
	
    public static String getPrettyDate(Calendar cal){
        String retValue = "";

        if(cal != null){
            // Gives the abbreviated weekday, the abbreviated month and the day without a leading
            // zero, in the default locale.
            SimpleDateFormat dateFormatter = new SimpleDateFormat("EEE, MMM d");
        	retValue = dateFormatter.format(cal.getTime());
        }
        
        return retValue;
    }    
    
    public static String getPrettyDateWithoutDayofWeek(Calendar cal){
        String retValue = "";

        if(cal != null){
            SimpleDateFormat dateFormatter = new SimpleDateFormat("MMM d");
        	retValue = dateFormatter.format(cal.getTime());
        }
        
        return retValue;
    } 
    
    public static String getPrettyTime(Calendar cal){
        String retValue = "";

        if(cal != null){
        	// 12-hour clock with an AM/PM marker, so 13:05 prints as 1:05 PM.
        	SimpleDateFormat sdf = new SimpleDateFormat("h:mm aa");
            retValue = sdf.format(cal.getTime());
        }
        
        return retValue;
    }
    
    public static String getPrettyDateAndTime(Calendar cal){
        String retValue = "";

        if(cal != null){
        	retValue = String.format("%s, %s", getPrettyDate(cal), getPrettyTime(cal));
        }
        
        return retValue;
    }
    
    public static Boolean isToday(Calendar cal){
        Boolean retValue = false;

        if(cal != null){
        	retValue = DateUtils.isToday(cal.getTimeInMillis());
        }
        
        return retValue;
    } 
    
    
    /**
     * Moves a copy back one day, so the caller's Calendar is left unchanged. If that copy falls
     * today, the input is tomorrow.
     */
    public static Boolean isTomorrow(Calendar cal){
        Boolean retValue = false;

        if(cal != null){
        	Calendar temp = Calendar.getInstance();
        	temp.setTime(cal.getTime());
        	temp.add(Calendar.DATE, -1);
        	
        	retValue = isToday(temp);
        }
        
        return retValue;
    } 
    
    
    /**
     * Matches the calendar year and WEEK_OF_YEAR against now. Week boundaries follow the default
     * locale's first day of the week.
     */
    public static Boolean isThisWeek(Calendar cal){
        Boolean retValue = false;

        if(cal != null){
        	Calendar thisCal = Calendar.getInstance();
            if(thisCal.get(Calendar.YEAR) == cal.get(Calendar.YEAR) && thisCal.get(Calendar.WEEK_OF_YEAR) == cal.get(Calendar.WEEK_OF_YEAR)){
            	retValue = true;
            }
        	        	
        }
        
        return retValue;
    } 
    
    
    public static Boolean isNextWeek(Calendar cal){
        Boolean retValue = false;

        if(cal != null){
        	Calendar temp = Calendar.getInstance();
        	temp.setTime(cal.getTime());
        	temp.add(Calendar.WEEK_OF_YEAR, -1);
        	
        	retValue = isThisWeek(temp);
        }
        
        return retValue;
    } 
    
    
    /**
     * Hours 12 through 23 count as afternoon.
     */
    public static Boolean isAfternoon(Calendar cal){
        Boolean retValue = false;

        if(cal != null){
        	if(cal.get(Calendar.HOUR_OF_DAY) >= 12){
        		retValue = true;
        	}        	       	
        }
        
        return retValue;
    } 
    
    /**
     * Compares only time-of-day fields, in order hour, minute, second and millisecond, against now
     * plus the given seconds, and ignores the date. Example: at 10:00:00 with 300 seconds the
     * threshold is 10:05:00, so 10:06 gives true and 10:04 gives false. A shift past midnight
     * wraps the threshold into the early hours.
     */
    public static Boolean isNowEarlierBySeconds(Calendar cal, int seconds){
        Boolean retValue = false;

        if(cal != null){        	
        	Calendar nowCal = Calendar.getInstance();
        	
        	if (seconds != 0) {
        		nowCal.add(Calendar.SECOND, seconds);
        	}
        	
        	if(cal.get(Calendar.HOUR_OF_DAY) > nowCal.get(Calendar.HOUR_OF_DAY)){
        		retValue = true;
        	}else{
        		if(cal.get(Calendar.HOUR_OF_DAY) == nowCal.get(Calendar.HOUR_OF_DAY)){
        			if(cal.get(Calendar.MINUTE) > nowCal.get(Calendar.MINUTE)){
        				retValue = true;
        			}else{
        				if(cal.get(Calendar.MINUTE) == nowCal.get(Calendar.MINUTE)){
        					if(cal.get(Calendar.SECOND) > nowCal.get(Calendar.SECOND)){
                				retValue = true;
                			}else{
                				if(cal.get(Calendar.SECOND) == nowCal.get(Calendar.SECOND)){
                					if(cal.get(Calendar.MILLISECOND) > nowCal.get(Calendar.MILLISECOND)){
                        				retValue = true;
                        			}
                				}
                			}
        				}
        			}
        		}
        	}	
        }
        
        return retValue;
    } 
    
    public static Boolean isNowEarlier(Calendar cal){
        return isNowEarlierBySeconds(cal, 0);
    } 
    
    public static Boolean isNowEarlierByMinutes(Calendar cal, int minutes){
        return isNowEarlierBySeconds(cal, (minutes * 60));
    } 
    
    /**
     * Returns a shifted copy of start by amount units of the given Calendar field, for example
     * Calendar.DATE with 3. A null start gives null.
     */
    public static Calendar getLaterDate(Calendar start, int unit, int amount){
    	Calendar retValue = null;

        if(start != null){
        	Calendar temp = Calendar.getInstance();
        	temp.setTime(start.getTime());
        	temp.add(unit, amount);
        	
        	retValue = temp;
        }
        
        return retValue;
    } 
    
    /**
     * 24-hour "yyyy-MM-dd HH:mm:ss" in the default zone. It pairs with getDateFromSQLDateTime, and
     * a round trip loses the milliseconds.
     */
    public static String getSQLDateTimeFromDate(Calendar date){
        String retValue = "";

        if(date != null){
        	SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	retValue = dateFormatter.format(date.getTime());
        }
        
        return retValue;
    } 
    
    public static Calendar getDateFromSQLDateTime(String sqlDateTime) throws ParseException{
        Calendar retValue = null;

        if(!TextUtils.isEmpty(sqlDateTime)){
        	SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        	retValue = Calendar.getInstance();
        	retValue.setTime(dateFormatter.parse(sqlDateTime));
        }
        
        return retValue;
    } 
    
    /**
     * Compares year, month and day-of-month, each read in its own Calendar's time zone.
     */
    public static Boolean areSameDay(Calendar cal1, Calendar cal2){
        Boolean retValue = false;

        if((cal1 != null) && (cal2 != null)){
        	if((cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR)) 
        			&& (cal1.get(Calendar.MONTH) == cal2.get(Calendar.MONTH)) 
        			&& (cal1.get(Calendar.DATE) == cal2.get(Calendar.DATE))){
        		retValue = true;
        	}
        }
        
        return retValue;
    } 
    
    
}

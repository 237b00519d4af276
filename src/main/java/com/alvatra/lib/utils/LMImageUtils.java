/*
 * Builds image URLs for a resizing service by formatting the root, the target size, the resize
 * mode and the image path into one string.
 */
package com.alvatra.lib.utils;

import java.util.Locale;

public class LMImageUtils {
	
	public enum ThumbikResizingType {
	    FIT,
	    FILL,
	    STRETCH
	}
	
	/**
	 * Example: root R, 100x50, FILL and path "/a.jpg" give "R/w_100,h_50,t_fill/a.jpg". The path
	 * is appended directly, so it carries its own leading slash.
	 */
	public static final String THUMBIK_URL_FORMAT = "%s/w_%d,h_%d,t_%s%s";
	
	public static String getThumbikUrlPath(String thumbikRootUrl, String imageUrlRelativePath, int width, int height, ThumbikResizingType resizingType) {
		String retValue = null;
		
		retValue = String.format(THUMBIK_URL_FORMAT, thumbikRootUrl, width, height, resizingType.toString().toLowerCase(Locale.US), imageUrlRelativePath);
		
		return retValue;
	}
	
	public static String getThumbikUrlPath(String thumbikRootUrl, String imageUrlRelativePath, int width, int height) {
		return getThumbikUrlPath(thumbikRootUrl, imageUrlRelativePath, width, height, ThumbikResizingType.FIT);
	}
	
}

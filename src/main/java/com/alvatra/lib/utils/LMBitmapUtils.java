/*
 * Opens a connection to the given URL and decodes the response stream into a Bitmap. It closes the
 * stream even when decoding throws, and it gives null when the data doesn't decode.
 */
package com.alvatra.lib.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class LMBitmapUtils {

	public static Bitmap getImageFromRemoteUrlPath(String imageUrlPath) throws IOException {
		Bitmap bmpImage = null;
		
		URL url = new URL(imageUrlPath);
		
        URLConnection conn = url.openConnection();
        conn.connect();
        InputStream in = conn.getInputStream();
        try {
            bmpImage = BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
        
        return bmpImage;
	}

	
}

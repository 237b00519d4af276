/*
 * One long test runs the utility classes on fixed inputs: distances, image-service URLs, loading a
 * picture over HTTP, looking up bonded Bluetooth devices, SQL date strings and tel and sms URIs.
 * The second test pins the date rules of LMDateUtils: strict parsing, empty and null input,
 * dropping milliseconds, and comparisons that look only at the time of day or the day. The
 * Bluetooth steps change the state of Robolectric's shadow adapter one after another, so their
 * order matters. Bluetooth support is switched off last, after the adapter checks that need it.
 */
package com.alvatra.lib.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.graphics.Bitmap;
import android.location.Location;

import java.text.ParseException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;

import com.alvatra.commute.AppTest;
import com.alvatra.lib.utils.LMImageUtils.ThumbikResizingType;

/** Job 21: the utilities, and the time rules of LMDateUtils. */
public class UtilsTest extends AppTest {

    /**
     * The helper gives a shadow device with the given address and name; a null name is passed
     * through, as a bonded device may have.
     */
    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice device = ShadowBluetoothDevice.newInstance(address);
        shadowOf(device).setName(name);
        return device;
    }

    @Test
    public void utilitiesGiveDistancesUrlsImagesDevicesDatesAndUris() throws Exception {
        // One degree of latitude is about 111.2 km, or 69.1 miles.
        double meters = LMLocationUtils.getDistance(48.0, 11.0, 49.0, 11.0);
        // The tolerance is 500 m; 111200 m divided by 1609.344 m per mile is about 69.1 miles.
        assertEquals(111200, meters, 500);
        assertEquals(69.1, LMLocationUtils.getMilesFromMeters(meters), 0.5);
        // A null location gives a distance of 0 rather than an error.
        assertEquals(0.0, LMLocationUtils.getDistance((Location) null, 49.0, 11.0), 0);

        // The parts are joined as base, then "/w_<width>,h_<height>,t_<type>", then the image
        // path.
        assertEquals("http://img/w_200,h_100,t_fill/cars/21.png",
                LMImageUtils.getThumbikUrlPath("http://img", "/cars/21.png", 200, 100, ThumbikResizingType.FILL));
        // Without a resizing type, fit is used.
        assertEquals("http://img/w_64,h_64,t_fit/a.png", LMImageUtils.getThumbikUrlPath("http://img", "/a.png", 64, 64));
        Locale locale = Locale.getDefault();
        Locale.setDefault(new Locale("tr", "TR"));
        try {
            assertEquals("http://img/w_64,h_64,t_fit/a.png", LMImageUtils.getThumbikUrlPath("http://img", "/a.png", 64, 64));
        } finally {
            // The default locale is restored so that later tests keep their own.
            Locale.setDefault(locale);
        }

        // The final 32 in the file name sets the size of the square picture, so its width is 32.
        Bitmap picture = LMBitmapUtils.getImageFromRemoteUrlPath("http://localhost:8089/pics/42_32.png");
        assertEquals(32, picture.getWidth());

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        BluetoothDevice brain = device("00:11:22:33:44:55", "LM-Brain-31");
        // A bonded device may show no name.
        shadowOf(adapter).setBondedDevices(new HashSet<BluetoothDevice>(Arrays.asList(device("00:11:22:33:44:66", "Headset"), device("00:11:22:33:44:77", null), brain)));
        shadowOf(adapter).setEnabled(true);
        assertTrue(LMBluetoothUtils.isBluetoothEnabled());
        assertSame(brain, LMBluetoothUtils.getBluetoothDeviceByName("LM-Brain-31"));
        // Name matching is case-sensitive.
        assertNull(LMBluetoothUtils.getBluetoothDeviceByName("lm-brain-31"));
        shadowOf(adapter).setEnabled(false);
        // With the adapter disabled, no device is found even though it is still bonded.
        assertNull(LMBluetoothUtils.getBluetoothDeviceByName("LM-Brain-31"));
        // A phone without Bluetooth has no adapter at all.
        ShadowBluetoothAdapter.setIsBluetoothSupported(false);
        // Both methods must cope with a missing adapter, answering false and null.
        assertFalse(LMBluetoothUtils.isBluetoothEnabled());
        assertNull(LMBluetoothUtils.getBluetoothDeviceByName("LM-Brain-31"));

        Calendar date = LMDateUtils.getDateFromSQLDateTime("2015-03-02 09:30:00");
        assertEquals("2015-03-02 09:30:00", LMDateUtils.getSQLDateTimeFromDate(date));
        // The 2nd of March 2015 was a Monday; the pretty form gives the day, the month and a
        // 12-hour time.
        assertEquals("Mon, Mar 2, 9:30 AM", LMDateUtils.getPrettyDateAndTime(date));

        assertEquals("tel:+49 89 1000000", LMUriUtils.formatTel("+49 89 1000000").toString());
        assertEquals("sms:+49 89 1000043", LMUriUtils.formatSms("+49 89 1000043").toString());
        // An empty number gives null rather than a bare "tel:" URI.
        assertNull(LMUriUtils.formatTel(""));
    }

    @Test
    public void dateRules() throws Exception {
        // The time format needs milliseconds, as in "07:30:00.000".
        Calendar begin = LMDateUtils.getDateFromTimeString("07:30:00.000");
        assertEquals(7, begin.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, begin.get(Calendar.MINUTE));
        // Neither format lets a part go missing.
        assertThrows(ParseException.class, () -> LMDateUtils.getDateFromTimeString("07:30:00"));
        assertThrows(ParseException.class, () -> LMDateUtils.getDateFromSQLDateTime("2015-03-02 09:30"));
        // An empty string gives null rather than a ParseException.
        assertNull(LMDateUtils.getDateFromSQLDateTime(""));
        Calendar withMillis = LMDateUtils.getDateFromSQLDateTime("2015-03-02 09:30:00");
        // The 900 ms are dropped, not rounded, so the string stays at 09:30:00 and not 09:30:01.
        withMillis.set(Calendar.MILLISECOND, 900);
        assertEquals("2015-03-02 09:30:00", LMDateUtils.getSQLDateTimeFromDate(withMillis));
        // A null date gives an empty string.
        assertEquals("", LMDateUtils.getSQLDateTimeFromDate(null));

        // Only the time of day counts, not the date.
        Calendar lateYesterday = LMDateUtils.getLaterDate(Calendar.getInstance(), Calendar.DATE, -1);
        // This sets 23:59:59.999, the latest time of day, so now is earlier than it, whatever the
        // date.
        lateYesterday.set(Calendar.HOUR_OF_DAY, 23);
        lateYesterday.set(Calendar.MINUTE, 59);
        lateYesterday.set(Calendar.SECOND, 59);
        lateYesterday.set(Calendar.MILLISECOND, 999);
        assertTrue(LMDateUtils.isNowEarlier(lateYesterday));
        // 23:59:59.999 yesterday plus 86400001 ms is 00:00:00.000 tomorrow, the earliest time of
        // day, which now is never earlier than.
        Calendar midnightTomorrow = LMDateUtils.getLaterDate(lateYesterday, Calendar.MILLISECOND, 86400001);
        assertFalse(LMDateUtils.isNowEarlier(midnightTomorrow));

        Calendar now = Calendar.getInstance();
        // A date seven days ahead counts as next week.
        assertTrue(LMDateUtils.isNextWeek(LMDateUtils.getLaterDate(now, Calendar.DATE, 7)));
        assertTrue(LMDateUtils.areSameDay(now, LMDateUtils.getLaterDate(now, Calendar.SECOND, 0)));
        Calendar noon = LMDateUtils.getDateFromTimeString("12:00:00.000");
        // Noon counts as afternoon but 11:59:59.999 does not, so the afternoon begins exactly at
        // 12:00:00.000.
        assertTrue(LMDateUtils.isAfternoon(noon));
        assertFalse(LMDateUtils.isAfternoon(LMDateUtils.getLaterDate(noon, Calendar.MILLISECOND, -1)));
    }
}

// Replacement for the app's API server, for local runs and tests: the in-memory data, seeded from
// stubs/data.json, with the look-ups, date and distance helpers that the endpoints share.
package apiserver;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class Data
{
	static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
	private static final Pattern RELATIVE = Pattern.compile("now([+-]\\d+)([mhd])");

	final JSONObject mRoot;

	Data(String path) throws Exception
	{
		mRoot = new JSONObject(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
		resolveRelativeDates(mRoot, System.currentTimeMillis());
	}

	/** Replaces each string "now+Nm", "now-Nh", "now+Nd" in the tree by that date in DATE_TIME. */
	private static void resolveRelativeDates(Object node, long now) throws JSONException
	{
		if (node instanceof JSONObject)
		{
			JSONObject obj = (JSONObject) node;
			for (Iterator<String> it = obj.keys(); it.hasNext();)
			{
				String key = it.next();
				Object value = obj.get(key);
				Matcher m = RELATIVE.matcher(value.toString());
				if (value instanceof String && m.matches())
				{
					long unit = m.group(2).equals("m") ? 60000L : m.group(2).equals("h") ? 3600000L : 86400000L;
					obj.put(key, format(now + Long.parseLong(m.group(1)) * unit));
				}
				else
				{
					resolveRelativeDates(value, now);
				}
			}
		}
		else if (node instanceof JSONArray)
		{
			for (int i = 0; i < ((JSONArray) node).length(); i++)
			{
				resolveRelativeDates(((JSONArray) node).get(i), now);
			}
		}
	}

	JSONArray list(String name) throws JSONException
	{
		if (!mRoot.has(name))
		{
			mRoot.put(name, new JSONArray());
		}
		return mRoot.getJSONArray(name);
	}

	/** The record of the list with that id, or null. */
	JSONObject byId(String name, long id) throws JSONException
	{
		return find(name, "id", id);
	}

	/** The first record of the list whose key holds that number, or null. */
	JSONObject find(String name, String key, long value) throws JSONException
	{
		JSONArray arr = list(name);
		for (int i = 0; i < arr.length(); i++)
		{
			JSONObject obj = arr.getJSONObject(i);
			if (obj.has(key) && obj.getLong(key) == value)
			{
				return obj;
			}
		}
		return null;
	}

	long nextId(String name) throws JSONException
	{
		long max = 0;
		JSONArray arr = list(name);
		for (int i = 0; i < arr.length(); i++)
		{
			max = Math.max(max, arr.getJSONObject(i).getLong("id"));
		}
		return max + 1;
	}

	/** A copy of the keys of src that are present. */
	static JSONObject pick(JSONObject src, String... keys) throws JSONException
	{
		JSONObject out = new JSONObject();
		for (String key : keys)
		{
			if (src.has(key))
			{
				out.put(key, src.get(key));
			}
		}
		return out;
	}

	/** The user as the v1 calls give it, with the community. */
	JSONObject legacyUser(long userId) throws JSONException
	{
		JSONObject user = byId("users", userId);
		JSONObject out = pick(user, "id", "firstName", "lastName", "email", "phone", "pic64Url", "pic32Url");
		out.put("community", pick(byId("communities", user.getLong("community_id")), "id", "name", "alias", "center"));
		return out;
	}

	static String format(long millis)
	{
		return new SimpleDateFormat(DATE_TIME).format(millis);
	}

	/** Milliseconds of a DATE_TIME string, or null when it is missing or does not parse. */
	static Long parse(String value)
	{
		if (value == null)
		{
			return null;
		}
		SimpleDateFormat sdf = new SimpleDateFormat(DATE_TIME);
		sdf.setLenient(false);
		try
		{
			return sdf.parse(value).getTime();
		}
		catch (ParseException e)
		{
			return null;
		}
	}

	static long parse(JSONObject obj, String key) throws JSONException
	{
		return parse(obj.getString(key));
	}

	/** Great-circle distance in metres. */
	static double distance(double lat1, double lon1, double lat2, double lon2)
	{
		double dLat = Math.toRadians(lat2 - lat1);
		double dLon = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}

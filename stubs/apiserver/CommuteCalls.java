// Replacement for the app's API server, for local runs and tests: the v1 calls of a community
// (api/1/$community/...): sync, driver position, check-ins and ride ratings.
package apiserver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class CommuteCalls
{
	private static final Pattern DRIVER_POSITION = Pattern.compile("commute/driver/(\\d+)/position");
	private static final Pattern RIDE_CALL = Pattern.compile("ride/(\\d+)/(check-ins|check-in|getRate|rate)");

	private final Data mData;

	CommuteCalls(Data data)
	{
		mData = data;
	}

	/** The reply to the call of that url (after the community), or null when there is none. */
	JSONObject handle(ApiServer.Call call, String url) throws JSONException
	{
		long userId = call.mUser.getLong("id");
		if (url.equals("update"))
		{
			JSONObject commute = commuteOf(userId);
			JSONObject sync = new JSONObject().put("user", mData.legacyUser(userId));
			sync.put("commute", commute != null ? commuteJson(commute) : new JSONObject());
			return new JSONObject().put("sync", sync);
		}
		Matcher m = DRIVER_POSITION.matcher(url);
		if (m.matches())
		{
			return driverPosition(call, Long.parseLong(m.group(1)));
		}
		m = RIDE_CALL.matcher(url);
		if (!m.matches())
		{
			return null;
		}
		JSONObject ride = mData.byId("rides", Long.parseLong(m.group(1)));
		if (ride != null && !inCommunity(call, mData.byId("hotspots", ride.getLong("hotspot_id"))))
		{
			ride = null;
		}
		switch (m.group(2))
		{
			case "check-ins":
				return ride == null ? new JSONObject().put("ride_does_not_exist", true) : checkIns(ride);
			case "check-in":
				return checkIn(ride, call.mJson.optLong("user_id"));
			case "getRate":
				return rating(ride, userId);
			default:
				return rate(ride, userId, call.mJson);
		}
	}

	private boolean inCommunity(ApiServer.Call call, JSONObject record) throws JSONException
	{
		return record != null && record.getLong("community_id") == call.mUser.getLong("community_id");
	}

	/** The commute that has the user as its driver or as a member, or null. */
	private JSONObject commuteOf(long userId) throws JSONException
	{
		JSONArray commutes = mData.list("commutes");
		for (int i = 0; i < commutes.length(); i++)
		{
			if (isMember(commutes.getJSONObject(i), userId))
			{
				return commutes.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean isMember(JSONObject commute, long userId) throws JSONException
	{
		JSONArray members = commute.getJSONArray("members");
		boolean member = commute.getJSONObject("driver").getLong("user_id") == userId;
		for (int i = 0; i < members.length() && !member; i++)
		{
			member = members.getJSONObject(i).getLong("user_id") == userId;
		}
		return member;
	}

	private JSONObject commuteJson(JSONObject commute) throws JSONException
	{
		JSONObject out = Data.pick(commute, "id", "morningBegin", "eveningBegin");
		out.put("hotspot", Data.pick(mData.byId("hotspots", commute.getLong("hotspot_id")), "id", "name", "address", "lat", "lon"));
		JSONObject driver = memberJson(commute.getJSONObject("driver"));
		out.put("driver", driver);
		JSONArray members = new JSONArray().put(driver);
		for (int i = 0; i < commute.getJSONArray("members").length(); i++)
		{
			members.put(memberJson(commute.getJSONArray("members").getJSONObject(i)));
		}
		return out.put("members", members);
	}

	private JSONObject memberJson(JSONObject member) throws JSONException
	{
		return Data.pick(member, "id", "home").put("user", mData.legacyUser(member.getLong("user_id")));
	}

	/** The ongoing ride of the commute whose driver is that commute member, with its last position. */
	private JSONObject driverPosition(ApiServer.Call call, long driverMemberId) throws JSONException
	{
		JSONArray commutes = mData.list("commutes");
		JSONArray rides = mData.list("rides");
		JSONObject out = new JSONObject();
		for (int i = 0; i < commutes.length(); i++)
		{
			JSONObject commute = commutes.getJSONObject(i);
			JSONObject driver = commute.getJSONObject("driver");
			if (driver.getLong("id") != driverMemberId || !inCommunity(call, commute))
			{
				continue;
			}
			for (int j = 0; j < rides.length(); j++)
			{
				JSONObject ride = rides.getJSONObject(j);
				if (ride.optLong("commute_id") == commute.getLong("id") && ride.getLong("user_id") == driver.getLong("user_id")
						&& !ride.has("local_ride_end"))
				{
					out.put("ride", new JSONObject().put("id", ride.getLong("id")));
					JSONObject position = BookingCalls.lastPosition(ride);
					if (position != null)
					{
						out.put("position", position);
					}
				}
			}
		}
		return out;
	}

	private static JSONObject checkIns(JSONObject ride) throws JSONException
	{
		JSONArray ids = ride.optJSONArray("check_ins");
		JSONArray out = new JSONArray();
		for (int i = 0; ids != null && i < ids.length(); i++)
		{
			out.put(new JSONObject().put("user_id", ids.getLong(i)));
		}
		return new JSONObject().put("check_ins", out);
	}

	private JSONObject checkIn(JSONObject ride, long userId) throws JSONException
	{
		JSONObject out = new JSONObject().put("check_in", false);
		if (ride == null)
		{
			return out.put("ride_does_not_exist", true);
		}
		JSONObject commute = ride.has("commute_id") ? mData.byId("commutes", ride.getLong("commute_id")) : null;
		if (commute == null || !isMember(commute, userId))
		{
			return out.put("invalid_user", true);
		}
		if (!ride.has("check_ins"))
		{
			ride.put("check_ins", new JSONArray());
		}
		JSONArray ids = ride.getJSONArray("check_ins");
		for (int i = 0; i < ids.length(); i++)
		{
			if (ids.getLong(i) == userId)
			{
				return out.put("user_already_checked_in", true);
			}
		}
		ids.put(userId);
		return new JSONObject().put("check_in", true);
	}

	private static JSONObject rating(JSONObject ride, long userId) throws JSONException
	{
		if (ride == null)
		{
			return new JSONObject().put("ride_does_not_exist", true);
		}
		JSONObject rating = ride.has("ratings") ? ride.getJSONObject("ratings").optJSONObject(String.valueOf(userId)) : null;
		return rating != null ? new JSONObject().put("rating", rating.getInt("rating")) : new JSONObject().put("no_rating", true);
	}

	private static JSONObject rate(JSONObject ride, long userId, JSONObject json) throws JSONException
	{
		JSONObject out = new JSONObject().put("rated", false);
		if (ride == null)
		{
			return out.put("ride_does_not_exist", true);
		}
		Object rating = json.opt("rating");
		if (!(rating instanceof Integer) || (Integer) rating < -1 || (Integer) rating > 2)
		{
			return out.put("invalid_rating", true);
		}
		if (!ride.has("ratings"))
		{
			ride.put("ratings", new JSONObject());
		}
		ride.getJSONObject("ratings").put(String.valueOf(userId), new JSONObject().put("rating", rating).put("comments", json.opt("comments")));
		return new JSONObject().put("rated", true);
	}
}

// Replacement for the app's API server, for local runs and tests: the v2 calls of a community
// (api/2/$community/...): hotspots, car search, bookings, rides, history, positions and inquiries.
package apiserver;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class BookingCalls
{
	private static final Pattern ID_CALL = Pattern.compile("(booking|ride|hotspot)/(\\d+)/([a-z-]+)");
	private static final List<String> PAST = Arrays.asList("CANCELLED", "MISSED", "COMPLETED");

	private final Data mData;

	BookingCalls(Data data)
	{
		mData = data;
	}

	static JSONObject error(int code, String codeDesc, String message) throws JSONException
	{
		JSONObject error = new JSONObject().put("code", code).put("code_desc", codeDesc).put("localized_message", message);
		return new JSONObject().put("errors", new JSONArray().put(error));
	}

	private static JSONObject data(JSONObject data) throws JSONException
	{
		return new JSONObject().put("data", data);
	}

	/** The reply to the call of that url (after the community), or null when there is none. */
	JSONObject handle(ApiServer.Call call, String url) throws JSONException
	{
		long userId = call.mUser.getLong("id");
		switch (url)
		{
			case "hotspots":
				return hotspots(call);
			case "book/soft/filter":
			case "tap-go/soft/filter":
			case "book/hard/filter":
			case "tap-go/hard/filter":
				return filter(call, url.startsWith("tap-go"), url.contains("soft"));
			case "book/soft":
			case "book/hard":
				return book(call, url.endsWith("soft"));
			case "bookings/upcoming":
			case "bookings/history":
			case "bookings-and-rides/history":
				return lists(call, url);
			default:
				break;
		}
		Matcher m = ID_CALL.matcher(url);
		if (!m.matches())
		{
			return null;
		}
		long id = Long.parseLong(m.group(2));
		String action = m.group(1) + " " + m.group(3);
		if (action.equals("hotspot inquiry"))
		{
			return inquiry(call, id);
		}
		if (m.group(1).equals("booking"))
		{
			JSONObject booking = mData.byId("bookings", id);
			if (booking == null || booking.getLong("user_id") != userId)
			{
				return error(404, "NOT_FOUND", "No such booking");
			}
			switch (m.group(3))
			{
				case "update-times":
					return updateTimes(call, booking);
				case "cancel":
					return cancel(booking);
				case "last-known-position":
					return position(mData.find("rides", "booking_id", id));
				default:
					return null;
			}
		}
		JSONObject ride = mData.byId("rides", id);
		JSONObject commute = ride != null && ride.has("commute_id") ? mData.byId("commutes", ride.getLong("commute_id")) : null;
		if (ride == null || (ride.getLong("user_id") != userId && !(commute != null && memberOf(commute, userId))))
		{
			return error(404, "NOT_FOUND", "No such ride");
		}
		switch (action)
		{
			case "ride last-known-position":
				return position(ride);
			case "ride can-end":
				return data(new JSONObject().put("response", !ride.has("local_ride_end") && insideHotspot(ride)));
			case "ride end":
				return endRide(ride);
			case "ride extend":
				return extendRide(call, ride);
			default:
				return null;
		}
	}

	private static boolean memberOf(JSONObject commute, long userId) throws JSONException
	{
		boolean member = commute.getJSONObject("driver").getLong("user_id") == userId;
		for (int i = 0; i < commute.getJSONArray("members").length(); i++)
		{
			member |= commute.getJSONArray("members").getJSONObject(i).getLong("user_id") == userId;
		}
		return member;
	}

	private JSONObject hotspotOf(ApiServer.Call call, String id) throws JSONException
	{
		JSONObject hotspot = id != null && id.matches("\\d+") ? mData.byId("hotspots", Long.parseLong(id)) : null;
		return hotspot != null && hotspot.getLong("community_id") == call.mUser.getLong("community_id") ? hotspot : null;
	}

	private static JSONObject hotspotJson(JSONObject hotspot) throws JSONException
	{
		return Data.pick(hotspot, "id", "name", "address", "lat", "lon", "timezone_offset", "timezone_id", "booking_type",
				"support_email", "support_phone", "early_start_duration_minutes");
	}

	private JSONObject hotspots(ApiServer.Call call) throws JSONException
	{
		List<JSONObject> hotspots = new ArrayList<JSONObject>();
		JSONObject domain = new JSONObject();
		for (int i = 0; i < mData.list("hotspots").length(); i++)
		{
			JSONObject hotspot = mData.list("hotspots").getJSONObject(i);
			if (hotspot.getLong("community_id") == call.mUser.getLong("community_id"))
			{
				hotspots.add(hotspot);
				domain.put(hotspot.getString("id"), hotspotJson(hotspot));
			}
		}
		hotspots.sort(Comparator.comparingInt(h -> h.optInt("default_order")));
		JSONArray order = new JSONArray();
		for (JSONObject hotspot : hotspots)
		{
			order.put(hotspot.getLong("id"));
		}
		Set<Long> recent = new LinkedHashSet<Long>();
		List<JSONObject> bookings = bookingsOf(call.mUser.getLong("id"));
		bookings.sort(Comparator.comparing((JSONObject b) -> b.optString("local_booking_begin")).reversed());
		for (JSONObject booking : bookings)
		{
			if (domain.has(booking.getString("hotspot_id")))
			{
				recent.add(booking.getLong("hotspot_id"));
			}
		}
		return data(new JSONObject().put("default_order_hotspots", order).put("recent_hotspots", new JSONArray(recent))
				.put("domains", new JSONObject().put("hotspots", domain)));
	}

	/** The [begin, end) of a call's local_begin and local_end, or an error reply. */
	private static Object window(String begin, String end) throws JSONException
	{
		Long b = Data.parse(begin);
		Long e = Data.parse(end);
		if (b == null || e == null)
		{
			return error(400, "INVALID_PARAMS", "Begin and end must be yyyy-MM-dd HH:mm:ss");
		}
		if (e <= b)
		{
			return error(5011, "RANGE_NOT_ALLOWED", "The end must be after the begin");
		}
		return new long[] { b, e };
	}

	/** Whether no booking of the car, other than the one excluded, meets [begin, end). */
	private boolean isFree(long carId, long begin, long end, long excludedBookingId) throws JSONException
	{
		return busyEvents(carId, begin, end, excludedBookingId).length() == 0;
	}

	/** The bookings of the car that meet [begin, end), as {local_begin, local_end}. */
	private JSONArray busyEvents(long carId, long begin, long end, long excludedBookingId) throws JSONException
	{
		JSONArray events = new JSONArray();
		JSONArray bookings = mData.list("bookings");
		for (int i = 0; i < bookings.length(); i++)
		{
			JSONObject booking = bookings.getJSONObject(i);
			if (booking.optLong("car_id") == carId && booking.getLong("id") != excludedBookingId && !booking.optBoolean("cancelled")
					&& Data.parse(booking, "local_booking_begin") < end && begin < Data.parse(booking, "local_booking_end"))
			{
				events.put(new JSONObject().put("local_begin", booking.getString("local_booking_begin"))
						.put("local_end", booking.getString("local_booking_end")));
			}
		}
		return events;
	}

	private List<JSONObject> carsAt(long hotspotId) throws JSONException
	{
		List<JSONObject> cars = new ArrayList<JSONObject>();
		for (int i = 0; i < mData.list("cars").length(); i++)
		{
			JSONObject car = mData.list("cars").getJSONObject(i);
			if (car.optLong("hotspot_id") == hotspotId && car.optBoolean("active", true))
			{
				cars.add(car);
			}
		}
		return cars;
	}

	private static JSONObject carJson(JSONObject car) throws JSONException
	{
		JSONObject out = Data.pick(car, "id", "name", "model", "plate", "pic_url", "features", "active", "retrofitted_date");
		return car.has("brain") ? out.put("brain_id", car.getJSONObject("brain").getLong("id")) : out;
	}

	private static JSONObject groupJson(JSONObject group) throws JSONException
	{
		return Data.pick(group, "id", "name", "group_strategy", "pic_url", "features");
	}

	private JSONObject filter(ApiServer.Call call, boolean tapAndGo, boolean soft) throws JSONException
	{
		JSONObject hotspot = hotspotOf(call, call.param("hotspot_id"));
		if (hotspot == null)
		{
			return error(404, "NOT_FOUND", "No such hotspot");
		}
		Object window;
		if (tapAndGo)
		{
			long now = System.currentTimeMillis();
			long minutes = mData.byId("communities", call.mUser.getLong("community_id")).optLong("tap_go_duration_minutes", 60);
			window = new long[] { now, now + minutes * 60000L };
		}
		else
		{
			window = window(call.param("local_begin"), call.param("local_end"));
		}
		if (window instanceof JSONObject)
		{
			return (JSONObject) window;
		}
		long begin = ((long[]) window)[0];
		long end = ((long[]) window)[1];
		List<JSONObject> cars = carsAt(hotspot.getLong("id"));
		JSONObject out = new JSONObject();
		JSONObject domains = new JSONObject();
		if (soft)
		{
			JSONArray availabilities = new JSONArray();
			JSONObject groups = new JSONObject();
			for (JSONObject car : cars)
			{
				String groupId = car.optString("car_group_id");
				if (!groups.has(groupId) && car.has("car_group_id"))
				{
					groups.put(groupId, groupJson(mData.byId("car_groups", car.getLong("car_group_id"))));
					int free = 0;
					for (JSONObject other : cars)
					{
						free += groupId.equals(other.optString("car_group_id")) && isFree(other.getLong("id"), begin, end, 0) ? 1 : 0;
					}
					availabilities.put(new JSONObject().put("car_group_id", car.getLong("car_group_id")).put("availability", free));
				}
			}
			out.put("car_group_availabilities", availabilities);
			domains.put("car_groups", groups);
		}
		else
		{
			Long eventsBegin = Data.parse(call.param("local_events_begin"));
			Long eventsEnd = Data.parse(call.param("local_events_end"));
			boolean eventsWindow = eventsBegin != null && eventsEnd != null;
			JSONArray available = new JSONArray();
			JSONArray unavailable = new JSONArray();
			JSONObject busy = new JSONObject();
			JSONObject carDomain = new JSONObject();
			JSONObject brains = new JSONObject();
			for (JSONObject car : cars)
			{
				long carId = car.getLong("id");
				carDomain.put(String.valueOf(carId), carJson(car));
				if (car.has("brain"))
				{
					brains.put(car.getJSONObject("brain").getString("id"), car.getJSONObject("brain"));
				}
				if (isFree(carId, begin, end, 0))
				{
					available.put(carId);
				}
				else
				{
					unavailable.put(carId);
					busy.put(String.valueOf(carId), eventsWindow ? busyEvents(carId, eventsBegin, eventsEnd, 0) : busyEvents(carId, begin, end, 0));
				}
			}
			out.put("available_cars", available).put("unavailable_cars", unavailable).put("car_busy_events", busy);
			domains.put("cars", carDomain).put("brains", brains);
		}
		return data(out.put("domains", domains));
	}

	private JSONObject book(ApiServer.Call call, boolean soft) throws JSONException
	{
		JSONObject hotspot = hotspotOf(call, call.param("hotspot_id"));
		String key = soft ? "car_group_id" : "car_id";
		String id = call.param(key);
		if (hotspot == null || id == null || !id.matches("\\d+"))
		{
			return error(404, "NOT_FOUND", "No such hotspot or " + (soft ? "car group" : "car"));
		}
		Object window = window(call.param("local_begin"), call.param("local_end"));
		if (window instanceof JSONObject)
		{
			return (JSONObject) window;
		}
		long begin = ((long[]) window)[0];
		long end = ((long[]) window)[1];
		JSONObject chosen = null;
		boolean known = false;
		for (JSONObject car : carsAt(hotspot.getLong("id")))
		{
			if (car.optString(soft ? "car_group_id" : "id").equals(id))
			{
				known = true;
				chosen = chosen == null && isFree(car.getLong("id"), begin, end, 0) ? car : chosen;
			}
		}
		if (!known)
		{
			return error(404, "NOT_FOUND", "No such " + (soft ? "car group" : "car") + " at this hotspot");
		}
		if (chosen == null)
		{
			return error(5010, "OVERLAP_WITH_EXISTING_EVENT", "The car is already booked at that time");
		}
		long bookingId = mData.nextId("bookings");
		JSONObject booking = new JSONObject().put("id", bookingId).put("user_id", call.mUser.getLong("id")).put("type", soft ? "SOFT" : "HARD")
				.put("hotspot_id", hotspot.getLong("id")).put("car_id", chosen.getLong("id"))
				.put("local_booking_begin", Data.format(begin)).put("local_booking_end", Data.format(end));
		if (soft)
		{
			booking.put("car_group_id", chosen.getLong("car_group_id"));
		}
		mData.list("bookings").put(booking);
		return data(new JSONObject().put("booking_id", bookingId));
	}

	private JSONObject updateTimes(ApiServer.Call call, JSONObject booking) throws JSONException
	{
		JSONObject refusal = unchangeable(booking);
		if (refusal != null)
		{
			return refusal;
		}
		Object window = window(call.param("local_begin"), call.param("local_end"));
		if (window instanceof JSONObject)
		{
			return (JSONObject) window;
		}
		long begin = ((long[]) window)[0];
		long end = ((long[]) window)[1];
		if (!isFree(booking.getLong("car_id"), begin, end, booking.getLong("id")))
		{
			return error(5010, "OVERLAP_WITH_EXISTING_EVENT", "The car is already booked at that time");
		}
		booking.put("local_booking_begin", Data.format(begin)).put("local_booking_end", Data.format(end));
		return data(new JSONObject().put("booking_id", booking.getLong("id")));
	}

	private JSONObject cancel(JSONObject booking) throws JSONException
	{
		JSONObject refusal = unchangeable(booking);
		if (refusal != null)
		{
			return refusal;
		}
		booking.put("cancelled", true);
		return data(new JSONObject().put("booking_id", booking.getLong("id")));
	}

	/** The error reply when the booking is cancelled or its ride has started, else null. */
	private JSONObject unchangeable(JSONObject booking) throws JSONException
	{
		if (booking.optBoolean("cancelled"))
		{
			return error(5014, "UPDATE_OF_CANCELED_BOOKING_DISALLOWED", "The booking is cancelled");
		}
		if (mData.find("rides", "booking_id", booking.getLong("id")) != null)
		{
			return error(5020, "UPDATE_OF_STARTED_EVENT_DISALLOWED", "The ride of this booking has started");
		}
		return null;
	}

	private String status(JSONObject booking) throws JSONException
	{
		JSONObject ride = mData.find("rides", "booking_id", booking.getLong("id"));
		if (booking.optBoolean("cancelled"))
		{
			return "CANCELLED";
		}
		if (ride != null)
		{
			return ride.has("local_ride_end") ? "COMPLETED" : "ONGOING";
		}
		return Data.parse(booking, "local_booking_end") <= System.currentTimeMillis() ? "MISSED" : "UPCOMING";
	}

	private List<JSONObject> bookingsOf(long userId) throws JSONException
	{
		List<JSONObject> bookings = new ArrayList<JSONObject>();
		for (int i = 0; i < mData.list("bookings").length(); i++)
		{
			if (mData.list("bookings").getJSONObject(i).getLong("user_id") == userId)
			{
				bookings.add(mData.list("bookings").getJSONObject(i));
			}
		}
		return bookings;
	}

	/** Adds the booking or ride with its car, car group and hotspot to the domains. */
	private void addToDomains(JSONObject domains, String section, JSONObject record) throws JSONException
	{
		JSONObject out;
		if (section.equals("bookings"))
		{
			out = Data.pick(record, "id", "type", "hotspot_id", "car_id", "car_group_id", "local_booking_begin", "local_booking_end");
			out.put("status", status(record));
			JSONObject ride = mData.find("rides", "booking_id", record.getLong("id"));
			if (ride != null)
			{
				out.put("local_ride_begin", ride.get("local_ride_begin")).put("local_ride_end", ride.opt("local_ride_end"));
			}
		}
		else
		{
			out = Data.pick(record, "id", "hotspot_id", "car_id", "local_ride_begin", "local_ride_end", "local_booking_begin", "local_booking_end");
			JSONObject booking = record.has("booking_id") ? mData.byId("bookings", record.getLong("booking_id")) : null;
			if (booking != null)
			{
				out.put("local_booking_begin", booking.get("local_booking_begin")).put("local_booking_end", booking.get("local_booking_end"));
			}
		}
		put(domains, section, record.getLong("id"), out);
		JSONObject car = record.has("car_id") ? mData.byId("cars", record.getLong("car_id")) : null;
		if (car != null)
		{
			put(domains, "cars", car.getLong("id"), carJson(car));
		}
		JSONObject group = record.has("car_group_id") ? mData.byId("car_groups", record.getLong("car_group_id"))
				: car != null && car.has("car_group_id") ? mData.byId("car_groups", car.getLong("car_group_id")) : null;
		if (group != null)
		{
			put(domains, "car_groups", group.getLong("id"), groupJson(group));
		}
		put(domains, "hotspots", record.getLong("hotspot_id"), hotspotJson(mData.byId("hotspots", record.getLong("hotspot_id"))));
	}

	private static void put(JSONObject domains, String section, long id, JSONObject value) throws JSONException
	{
		if (!domains.has(section))
		{
			domains.put(section, new JSONObject());
		}
		domains.getJSONObject(section).put(String.valueOf(id), value);
	}

	private JSONObject lists(ApiServer.Call call, String url) throws JSONException
	{
		long userId = call.mUser.getLong("id");
		JSONObject domains = new JSONObject();
		JSONObject out = new JSONObject().put("domains", domains);
		List<JSONObject> bookings = bookingsOf(userId);
		bookings.sort(Comparator.comparing((JSONObject b) -> b.optString("local_booking_begin")));
		JSONArray rides = mData.list("rides");
		if (url.equals("bookings/upcoming"))
		{
			JSONArray ongoing = new JSONArray();
			for (int i = 0; i < rides.length(); i++)
			{
				JSONObject ride = rides.getJSONObject(i);
				if (ride.getLong("user_id") == userId && !ride.has("local_ride_end"))
				{
					ongoing.put(ride.getLong("id"));
					addToDomains(domains, "rides", ride);
				}
			}
			JSONArray upcoming = new JSONArray();
			for (JSONObject booking : bookings)
			{
				if (status(booking).equals("UPCOMING"))
				{
					upcoming.put(booking.getLong("id"));
					addToDomains(domains, "bookings", booking);
				}
			}
			return data(out.put("ongoing_rides", ongoing).put("upcoming_bookings", upcoming));
		}
		String start = call.param("start");
		String length = call.param("length");
		if (start == null || length == null || !start.matches("\\d+") || !length.matches("\\d+"))
		{
			return error(400, "INVALID_PARAMS", "start and length must be numbers");
		}
		// Newest first: each item is {begin, section, record}.
		List<Object[]> items = new ArrayList<Object[]>();
		boolean withRides = url.equals("bookings-and-rides/history");
		for (JSONObject booking : bookings)
		{
			if (PAST.contains(status(booking)) && !(withRides && mData.find("rides", "booking_id", booking.getLong("id")) != null))
			{
				items.add(new Object[] { booking.getString("local_booking_begin"), "bookings", booking });
			}
		}
		for (int i = 0; withRides && i < rides.length(); i++)
		{
			JSONObject ride = rides.getJSONObject(i);
			if (ride.getLong("user_id") == userId && ride.has("local_ride_end"))
			{
				items.add(new Object[] { ride.getString("local_ride_begin"), "rides", ride });
			}
		}
		items.sort(Comparator.comparing((Object[] item) -> (String) item[0]).reversed());
		JSONArray page = new JSONArray();
		int first = Integer.parseInt(start);
		for (int i = first; i < items.size() && i < first + Integer.parseInt(length); i++)
		{
			JSONObject record = (JSONObject) items.get(i)[2];
			addToDomains(domains, (String) items.get(i)[1], record);
			page.put(withRides ? new JSONObject().put("id", record.getLong("id")).put("type", items.get(i)[1].equals("rides") ? "RIDE" : "BOOKING")
					: record.get("id"));
		}
		return data(out.put(withRides ? "history" : "past_bookings", page));
	}

	/** The last recorded position of the ride, or null. */
	static JSONObject lastPosition(JSONObject ride) throws JSONException
	{
		JSONArray positions = ride == null ? null : ride.optJSONArray("positions");
		return positions == null || positions.length() == 0 ? null : positions.getJSONObject(positions.length() - 1);
	}

	private static JSONObject position(JSONObject ride) throws JSONException
	{
		JSONObject position = lastPosition(ride);
		return data(position != null ? new JSONObject().put("position", position) : new JSONObject());
	}

	private boolean insideHotspot(JSONObject ride) throws JSONException
	{
		JSONObject position = lastPosition(ride);
		JSONObject hotspot = mData.byId("hotspots", ride.getLong("hotspot_id"));
		return position != null && Data.distance(position.getDouble("lat"), position.getDouble("lon"), hotspot.getDouble("lat"),
				hotspot.getDouble("lon")) <= mData.mRoot.optDouble("end_ride_radius_meters", 100);
	}

	private JSONObject endRide(JSONObject ride) throws JSONException
	{
		if (ride.has("local_ride_end"))
		{
			return error(5012, "UPDATE_OF_ENDED_EVENT_DISALLOWED", "The ride has already ended");
		}
		if (!insideHotspot(ride))
		{
			return error(5100, "UNABLE_TO_END_RIDE_OUTSIDE_HOTSPOT", "Bring the car back to its hotspot to end the ride");
		}
		ride.put("local_ride_end", Data.format(System.currentTimeMillis()));
		return data(new JSONObject().put("ride_id", ride.getLong("id")));
	}

	private JSONObject extendRide(ApiServer.Call call, JSONObject ride) throws JSONException
	{
		if (ride.has("local_ride_end"))
		{
			return error(5012, "UPDATE_OF_ENDED_EVENT_DISALLOWED", "The ride has already ended");
		}
		Long end = Data.parse(call.param("local_end"));
		if (end == null)
		{
			return error(400, "INVALID_PARAMS", "local_end must be yyyy-MM-dd HH:mm:ss");
		}
		if (end <= Math.max(System.currentTimeMillis(), Data.parse(ride, "local_ride_begin")))
		{
			return error(5011, "RANGE_NOT_ALLOWED", "The new end must be in the future");
		}
		JSONObject booking = ride.has("booking_id") ? mData.byId("bookings", ride.getLong("booking_id")) : null;
		JSONObject target = booking != null ? booking : ride;
		long begin = target.has("local_booking_begin") ? Data.parse(target, "local_booking_begin") : Data.parse(ride, "local_ride_begin");
		if (!isFree(ride.getLong("car_id"), begin, end, booking != null ? booking.getLong("id") : 0))
		{
			return error(5010, "OVERLAP_WITH_EXISTING_EVENT", "The car is booked by someone else at that time");
		}
		target.put("local_booking_end", Data.format(end));
		return data(new JSONObject().put("ride_id", ride.getLong("id")));
	}

	private JSONObject inquiry(ApiServer.Call call, long hotspotId) throws JSONException
	{
		JSONObject hotspot = hotspotOf(call, String.valueOf(hotspotId));
		String type = call.param("inquiry_type");
		String message = call.param("inquiry_message");
		if (hotspot == null)
		{
			return error(404, "NOT_FOUND", "No such hotspot");
		}
		if (type == null || type.isEmpty() || message == null || message.isEmpty())
		{
			return error(400, "INVALID_PARAMS", "inquiry_type and inquiry_message are required");
		}
		JSONObject inquiry = new JSONObject().put("id", mData.nextId("inquiries")).put("user_id", call.mUser.getLong("id"))
				.put("hotspot_id", hotspotId).put("inquiry_type", type).put("inquiry_message", message)
				.put("created", Data.format(System.currentTimeMillis()));
		mData.list("inquiries").put(inquiry);
		System.out.println("Inquiry stored: " + inquiry);
		return data(new JSONObject().put("response", true));
	}
}

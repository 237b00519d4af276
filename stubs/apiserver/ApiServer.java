// Replacement for the app's API server, for local runs and tests: a plain HTTP server that serves
// the v1 (api/1/...) and v2 (api/2/$community/...) calls of the client from in-memory data seeded
// from stubs/data.json, plus the users' pictures. Run: java apiserver.ApiServer [port] [data file].
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer implements HttpHandler
{
	public static final String DEFAULT_DATA_PATH = "stubs/data.json";
	private static final Pattern PIC = Pattern.compile("/pics/(\\d+)(?:_(\\d+))?\\.png");
	private static final Pattern CHARSET = Pattern.compile("charset=\"?([^\";\\s]+)", Pattern.CASE_INSENSITIVE);

	/** One request: its params, its v1 JSON payload, the session user, and what the reply sets. */
	static class Call
	{
		Map<String, String> mParams = new HashMap<String, String>();
		JSONObject mJson;
		JSONObject mUser;
		int mStatus = 200;
		String mCookie;

		String param(String name)
		{
			return mParams.get(name);
		}
	}

	final Data mData;
	private final HttpServer mServer;
	private final SecureRandom mRandom = new SecureRandom();
	private final CommuteCalls mCommuteCalls;
	private final BookingCalls mBookingCalls;
	/** JSESSIONID to user id. */
	private final Map<String, Long> mSessions = new HashMap<String, Long>();
	/** Passcode to {user_id, issued, used}. */
	private final Map<String, JSONObject> mPasscodes = new HashMap<String, JSONObject>();
	private final Map<String, String> mLastPasscodes = new HashMap<String, String>();
	/** "userId deviceId" to the password issued for that device. */
	private final Map<String, String> mPasswords = new HashMap<String, String>();
	/** Device id to push registration id. */
	final Map<String, String> mPushRegistrations = new HashMap<String, String>();

	public ApiServer(int port) throws Exception
	{
		this(port, DEFAULT_DATA_PATH);
	}

	/** Loads the data and starts serving on localhost. */
	public ApiServer(int port, String dataPath) throws Exception
	{
		mData = new Data(dataPath);
		mCommuteCalls = new CommuteCalls(mData);
		mBookingCalls = new BookingCalls(mData);
		mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		mServer.createContext("/", this);
		mServer.start();
	}

	public static ApiServer start(int port) throws Exception
	{
		return new ApiServer(port);
	}

	public void stop()
	{
		mServer.stop(0);
	}

	/** The passcode last issued for that email, or null. */
	public synchronized String lastPasscode(String email)
	{
		return mLastPasscodes.get(email.toLowerCase());
	}

	/** The push registration ids that the server keeps, by device id. */
	public synchronized Map<String, String> pushRegistrations()
	{
		return new HashMap<String, String>(mPushRegistrations);
	}

	/** The message of the inquiry stored last, or null. */
	public synchronized String lastInquiryMessage() throws JSONException
	{
		JSONArray inquiries = mData.list("inquiries");
		return inquiries.length() > 0 ? inquiries.getJSONObject(inquiries.length() - 1).getString("inquiry_message") : null;
	}

	/** Forgets every live session, so the next authenticated call gets HTTP 403. */
	public synchronized void dropSessions()
	{
		mSessions.clear();
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		new ApiServer(port, args.length > 1 ? args[1] : DEFAULT_DATA_PATH);
		System.out.println("API server on http://localhost:" + port + "/");
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		String path = exchange.getRequestURI().getPath();
		System.out.println(exchange.getRequestMethod() + " " + path);
		try
		{
			Matcher pic = PIC.matcher(path);
			if (pic.matches())
			{
				send(exchange, 200, "image/png", picture(Long.parseLong(pic.group(1)), pic.group(2) != null ? Integer.parseInt(pic.group(2)) : 64));
				return;
			}
			Call call = new Call();
			readForm(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8, call.mParams);
			Charset bodyCharset = bodyCharset(exchange.getRequestHeaders().getFirst("Content-Type"));
			readForm(new String(exchange.getRequestBody().readAllBytes(), bodyCharset), bodyCharset, call.mParams);
			call.mJson = new JSONObject(call.param("JSON") != null ? call.param("JSON") : "{}");
			JSONObject reply;
			synchronized (this)
			{
				call.mUser = sessionUser(exchange.getRequestHeaders().getFirst("Cookie"));
				reply = path.startsWith("/api/") ? route(call, path.substring(5)) : null;
			}
			if (reply == null)
			{
				call.mStatus = 404;
				reply = new JSONObject().put("error", "not_found");
			}
			if (call.mCookie != null)
			{
				exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + call.mCookie + "; Path=/");
			}
			send(exchange, call.mStatus, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
		}
		catch (Exception e)
		{
			e.printStackTrace();
			send(exchange, 500, "application/json; charset=utf-8", "{\"error\":\"server_error\"}".getBytes(StandardCharsets.UTF_8));
		}
	}

	private JSONObject route(Call call, String url) throws Exception
	{
		switch (url)
		{
			case "1/android/config":
				return new JSONObject().put("ver", mData.mRoot.getJSONObject("versions"));
			case "1/auth/email":
				return emailAuth(call);
			case "1/auth/token/check":
				return passcodeAuth(call);
			case "1/auth":
				return login(call);
			case "1/android/gcm/register":
				mPushRegistrations.put(call.param("deviceId"), call.mJson.optString("registerId"));
				return new JSONObject();
			case "1/android/gcm/unregister":
				mPushRegistrations.remove(call.param("deviceId"));
				return new JSONObject();
			default:
				break;
		}
		String[] parts = url.split("/", 3);
		if (parts.length < 3 || !(parts[0].equals("1") || parts[0].equals("2")))
		{
			return null;
		}
		boolean legacy = parts[0].equals("1");
		if (call.mUser == null)
		{
			call.mStatus = 403;
			return new JSONObject().put("error", "login_required");
		}
		JSONObject community = mData.find("communities", "id", call.mUser.getLong("community_id"));
		if (!community.getString("alias").equals(parts[1]))
		{
			if (legacy)
			{
				call.mStatus = 403;
				return new JSONObject().put("error", "wrong_community");
			}
			return BookingCalls.error(403, "FORBIDDEN", "Not a member of this community");
		}
		return legacy ? mCommuteCalls.handle(call, parts[2]) : mBookingCalls.handle(call, parts[2]);
	}

	private JSONObject emailAuth(Call call) throws JSONException
	{
		String email = call.mJson.optString("email").trim().toLowerCase();
		JSONObject user = null;
		for (int i = 0; i < mData.list("users").length() && user == null; i++)
		{
			JSONObject candidate = mData.list("users").getJSONObject(i);
			user = candidate.getString("email").equalsIgnoreCase(email) ? candidate : null;
		}
		if (user == null)
		{
			return new JSONObject().put("user_does_not_exist", true);
		}
		String code;
		do
		{
			code = String.format("%04d", mRandom.nextInt(10000));
		}
		while (mPasscodes.containsKey(code));
		mPasscodes.put(code, new JSONObject().put("user_id", user.getLong("id")).put("issued", System.currentTimeMillis()).put("used", false));
		mLastPasscodes.put(email, code);
		System.out.println("Passcode for " + email + ": " + code);
		return new JSONObject();
	}

	private JSONObject passcodeAuth(Call call) throws JSONException
	{
		JSONObject passcode = mPasscodes.get(call.mJson.optString("token"));
		if (passcode == null)
		{
			return new JSONObject().put("token_unknown", true);
		}
		if (passcode.getBoolean("used"))
		{
			return new JSONObject().put("token_already_used", true);
		}
		long lifetime = mData.mRoot.optLong("passcode_lifetime_minutes", 15) * 60000L;
		if (System.currentTimeMillis() > passcode.getLong("issued") + lifetime)
		{
			return new JSONObject().put("token_expired", true);
		}
		passcode.put("used", true);
		long userId = passcode.getLong("user_id");
		String password = UUID.randomUUID().toString().replace("-", "");
		mPasswords.put(userId + " " + call.param("deviceId"), password);
		call.mCookie = openSession(userId);
		return new JSONObject().put("user", mData.legacyUser(userId)).put("password", password);
	}

	private JSONObject login(Call call) throws JSONException
	{
		String password = call.mJson.optString("password");
		for (Map.Entry<String, String> entry : mPasswords.entrySet())
		{
			String[] userAndDevice = entry.getKey().split(" ", 2);
			if (entry.getValue().equals(password) && userAndDevice[1].equals(String.valueOf(call.param("deviceId"))))
			{
				long userId = Long.parseLong(userAndDevice[0]);
				call.mCookie = openSession(userId);
				return new JSONObject().put("user", mData.legacyUser(userId));
			}
		}
		return new JSONObject().put("wrong_device_or_password", true);
	}

	private String openSession(long userId)
	{
		String token = UUID.randomUUID().toString().replace("-", "").toUpperCase();
		mSessions.put(token, userId);
		return token;
	}

	private JSONObject sessionUser(String cookieHeader) throws JSONException
	{
		if (cookieHeader != null)
		{
			for (String cookie : cookieHeader.split(";"))
			{
				String[] nameValue = cookie.trim().split("=", 2);
				if (nameValue.length == 2 && nameValue[0].equals("JSESSIONID") && mSessions.containsKey(nameValue[1]))
				{
					return mData.byId("users", mSessions.get(nameValue[1]));
				}
			}
		}
		return null;
	}

	/** The charset that a Content-Type header names; ISO-8859-1 when it names none, as HTTP says. */
	private static Charset bodyCharset(String contentType)
	{
		Matcher charset = contentType == null ? null : CHARSET.matcher(contentType);
		return charset != null && charset.find() ? Charset.forName(charset.group(1)) : StandardCharsets.ISO_8859_1;
	}

	private static void readForm(String form, Charset charset, Map<String, String> into) throws IOException
	{
		if (form == null || form.isEmpty())
		{
			return;
		}
		for (String pair : form.split("&"))
		{
			String[] nameValue = pair.split("=", 2);
			into.put(URLDecoder.decode(nameValue[0], charset.name()), nameValue.length > 1 ? URLDecoder.decode(nameValue[1], charset.name()) : "");
		}
	}

	/** A square PNG of one colour, picked from the number. */
	private static byte[] picture(long number, int size) throws IOException
	{
		BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
		int rgb = Color.HSBtoRGB((number * 0.137f) % 1f, 0.55f, 0.85f);
		for (int x = 0; x < size; x++)
		{
			for (int y = 0; y < size; y++)
			{
				image.setRGB(x, y, rgb);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(body);
		}
	}
}

/*
 * Builds a user from a JSON object, exposes its fields through getters and setters, and flattens
 * it into a string map with toDict. Nothing is parsed unless a non-null "id" is present; without
 * one every field stays null and isValid returns false. The display name is built lazily from the
 * first and last names and cached in mFullName, which both name setters clear so the next
 * getFullName call rebuilds it.
 */
package com.alvatra.lib.model;

import android.text.TextUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LMLegacyUser extends LMObject {

	public static final String PARAM_KEY_FIRST_NAME = "firstName";
	public static final String PARAM_KEY_LAST_NAME = "lastName";
	public static final String PARAM_KEY_EMAIL = "email";
	public static final String PARAM_KEY_PIC32URL = "pic32Url";
	public static final String PARAM_KEY_PIC64URL = "pic64Url";
	public static final String PARAM_KEY_PHONE = "phone";
	public static final String PARAM_KEY_COMMUNITY = "community";

	protected Long mId = null;
	protected String mFirstName = null;
	protected String mLastName = null;
	/**
	 * Cache for getFullName; null means not yet built, and setFirstName and setLastName reset it
	 * to null.
	 */
	protected String mFullName = null;
	protected String mEmail = null;

	protected String mPic64Url = null;
	protected String mPic32Url = null;
	protected String mPhone = null;
	protected LMLegacyCommunity mCommunity = null;

	public LMLegacyUser(JSONObject jsonObj) throws JSONException {
		// Every other field is read only inside this check, so a missing or null "id" yields an
		// empty user. getLong throws JSONException if the id cannot be read as a number.
		if (jsonObj.has("id")) {
			if (!jsonObj.isNull("id")) {
				setId(jsonObj.getLong("id"));

				if (jsonObj.has(PARAM_KEY_FIRST_NAME)) {
					if (!jsonObj.isNull(PARAM_KEY_FIRST_NAME)) {
						// Values of any other JSON type, such as a number, are skipped rather than
						// coerced to text by getString.
						if (jsonObj.get(PARAM_KEY_FIRST_NAME) instanceof String) {
							setFirstName(jsonObj.getString(PARAM_KEY_FIRST_NAME));
						}
					}
				}

				if (jsonObj.has(PARAM_KEY_LAST_NAME)) {
					if (!jsonObj.isNull(PARAM_KEY_LAST_NAME)) {
						if (jsonObj.get(PARAM_KEY_LAST_NAME) instanceof String) {
							setLastName(jsonObj.getString(PARAM_KEY_LAST_NAME));
						}
					}
				}

				if (jsonObj.has(PARAM_KEY_EMAIL)) {
					if (!jsonObj.isNull(PARAM_KEY_EMAIL)) {
						if (jsonObj.get(PARAM_KEY_EMAIL) instanceof String) {
							setEmail(jsonObj.getString(PARAM_KEY_EMAIL));
						}
					}
				}

				if (jsonObj.has(PARAM_KEY_PIC64URL)) {
					if (!jsonObj.isNull(PARAM_KEY_PIC64URL)) {
						if (jsonObj.get(PARAM_KEY_PIC64URL) instanceof String) {
							setPic64Url(jsonObj.getString(PARAM_KEY_PIC64URL));
						}
					}
				}

				if (jsonObj.has(PARAM_KEY_PIC32URL)) {
					if (!jsonObj.isNull(PARAM_KEY_PIC32URL)) {
						if (jsonObj.get(PARAM_KEY_PIC32URL) instanceof String) {
							setPic32Url(jsonObj.getString(PARAM_KEY_PIC32URL));
						}
					}
				}

				if (jsonObj.has(PARAM_KEY_PHONE)) {
					if (!jsonObj.isNull(PARAM_KEY_PHONE)) {
						if (jsonObj.get(PARAM_KEY_PHONE) instanceof String) {
							setPhone(jsonObj.getString(PARAM_KEY_PHONE));
						}
					}
				}

				if (jsonObj.has(PARAM_KEY_COMMUNITY)) {
					if (!jsonObj.isNull(PARAM_KEY_COMMUNITY)) {
						// getJSONObject throws JSONException when the value is not a JSON object,
						// which aborts the whole constructor.
						setCommunity(new LMLegacyCommunity(jsonObj.getJSONObject(PARAM_KEY_COMMUNITY)));
					}
				}

			}
		}
	}

	public Boolean isValid() {
		// Needs a non-zero id and a non-empty full name; because the full name is empty whenever
		// the first name is, a user with only a last name is invalid.
		return ((getId() != null) && (getId() != 0) && (!TextUtils.isEmpty(getFullName())));
	}

	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		mId = id;
	}

	public String getFirstName() {
		return mFirstName;
	}

	public void setFirstName(String firstName) {
		mFullName = null;
		mFirstName = firstName;
	}

	public String getLastName() {
		return mLastName;
	}

	public void setLastName(String lastName) {
		mFullName = null;
		mLastName = lastName;
	}

	public String getFullName() {
		// The last name is appended only after a non-empty first name: "Ada" and "Lovelace" give
		// "Ada Lovelace", "Ada" and null give "Ada", but null and "Lovelace" give null. A null
		// first name leaves the cache null, so the name is rebuilt on every call.
		if (mFullName == null) {
			mFullName = getFirstName();
			if (!TextUtils.isEmpty(mFullName)) {
				if (!TextUtils.isEmpty(getLastName())) {
					mFullName += " ";
					mFullName += getLastName();
				}
			}
		}
		return mFullName;
	}

	public String getEmail() {
		return mEmail;
	}

	public void setEmail(String email) {
		mEmail = email;
	}

	public String getPic64Url() {
		return mPic64Url;
	}

	public void setPic64Url(String pic64Url) {
		mPic64Url = pic64Url;
	}

	public String getPic32Url() {
		return mPic32Url;
	}

	public void setPic32Url(String pic32Url) {
		mPic32Url = pic32Url;
	}

	public String getPhone() {
		return mPhone;
	}

	public void setPhone(String phone) {
		mPhone = phone;
	}

	public LMLegacyCommunity getCommunity() {
		return mCommunity;
	}

	public void setCommunity(LMLegacyCommunity community) {
		mCommunity = community;
	}

	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		// Unset values are stored as null entries rather than left out, so each of these keys is
		// present in the map.
		obj.put("id", (getId() != null) ? getId().toString() : null);
		obj.put(PARAM_KEY_FIRST_NAME, getFirstName());
		obj.put(PARAM_KEY_LAST_NAME, getLastName());
		obj.put(PARAM_KEY_EMAIL, getEmail());
		obj.put(PARAM_KEY_PIC64URL, getPic64Url());
		obj.put(PARAM_KEY_PIC32URL, getPic32Url());
		obj.put(PARAM_KEY_PHONE, getPhone());
		// The community is written as its toString text, not as a nested map.
		obj.put(PARAM_KEY_COMMUNITY, (getCommunity() != null) ? getCommunity().toString() : null);
		return obj;
	}
}

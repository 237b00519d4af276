/*
 * Models a record with a protocol, a revision, a state, an online flag and a software version read
 * from JSON. It is Parcelable by writing only the JSON it was built from. Both constructors go
 * through initWithJson, which keeps the source JSONObject and fills the fields through the
 * setters. Reading from a parcel parses that stored string back through the same path, so changes
 * made with setters after construction do not travel through a parcel.
 */
package com.alvatra.lib.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvatra.lib.utils.LMLogUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class LMBrain extends LMObject implements Parcelable {
  
	/**
	 * State names are matched exactly against "state"; UNKNOWN stays for missing or unmatched
	 * text.
	 */
	public static enum BrainState {
		UNKNOWN, GOOD, PROBLEM, DISABLED, REPAIRED
	}
	
	public static final String PARAM_KEY_PROTOCOL = "protocol";
	public static final String PARAM_KEY_REVISION = "revision";	
	public static final String PARAM_KEY_STATE = "state";
	public static final String PARAM_KEY_ONLINE = "online";
	public static final String PARAM_KEY_SOFTWARE_VERSION = "software_version";
		
	protected Long mId = null;
	protected String mProtocol = null;
	protected String mRevision = null;
	protected BrainState mState = BrainState.UNKNOWN;
	/**
	 * Defaults to false rather than null, so toDict reports "false" when the JSON has no "online"
	 * value.
	 */
	protected Boolean mIsOnline = false;
	protected String mSoftwareVersion = null;
		
	/**
	 * The JSON the object was built from; it is the only thing writeToParcel writes.
	 */
	protected JSONObject mJson;

	/**
	 * Reads one string. If no data remains, or the string is null or empty, nothing is initialised
	 * and mJson stays null. Malformed JSON throws JSONException.
	 */
	public LMBrain(Parcel source) throws JSONException {
		if (source.dataAvail() > 0) {
			String strJson = source.readString();
			if (!TextUtils.isEmpty(strJson)) {
				initWithJson(new JSONObject(strJson));
			}
		}
	}

	public LMBrain(JSONObject jsonObj) throws JSONException {
		initWithJson(jsonObj);
	}

	protected void initWithJson(JSONObject jsonObj) throws JSONException {
		// The JSON is stored before the id check, so even an object without an id writes its input
		// back to a parcel.
		setJson(jsonObj);

	  // Remaining fields are only read when an id is present
	  if (jsonObj.has("id") && !jsonObj.isNull("id")) {
	    setId(jsonObj.getLong("id"));    

			if (jsonObj.has(PARAM_KEY_PROTOCOL) && !jsonObj.isNull(PARAM_KEY_PROTOCOL) && (jsonObj.get(PARAM_KEY_PROTOCOL) instanceof String)) {
				setProtocol(jsonObj.getString(PARAM_KEY_PROTOCOL));
			}
			
			if (jsonObj.has(PARAM_KEY_REVISION) && !jsonObj.isNull(PARAM_KEY_REVISION) && (jsonObj.get(PARAM_KEY_REVISION) instanceof String)) {
				setRevision(jsonObj.getString(PARAM_KEY_REVISION));
			}						
			
			// The names are distinct, so at most one of these checks matches. For example,
			// "DISABLED" sets DISABLED, while "disabled" leaves UNKNOWN.
			if (jsonObj.has(PARAM_KEY_STATE) && !jsonObj.isNull(PARAM_KEY_STATE) && (jsonObj.get(PARAM_KEY_STATE) instanceof String)) {
				String strState = jsonObj.getString(PARAM_KEY_STATE);
				if (BrainState.GOOD.toString().equals(strState)) {
					setState(BrainState.GOOD);
				} else if (BrainState.PROBLEM.toString().equals(strState)) {
					setState(BrainState.PROBLEM);
				} 
				
				if (BrainState.DISABLED.toString().equals(strState)) {
					setState(BrainState.DISABLED);
				}
				
				if (BrainState.REPAIRED.toString().equals(strState)) {
					setState(BrainState.REPAIRED);
				}
			}
			
			// getBoolean reads a boolean or a "true"/"false" string; any other value throws
			// JSONException.
			if (jsonObj.has(PARAM_KEY_ONLINE) && !jsonObj.isNull(PARAM_KEY_ONLINE)) {
				setIsOnline(jsonObj.getBoolean(PARAM_KEY_ONLINE));
			}

			if (jsonObj.has(PARAM_KEY_SOFTWARE_VERSION) && !jsonObj.isNull(PARAM_KEY_SOFTWARE_VERSION) && (jsonObj.get(PARAM_KEY_SOFTWARE_VERSION) instanceof String)) {
				setSoftwareVersion(jsonObj.getString(PARAM_KEY_SOFTWARE_VERSION));
			}
	  }
  }

  /**
   * Needs a non-zero id and a non-empty protocol; for example, id 5 with no "protocol" key is
   * invalid.
   */
  public Boolean isValid() {
		return (getId() != null) && (getId().longValue() != 0) && (!TextUtils.isEmpty(getProtocol()));
	}
	
	public JSONObject getJson() {
		return mJson;
	}

	public void setJson(JSONObject json) {
		this.mJson = json;
	}

	public Long getId() {
		return mId;
	}

	public void setId(Long id) {
		this.mId = id;
	}
		
	public String getProtocol() {
		return mProtocol;
	}

	public void setProtocol(String protocol) {
		this.mProtocol = protocol;
	}

	public String getRevision() {
		return mRevision;
	}

	public void setRevision(String revision) {
		this.mRevision = revision;
	}	
	
	public BrainState getState() {
		return mState;
	}

	public void setState(BrainState state) {
		this.mState = state;
	}	
	
	public Boolean getIsOnline() {
		return mIsOnline;
	}
	
	public void setIsOnline(Boolean isOnline) {
		this.mIsOnline = isOnline;
	}
	
	public String getSoftwareVersion() {
		return mSoftwareVersion;
	}
	
	public void setSoftwareVersion(String softwareVersion) {
		this.mSoftwareVersion = softwareVersion;
	}
	
	@Override
	public HashMap<String, String> toDict() {
		HashMap<String, String> obj = super.toDict();
		
		obj.put("id", (getId() != null) ? getId().toString() : null);
		obj.put(PARAM_KEY_PROTOCOL, getProtocol());
		obj.put(PARAM_KEY_REVISION, getRevision());
		obj.put(PARAM_KEY_STATE, (getState() != null) ? getState().toString() : null);
		obj.put(PARAM_KEY_ONLINE, (getIsOnline() != null) ? getIsOnline().toString() : null);
		obj.put(PARAM_KEY_SOFTWARE_VERSION, getSoftwareVersion());
		

		return obj;
	}
	
	public int describeContents() {
		return 0;
	}

	/**
	 * Only the stored JSON is written. A null JSON writes a null string, which the parcel
	 * constructor turns into an object with default fields.
	 */
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString((getJson() != null) ?  getJson().toString() : null);
	}

	public static final Parcelable.Creator<LMBrain> CREATOR = new Parcelable.Creator<LMBrain>() {
		// Returns null instead of throwing when the parcelled string is not valid JSON, so callers
		// must handle a null result.
		public LMBrain createFromParcel(Parcel source) {
			LMBrain brain = null;
			try {
				brain = new LMBrain(source);
			} catch (JSONException jsonExc) {
				LMLogUtils.e("Error parsing brain", jsonExc);
			}
			return brain;
		}

		public LMBrain[] newArray(int size) {
			return new LMBrain[size];
		}
	};
}

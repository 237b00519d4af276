package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.model.LMBooking;
import com.alvatra.lib.model.LMCar;
import com.alvatra.lib.model.LMCarGroup;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One page of past booking ids plus the domain maps holding the bookings, cars and car groups they
 * refer to.
 */
public class LMPastBookingsApiResponse extends LMApiResponse {

  public static final String PARAM_KEY_START = "start";
  public static final String PARAM_KEY_LENGTH = "length";
  public static final String RESPONSE_KEY_PAST_BOOKINGS = "past_bookings";

  private List<Long> mIdsOfPastBookings;
  private Integer mStart;
  private Integer mLength;
  private Boolean mHasMore;

  public LMPastBookingsApiResponse(final int httpResponseCode, final int errorCode) {
    super(httpResponseCode, errorCode);
    mIdsOfPastBookings = null;
    mStart = null;
    mLength = null;
    mHasMore = false;
  }

  public LMPastBookingsApiResponse(final LMApiResponse response, final Integer start,
                                   final Integer length) {
    super(response);
    mIdsOfPastBookings = null;
    mStart = null;
    mLength = null;
    mHasMore = false;
    // Stored before parsing, so they survive a failed parse or an absent past_bookings key.
    setStart(start);
    setLength(length);
    if (super.isValid() && !super.hasError() && !super.hasApiErrors()) {
      // An absent or null past_bookings leaves the id list null. isValid turns false, but no error
      // code is set.
      if (super.getData().has(RESPONSE_KEY_PAST_BOOKINGS) && !super.getData().isNull(RESPONSE_KEY_PAST_BOOKINGS)) {
        try {
          if (getData().get(RESPONSE_KEY_PAST_BOOKINGS) instanceof JSONArray) {
            final List<Long> allIds = new ArrayList<>();
            final JSONArray idsArr = getData().getJSONArray(RESPONSE_KEY_PAST_BOOKINGS);
            if (idsArr != null) {
              final int size = idsArr.length();
              if (size > 0) {
                for (int i = 0; i < size; i++) {
                  // An entry that is not a number throws JSONException, and the whole page ends as
                  // 603.
                  allIds.add(idsArr.getLong(i));
                }
              }
            }
            // One id more than requested signals that another page exists
            setHasMore((allIds.size() > length.intValue()));
            // E.g. length 20 with 21 ids returned: hasMore is true and only the first 20 are kept,
            // as a view of allIds. A null length lands in the generic handler as 601.
            setIdsOfPastBookings(hasMore() ? allIds.subList(0, length.intValue()) : allIds);
          } else {
            setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
          }
        } catch (final JSONException jsex) {
          LMLogUtils.e("JSONException when parsing past_bookings object in response.", jsex);
          setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
        } catch (final Exception ex) {
          LMLogUtils.e("Exception when parsing past_bookings object in response.", ex);
          setErrorCode(LMBaseApi.ERROR_GENERIC);
        }
      }
    }
  }

  @Override
  public Boolean isValid() {
    // An empty array parses to an empty list and stays valid.
    return (super.isValid() && getIdsOfPastBookings() != null);
  }

  public List<Long> getIdsOfPastBookings() {
    return mIdsOfPastBookings;
  }

  public void setIdsOfPastBookings(List<Long> mIdsOfPastBookings) {
    this.mIdsOfPastBookings = mIdsOfPastBookings;
  }

  public Integer getStart() {
    return mStart;
  }

  public void setStart(Integer mStart) {
    this.mStart = mStart;
  }

  public Integer getLength() {
    return mLength;
  }

  public void setLength(Integer mLength) {
    this.mLength = mLength;
  }

  public Boolean hasMore() {
    return mHasMore;
  }

  public void setHasMore(Boolean mHasMore) {
    this.mHasMore = mHasMore;
  }

  /**
   * Folds the next page into this one. With both valid, incoming bookings, cars and car groups
   * overwrite entries with equal ids inside copied maps. Ids are appended without dedup, start
   * stays from the first page, lengths add (20 + 20 = 40), and hasMore and timestamp come from the
   * incoming page. Otherwise every field is taken from the incoming page, whether or not it is
   * valid.
   */
  public void mergeResponse(final LMPastBookingsApiResponse response) {
    if (isValid() && response.isValid() && response.getDomains() != null) {
      if (response.getDomains() != null && response.getDomains().getBookings() != null) {
        if (getDomains().getBookings() != null) {
          final HashMap<Long, LMBooking> mergedItems = new HashMap<>(getDomains().getBookings());
          for (final Long key : response.getDomains().getBookings().keySet()) {
            mergedItems.put(key, response.getDomains().getBookings().get(key));
          }
          getDomains().setBookings(mergedItems);
        } else {
          getDomains().setBookings(response.getDomains().getBookings());
        }
      }
      if (response.getDomains() != null && response.getDomains().getCars() != null) {
        if (getDomains().getCars() != null) {
          final HashMap<Long, LMCar> mergedItems = new HashMap<>(getDomains().getCars());
          for (final Long key : response.getDomains().getCars().keySet()) {
            mergedItems.put(key, response.getDomains().getCars().get(key));
          }
          getDomains().setCars(mergedItems);
        } else {
          getDomains().setCars(response.getDomains().getCars());
        }
      }
      if (response.getDomains() != null && response.getDomains().getCarGroups() != null) {
        if (getDomains().getCarGroups() != null) {
          final HashMap<Long, LMCarGroup> mergedItems = new HashMap<>(getDomains().getCarGroups());
          for (final Long key : response.getDomains().getCarGroups().keySet()) {
            mergedItems.put(key, response.getDomains().getCarGroups().get(key));
          }
          getDomains().setCarGroups(mergedItems);
        } else {
          getDomains().setCarGroups(response.getDomains().getCarGroups());
        }
      }
      if (response.getIdsOfPastBookings() != null) {
        if (getIdsOfPastBookings() != null) {
          final List<Long> mergedItems = new ArrayList<>(getIdsOfPastBookings());
          for (final Long item : response.getIdsOfPastBookings()) {
            mergedItems.add(item);
          }
          setIdsOfPastBookings(mergedItems);
        } else {
          setIdsOfPastBookings(response.getIdsOfPastBookings());
        }
      }
      if (response.getStart() != null && getStart() == null) {
        setStart(response.getStart());
      }
      if (response.getLength() != null) {
        if (getLength() != null) {
          setLength(getLength().intValue() + response.getLength().intValue());
        } else {
          setLength(response.getLength());
        }
      }
      if (response.hasMore() != null) {
        setHasMore(response.hasMore());
      }
      if (response.getTimestamp() != null) {
        setTimestamp(response.getTimestamp());
      }
    } else {
      setIdsOfPastBookings(response.getIdsOfPastBookings());
      setDomains(response.getDomains());
      setStart(response.getStart());
      setLength(response.getLength());
      setHasMore(response.hasMore());
      setTimestamp(response.getTimestamp());
    }
  }

  @Override
  public HashMap<String, String> toDict() {
    final HashMap<String, String> obj = super.toDict();
    obj.put(PARAM_KEY_START, (getStart() != null ? getStart().toString() : null));
    obj.put(PARAM_KEY_LENGTH, (getLength() != null ? getLength().toString() : null));
    // Ids are written in the list's toString form.
    obj.put(RESPONSE_KEY_PAST_BOOKINGS,
      (getIdsOfPastBookings() != null ? getIdsOfPastBookings().toString() : null));
    return obj;
  }
}

package com.alvatra.lib.api.response;

import com.alvatra.lib.api.LMBaseApi;
import com.alvatra.lib.model.LMBooking;
import com.alvatra.lib.model.LMCar;
import com.alvatra.lib.model.LMCarGroup;
import com.alvatra.lib.model.LMHistoryItem;
import com.alvatra.lib.model.LMRide;
import com.alvatra.lib.utils.LMLogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * One page of history items plus the domain maps they refer to. Later pages are folded in with
 * mergeResponse.
 */
public class LMPastBookingsAndRidesApiResponse extends LMApiResponse {

  public static final String PARAM_KEY_START = "start";
  public static final String PARAM_KEY_LENGTH = "length";
  public static final String RESPONSE_KEY_HISTORY = "history";

  private List<LMHistoryItem> mHistoryItems;
  private Integer mStart;
  private Integer mLength;
  private Boolean mHasMore;

  public LMPastBookingsAndRidesApiResponse(final int httpResponseCode, final int errorCode) {
    super(httpResponseCode, errorCode);
    mHistoryItems = null;
    mStart = null;
    mLength = null;
    mHasMore = false;
  }

  public LMPastBookingsAndRidesApiResponse(final LMApiResponse response, final Integer start,
                                           final Integer length) {
    super(response);
    mHistoryItems = null;
    mStart = null;
    mLength = null;
    mHasMore = false;
    // Start and length are stored before parsing, so they survive a failed parse or an absent
    // history key.
    setStart(start);
    setLength(length);
    if (super.isValid() && !super.hasError() && !super.hasApiErrors()) {
      // A missing or null history leaves the list null. isValid then turns false, but no error
      // code is set.
      if (super.getData().has(RESPONSE_KEY_HISTORY) && !super.getData().isNull(RESPONSE_KEY_HISTORY)) {
        try {
          if (getData().get(RESPONSE_KEY_HISTORY) instanceof JSONArray) {
            final List<LMHistoryItem> allItems = new ArrayList<>();
            final JSONArray historyArr = getData().getJSONArray(RESPONSE_KEY_HISTORY);
            if (historyArr != null) {
              final int size = historyArr.length();
              if (size > 0) {
                for (int i = 0; i < size; i++) {
                  allItems.add(new LMHistoryItem(historyArr.getJSONObject(i)));
                }
              }
            }
            // One item more than requested signals that another page exists
            setHasMore((allItems.size() > length.intValue()));
            // With length 10 and 11 items returned, hasMore is true and the list becomes the first
            // 10 as a subList view of allItems. A null length throws here and ends in the generic
            // handler as 601.
            setHistoryItems(hasMore() ? allItems.subList(0, length.intValue()) : allItems);
          } else {
            setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
          }
        } catch (final JSONException jsex) {
          LMLogUtils.e("JSONException when parsing history object in response.", jsex);
          setErrorCode(LMBaseApi.ERROR_INVALID_JSON);
        } catch (final Exception ex) {
          LMLogUtils.e("Exception when parsing history object in response.", ex);
          setErrorCode(LMBaseApi.ERROR_GENERIC);
        }
      }
    }
  }

  @Override
  public Boolean isValid() {
    // An empty history array still counts as valid; only a list that was never set fails.
    return (super.isValid() && getHistoryItems() != null);
  }

  public List<LMHistoryItem> getHistoryItems() {
    return mHistoryItems;
  }

  public void setHistoryItems(List<LMHistoryItem> mHistoryItems) {
    this.mHistoryItems = mHistoryItems;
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
   * Folds the next page into this one. When both are valid, incoming domain entries replace
   * entries with the same id. The merge builds fresh maps, so the existing maps are never changed
   * in place. If either side is invalid, every field is replaced by the incoming page's, even when
   * this page was the valid one.
   */
  public void mergeResponse(final LMPastBookingsAndRidesApiResponse response) {
    if (isValid() && response.isValid() && response.getDomains() != null) {
      if (response.getDomains() != null) {
        if (response.getDomains().getBookings() != null) {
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
        if (response.getDomains().getRides() != null) {
          if (getDomains().getRides() != null) {
            final HashMap<Long, LMRide> mergedItems = new HashMap<>(getDomains().getRides());
            for (final Long key : response.getDomains().getRides().keySet()) {
              mergedItems.put(key, response.getDomains().getRides().get(key));
            }
            getDomains().setRides(mergedItems);
          } else {
            getDomains().setRides(response.getDomains().getRides());
          }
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
      if (response.getHistoryItems() != null) {
        if (getHistoryItems() != null) {
          // Items are appended in page order; duplicates are not removed.
          final List<LMHistoryItem> mergedItems = new ArrayList<>(getHistoryItems());
          for (final LMHistoryItem item : response.getHistoryItems()) {
            mergedItems.add(item);
          }
          setHistoryItems(mergedItems);
        } else {
          setHistoryItems(response.getHistoryItems());
        }
      }
      // The start of the first page is kept.
      if (response.getStart() != null && getStart() == null) {
        setStart(response.getStart());
      }
      if (response.getLength() != null) {
        if (getLength() != null) {
          // Lengths add up across pages, e.g. 10 + 10 = 20.
          setLength(getLength().intValue() + response.getLength().intValue());
        } else {
          setLength(response.getLength());
        }
      }
      // hasMore and timestamp follow the most recently merged page.
      if (response.hasMore() != null) {
        setHasMore(response.hasMore());
      }
      if (response.getTimestamp() != null) {
        setTimestamp(response.getTimestamp());
      }
    } else {
      setHistoryItems(response.getHistoryItems());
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
    // The list is written in its toString form.
    obj.put(RESPONSE_KEY_HISTORY, (getHistoryItems() != null ? getHistoryItems().toString() : null));
    return obj;
  }
}

/*
 * Keeps per-app event records and a pending upload list in SharedPreferences, passing every stored
 * value through AdUtils.encode and AdUtils.decode. handleEvent is the main path: under the shared
 * lock, recordOnce files the area id under the app id for the event's preference file and returns
 * 1 only for a first occurrence or an unlisted event code. After a 1, appendRecord adds
 * "appId,areaId,event;" to the pending list, consumePendingAds takes and clears it, and a
 * ShareTask is run with it. Event 12 counts only after a 9 for the same pair, and 13 only after a
 * 12, because recordOnce checks isRecorded or wasShown first.
 */
package org.mj.download;

import android.content.Context;
import android.content.SharedPreferences;

import org.mj.ad.util.Logger;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class AdStore {
	/**
	 * Monitor taken by consumePendingAds, handleEvent and addPendingAd around their
	 * read-modify-write of the pending list; the other methods do not take it themselves.
	 */
	static Object lock = new Object();

	/**
	 * Returns the decoded pending list, or null when none or an empty one is stored.
	 */
	public static String consumePendingAds(Context context) {
		synchronized (lock) {
			SharedPreferences preferences = context.getSharedPreferences(
					PrefNames.PREF_PENDING, Context.MODE_PRIVATE);

			String ads = null;
			String stored = preferences.getString("allad", null);
			if (stored != null && !"".equals(stored)) {
				SharedPreferences.Editor editor = preferences.edit();
				// clear() removes every key in the pending file, not only "allad", and runs before
				// decoding, so the stored list is gone even if decode gives null.
				editor.clear();
				editor.commit();
				ads = AdUtils.decode(stored);
			}
			return ads;
		}

	}

	/**
	 * Always returns null; its effect is the recording and the ShareTask it may start.
	 */
	public static String handleEvent(Context context, int adId, int showId,
			int evtCode) {
		synchronized (lock) {
			// 1 means first sighting of this pair for events 9, 12 or 13, or any other event code;
			// 0 stops everything below.
			int flag = recordOnce(context, adId, showId, evtCode);
			if (flag == 1) {
				appendRecord(context, adId, showId, evtCode);

				flushShareLogs(context);

				// Taken right after appendRecord, so the ShareTask receives the list including the
				// record just added; 4 and false are passed to it as they stand.
				String pendingStr = consumePendingAds(context);
				if (pendingStr != null) {
					ShareTask st = new ShareTask(context, pendingStr, 4, false);
					st.execute();
				}
			}
		}

		return null;
	}

	/**
	 * Appends records to the pending list, adding ';' only when the stored text does not already
	 * end with one. Null or empty records are ignored.
	 */
	public static void addPendingAd(Context context, String records) {
		synchronized (lock) {
			if (records != null && !"".equals(records)) {
				String encodedRecords = AdUtils.encode(records);
				if (encodedRecords != null && !"".equals(encodedRecords)) {
					SharedPreferences preferences = context
							.getSharedPreferences(PrefNames.PREF_PENDING, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					String storedList = AdUtils.decode(preferences.getString("allad",
							null));
					// Nothing stored yet, so the records become the whole list.
					if (storedList == null) {
						editor.putString("allad", encodedRecords);
						editor.commit();
					} else if (storedList.endsWith(";")) {
						// Joining keeps one ';' between lists: stored "a;" plus "b" gives "a;b",
						// and stored "a" plus "b" goes through the else branch to the same "a;b".
						String newList = storedList + records;
						newList = AdUtils.encode(newList);
						editor.putString("allad", newList);
						editor.commit();
					} else {
						String newList = storedList + ";" + records;
						newList = AdUtils.encode(newList);
						editor.putString("allad", newList);
						editor.commit();
					}
					flushShareLogs(context);
				}
			}
		}
	}

	/**
	 * True when areaId is listed in the share file under appId, which recordOnce fills for event
	 * 9; e.g. stored "3;7;" splits to ["3","7"], since split drops the trailing empty string, so
	 * areaId 7 gives true.
	 */
	public static boolean isRecorded(Context context, int appId, int areaId) {
		SharedPreferences preferences = context.getSharedPreferences(
				PrefNames.PREF_SHARE, Context.MODE_PRIVATE);
		String storedValue = preferences.getString("" + appId, null);
		String decodedValue = AdUtils.decode(storedValue);
		if (decodedValue != null && !"".equals(decodedValue)) {
			String[] values = decodedValue.split(";");
			return containsValue(values, "" + areaId);
		} else
			return false;

	}

	/**
	 * Exact string match; v must not be null, and callers pass an int turned to text.
	 */
	private static boolean containsValue(String[] values, String v) {
		if (values != null && values.length > 0) {
			for (int i = 0; i < values.length; i++) {
				if (v.equals(values[i]))
					return true;
			}
		}
		return false;
	}

	/**
	 * Example: event 9, app 5, area 7 with nothing stored writes "7;" under key "5" and returns 1;
	 * the same call again returns 0; area 8 then makes "7;8;".
	 */
	private static int recordOnce(Context context, int appId, int areaId,
			int eventType) {
		String prefName = "";
		if (eventType == 9)
			prefName = PrefNames.PREF_SHARE;
		else if (eventType == 12) {
			prefName = PrefNames.PREF_WATCH;
			if (!isRecorded(context, appId, areaId))
				return 0;
		} else if (eventType == 13) {
			prefName = PrefNames.PREF_CLICK;

			if (!wasShown(context,appId, areaId))
				return 0;
		} else
			return 1;

		// no preferences name for this event
		if ("".equals(prefName))
			return 0;

		SharedPreferences preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		String storedValue = preferences.getString("" + appId, null);
		String decodedValue = AdUtils.decode(storedValue);
		// First area for this app starts the list with its own trailing ';'.
		if (decodedValue == null || "".equals(decodedValue)) {
			String encodedValue = AdUtils.encode(areaId + ";");
			editor.putString("" + appId, encodedValue);
			editor.commit();
			return 1;
		}

		String[] values = decodedValue.split(";");
		if (containsValue(values, "" + areaId))
			return 0;

		// Appending works because every write here leaves the text ending in ';'.
		decodedValue += areaId + ";";
		String encodedValue = AdUtils.encode(decodedValue);
		editor.putString("" + appId, encodedValue);
		editor.commit();

		return 1;
	}

	// decodes every stored record; the decoded values are not used
	public static void flushShareLogs(Context context) {
		SharedPreferences shareSP = context.getSharedPreferences(
				PrefNames.PREF_SHARE, Context.MODE_PRIVATE);
		Map shareMap = shareSP.getAll();
		Set shareSet = shareMap.keySet();
		for (Iterator shareKeyIt = shareSet.iterator(); shareKeyIt.hasNext();) {
			String shareKey = (String) shareKeyIt.next();
			String sharedAdStr = shareSP.getString(shareKey, null);
			String decodedAdsStr = AdUtils.decode(sharedAdStr);
		}

		SharedPreferences pointSP = context.getSharedPreferences(
				PrefNames.PREF_SHARE, Context.MODE_PRIVATE);
		Map pointMap = shareSP.getAll();
		Set pointSet = pointMap.keySet();
		for (Iterator pointKeyIt = pointSet.iterator(); pointKeyIt.hasNext();) {
			String pointKey = (String) pointKeyIt.next();
			String pointedAdStr = pointSP.getString(pointKey, null);
			String decodedAdsStr = AdUtils.decode(pointedAdStr);
		}

		SharedPreferences allSP = context.getSharedPreferences(
				PrefNames.PREF_SHARE, Context.MODE_PRIVATE);
		Map allMap = allSP.getAll();
		Set allSet = allMap.keySet();
		for (Iterator allKeyIt = allSet.iterator(); allKeyIt.hasNext();) {
			String allKey = (String) allKeyIt.next();
			String allAdStr = shareSP.getString(allKey, null);
			String decodedAdsStr = AdUtils.decode(allAdStr);
		}

		SharedPreferences pendingSP = context.getSharedPreferences(
				PrefNames.PREF_PENDING, Context.MODE_PRIVATE);
		String pendingAdStr = pendingSP.getString("allad", null);
		String decodedAdsStr = AdUtils.decode(pendingAdStr);
		// This log line is the method's only visible output; the method takes no lock even when
		// called from inside a locked block.
		Logger.log("--------------LOOKShare end --------------");
	}

	/**
	 * True when areaId is listed in the watch file under appId, which recordOnce fills for event
	 * 12.
	 */
	public static boolean wasShown(Context context, int appId, int areaId) {
		SharedPreferences watchSP = context.getSharedPreferences(
				PrefNames.PREF_WATCH, Context.MODE_PRIVATE);
		String watchedStr = watchSP.getString("" + appId, null);
		watchedStr = AdUtils.decode(watchedStr);
		if (watchedStr != null && !"".equals(watchedStr)) {
			String[] arrayOfString = watchedStr.split(";");
			return containsValue(arrayOfString, "" + areaId);
		}
		return false;
	}

	/**
	 * Appends "appId,areaId,eventType;", e.g. 5, 7, 9 gives "5,7,9;", adding ';' first when the
	 * stored text does not end with one.
	 */
	private static void appendRecord(Context context, int appId, int areaId,
			int eventType) {
		// Called only from handleEvent, which holds the lock during the read and write.
		SharedPreferences pendingSharedPreferences = context
				.getSharedPreferences(PrefNames.PREF_PENDING, Context.MODE_PRIVATE);
		SharedPreferences.Editor pendingEditor = pendingSharedPreferences.edit();
		String pendingstr = pendingSharedPreferences.getString("allad", null);
		pendingstr = AdUtils.decode(pendingstr);
		// A missing or empty list starts fresh with just this record.
		if (pendingstr != null && !"".equals(pendingstr)) {
			if (!pendingstr.endsWith(";"))
				pendingstr += ";";
			pendingstr = pendingstr + appId + "," + areaId + "," + eventType
					+ ";";
			String encodedAdStr = AdUtils.encode(pendingstr);
			pendingEditor.putString("allad", encodedAdStr);
			pendingEditor.commit();
		} else {
			String encodedAdStr = AdUtils.encode(appId + "," + areaId + ","
					+ eventType + ";");
			pendingEditor.putString("allad", encodedAdStr);
			pendingEditor.commit();
		}
	}
}

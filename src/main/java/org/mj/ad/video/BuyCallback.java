/*
 * Runs on the main looper, so a buy result sent from any thread is handled on the UI thread. A
 * paid result records the purchase with AdStore, then starts a recorded download of the video
 * using the ids, price, title and URL captured when the handler was made.
 */
package org.mj.ad.video;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.json.JSONObject;
import org.mj.ad.util.Logger;
import org.mj.download.AdStore;
import org.mj.download.DownloadHelper;
import org.mj.download.DownloadRequest;

/**
 * Gets the result of buying a video: {"resultCode":0,...} means paid, so the video is recorded as
 * bought (event 9) and downloaded; any other result downloads nothing.
 */
class BuyCallback extends Handler {
	final VideoAdView owner;
	final int adid;
	final int videoId;
	final int price;
	final String title;
	final int downloadType;
	final String videoUrl;

	BuyCallback(VideoAdView owner, int adid, int videoId, int price, String title,
			int downloadType, String videoUrl) {
		super(Looper.getMainLooper());
		this.owner = owner;
		this.adid = adid;
		this.videoId = videoId;
		this.price = price;
		this.title = title;
		this.downloadType = downloadType;
		this.videoUrl = videoUrl;
	}

	@Override
	public void handleMessage(Message msg) {
		try {
			// msg.obj must be a String; anything else throws ClassCastException and ends in the
			// catch.
			JSONObject result = new JSONObject((String) msg.obj);
			// A missing resultCode throws JSONException and is logged like any other bad result.
			if (result.getInt("resultCode") != 0) {
				Logger.log("video " + videoId + " not bought: " + result.optString("desc"));
				return;
			}
			// The purchase is recorded before the download starts.
			AdStore.handleEvent(owner.context, adid, videoId, 9);
			DownloadHelper.startDownloadWithRecord(owner.context, owner.adInfo,
					new DownloadRequest(adid, videoId, price, downloadType, title, videoUrl), this);
		} catch (Exception e) {
			Logger.log("bad buy result: " + e);
		}
	}
}

package org.mj.download;

import android.content.Context;

import org.mj.ad.util.Logger;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Hands ad event records ("adId,areaId,event;" each) to the ad server; records the server did not
 * take are put back into the pending list so a later event sends them again.
 */
public class ShareTask implements Runnable {
	final Context context;
	final String records;
	final int type;
	/** Send on the calling thread instead of a new one. */
	final boolean sync;

	public ShareTask(Context context, String records, int type, boolean sync) {
		this.context = context;
		this.records = records;
		this.type = type;
		this.sync = sync;
	}

	public void execute() {
		if (sync)
			run();
		else
			new Thread(this).start();
	}

	public void run() {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(ApiUrls.SHARE_URL + type)
					.openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/plain; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(records.getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			conn.disconnect();
			if (code == HttpURLConnection.HTTP_OK)
				return;
			Logger.log("share refused: " + code);
		} catch (Exception e) {
			Logger.log("share failed: " + e);
		}
		AdStore.addPendingAd(context, records);
	}
}

/*
 * Downloads icon files over HTTP one at a time on a single shared background thread and reports
 * each finished attempt to a HandlerCallback. getInstance hands out one instance, so every fetch
 * queues behind earlier ones.
 */
package org.mj.ad.net;

import android.content.Context;

import org.mj.ad.util.Logger;
import org.mj.download.HandlerCallback;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Fetches icons one after another on a background thread.
 */
public class IconDownloader {
	private static IconDownloader instance;
	private final ExecutorService executor = Executors.newSingleThreadExecutor();

	public static synchronized IconDownloader getInstance() {
		if (instance == null)
			instance = new IconDownloader();
		return instance;
	}

	/**
	 * GETs url into file (through a ".tmp" file, so a half-written icon is never read), then tells
	 * callback.
	 */
	public void fetch(Context context, final String url, final int id,
			final HandlerCallback callback, final File file) {
		executor.execute(new Runnable() {
			public void run() {
				// The temporary file sits beside the target, so the rename stays within one
				// directory.
				File tmp = new File(file.getPath() + ".tmp");
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						FileOutputStream out = new FileOutputStream(tmp);
						byte[] buf = new byte[4096];
						int n;
						while ((n = in.read(buf)) > 0)
							out.write(buf, 0, n);
						out.close();
						in.close();
						// Only a 200 response writes anything; other codes leave file as it was.
						tmp.renameTo(file);
					}
				} catch (Exception e) {
					Logger.log("icon " + id + " failed: " + e);
					// A failure deletes the partial temporary file.
					tmp.delete();
				}
				// onFetched runs on the download thread after every attempt, failed or not, so the
				// receiver must check the file itself.
				callback.onFetched(file);
			}
		});
	}
}

/*
 * Downloads one video on a background thread and reports progress as whole percentages. The
 * response is streamed in 8 KB chunks into a side file, and a NotifyItemRunnable is posted only
 * when the percentage changes. After the side file is renamed over the target, one final report is
 * posted for completion, or one for failure if anything went wrong.
 */
package org.mj.download;

import android.content.Context;
import android.os.Handler;

import org.mj.ad.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches request.url into file (through a ".tmp" file, renamed when complete) and hands the
 * progress of the item to the listener on the handler's thread: 0..100 as it goes, -1 on failure.
 */
public class DownloadThread extends Thread {

	public interface Listener {
		void notifyResult(Context context, AppInfo item, int progress);
	}

	/**
	 * The listener is assigned after construction, and it is volatile so a write made before
	 * start() is seen by other threads.
	 */
	volatile Listener listener;
	final Context context;
	final AppInfo item;
	final DownloadRequest request;
	final File file;
	final Handler handler;

	public DownloadThread(Context context, AppInfo item, DownloadRequest request, File file,
			Handler handler) {
		this.context = context;
		this.item = item;
		this.request = request;
		this.file = file;
		this.handler = handler;
	}

	public void run() {
		File tmp = new File(file.getPath() + ".tmp");
		// This starts at -1 so that the first chunk always posts a report, even one of 0 percent.
		int last = -1;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode());
			long total = conn.getContentLength();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			long done = 0;
			int n;
			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
				done += n;
				// Progress is capped at 99 so that 100 is reported only after the rename. For
				// example, 500 of 1000 bytes gives 49. An unknown length (-1) keeps every report
				// at 0.
				int progress = total > 0 ? (int) (done * 99 / total) : 0;
				if (progress != last) {
					last = progress;
					handler.post(new NotifyItemRunnable(this, item, progress));
				}
			}
			out.close();
			in.close();
			if (!tmp.renameTo(file))
				throw new IOException("cannot write " + file);
			handler.post(new NotifyItemRunnable(this, item, 100));
		} catch (Exception e) {
			Logger.log("download failed: " + e);
			// The partial side file is deleted, so a failed fetch never leaves a ".tmp" file
			// behind.
			tmp.delete();
			handler.post(new NotifyItemRunnable(this, item, -1));
		}
	}
}

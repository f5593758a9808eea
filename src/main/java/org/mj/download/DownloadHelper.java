package org.mj.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import org.mj.ad.util.Logger;

import java.io.File;

/**
 * Downloads a video into ApiUrls.VIDEO_DIR and opens it when complete.
 */
public class DownloadHelper implements DownloadThread.Listener {
	final File file;

	DownloadHelper(File file) {
		this.file = file;
	}

	/**
	 * Starts the download of request on its own thread; its progress comes back on handler.
	 */
	public static void startDownloadWithRecord(Context context, AppInfo info,
			DownloadRequest request, Handler handler) {
		File file = AdUtils.resolveFile(context, ApiUrls.VIDEO_DIR,
				AdUtils.toFileName(request.url));
		DownloadThread thread = new DownloadThread(context, info, request, file, handler);
		thread.listener = new DownloadHelper(file);
		thread.start();
	}

	public void notifyResult(Context context, AppInfo item, int progress) {
		Logger.log("download " + file.getName() + ": " + progress);
		if (progress == 100) {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/mp4");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} else if (progress < 0) {
			Toast.makeText(context, "视频下载失败", Toast.LENGTH_SHORT).show();
		}
	}
}

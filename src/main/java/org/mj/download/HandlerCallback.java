package org.mj.download;

import android.os.Handler;

import java.io.File;

/**
 * Told by IconDownloader when an icon fetch ends; once the icon file is saved, the adapter is
 * refreshed on the handler's thread so its row shows the icon.
 */
public class HandlerCallback implements Runnable {
	final IconAdapter adapter;
	final Handler handler;

	public HandlerCallback(IconAdapter adapter, Handler handler) {
		this.adapter = adapter;
		this.handler = handler;
	}

	public void onFetched(File file) {
		if (file.exists())
			handler.post(this);
	}

	public void run() {
		adapter.notifyDataSetChanged();
	}
}

/*
 * Runnable that, when run, passes its item and position, with the download thread's context, to
 * that thread's listener, if set.
 */
package org.mj.download;

class NotifyItemRunnable implements Runnable {

	public void run() {
		if (thread.listener != null)
			thread.listener.notifyResult(thread.context, item, position);
	}

	final DownloadThread thread;
	final AppInfo item;
	final int position;

	NotifyItemRunnable(DownloadThread thread, AppInfo item, int position) {
		this.thread = thread;
		this.item = item;
		this.position = position;
	}
}

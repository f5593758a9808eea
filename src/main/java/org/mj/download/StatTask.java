package org.mj.download;

import org.mj.ad.util.Logger;

import java.util.TimerTask;

/**
 * Polls the install state for the watched ad. Each change to a state the installer shows (10
 * confirm screen, 11 progress) is recorded as that event for the watched ad and area; the watch
 * ends when the installer is gone again, or a minute after the last startWatching.
 */
class StatTask extends TimerTask {
	static final long WATCH_TIME = 60 * 1000;

	final InstallWatcher watcher;
	int lastState = 0;

	StatTask(InstallWatcher watcher) {
		this.watcher = watcher;
	}

	public void run() {
		InstallWatcher.pollCount++;
		int state = InstallWatcher.getInstallState(watcher.context);
		if (state != lastState && state != 0)
			AdStore.handleEvent(watcher.context, watcher.taskId, watcher.kind, state);
		boolean installerGone = lastState != 0 && state == 0;
		lastState = state;
		if (installerGone
				|| System.currentTimeMillis() - InstallWatcher.startTime > WATCH_TIME) {
			Logger.log("install watch ends after " + InstallWatcher.pollCount
					+ " polls");
			cancel();
			watcher.timer.cancel();
			InstallWatcher.instance = null;
		}
	}
}

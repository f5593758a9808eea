/*
 * Thread that, once started, schedules a StatTask every 500 ms on a Timer and then ends, leaving
 * polling to the Timer's thread. getInstallState reports whether the top activity of the first
 * running task is the package installer screen (10), its progress screen (11), or neither (0).
 * startWatching creates one instance per process and resets the static startTime and pollCount on
 * each call.
 */
package org.mj.download;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import java.util.List;
import java.util.Timer;

public class InstallWatcher extends Thread {

	static long startTime = System.currentTimeMillis();
	static int pollCount = 0;
	static InstallWatcher instance = null;

	Context context;
	Timer timer;
	int taskId = 0;
	int kind = 0;

	private InstallWatcher(Context context, int taskId, int kind) {
		this.context = context;
		startTime = System.currentTimeMillis();
		this.taskId = taskId;
		this.kind = kind;
	}

	public static int getInstallState(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(Integer.MAX_VALUE);
		if (!tasks.isEmpty()) {
			ActivityManager.RunningTaskInfo taskInfo = tasks.get(0);
			ComponentName cn = taskInfo.topActivity;
			if (cn.getClassName().equals(
					"com.android.packageinstaller.PackageInstallerActivity")) {
				return 10;

			} else if (cn
					.getClassName()
					.equals("com.android.packageinstaller.InstallAppProgress")) {
				return 11;
			}
		}
		return 0;
	}

	/**
	 * Later calls reset the counters but return the existing instance with its first taskId and
	 * kind.
	 */
	public static InstallWatcher startWatching(Context context, int taskId,
			int kind) {
		startTime = System.currentTimeMillis();
		pollCount = 0;
		if (instance == null) {
			instance = new InstallWatcher(context, taskId, kind);
			instance.start();
		}
		return instance;
	}

	public void run() {
		super.run();

		StatTask st = new StatTask(this);
		timer = new Timer();
		// No delay before the first run, then every 500 ms.
		timer.schedule(st, 0, 500);
	}

}

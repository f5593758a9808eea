/*
 * Writes debug messages to the Android log under the tag "mj".
 */
package org.mj.ad.util;

import android.util.Log;

public class Logger {
	public static void log(String msg) {
		Log.d("mj", msg);
	}
}

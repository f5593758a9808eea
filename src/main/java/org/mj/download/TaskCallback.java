/*
 * Callback interface: status reports carrying a context, plus a separate completion signal.
 */
package org.mj.download;

import android.content.Context;

public interface TaskCallback {
	public abstract void onStatus(int status, Context context);
	public abstract void onComplete();
}

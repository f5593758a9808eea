package org.mj.ad.video;

import org.mj.download.AppInfo;

/**
 * What a host does with the video ad view.
 */
public interface VideoActions {
	void loadVideo();

	/** True when the view went back a step itself. */
	boolean handleBackPressed();

	AppInfo getAdInfo();

	void openManagerView();
}

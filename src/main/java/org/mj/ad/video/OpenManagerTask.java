package org.mj.ad.video;

import android.view.View;

/**
 * Slides the local video manager in over the page, with the folder read again.
 */
class OpenManagerTask implements Runnable {
	final VideoAdView owner;

	OpenManagerTask(VideoAdView owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.managerLayout.refresh();
		owner.managerLayout.setVisibility(View.VISIBLE);
		owner.mainLayout.setVisibility(View.GONE);
		owner.mainLayout.startAnimation(owner.slideOutLeft);
		owner.managerLayout.startAnimation(owner.slideInRight);
		owner.panelState = VideoAdView.STATE_MANAGER;
	}
}

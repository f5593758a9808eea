/*
 * Clears a VideoPlayer's image, shows its placeholder as background, then resets the player's
 * state.
 */
package org.mj.ad.video;

class OwnerResetTask implements Runnable {
	final VideoPlayer owner;

	OwnerResetTask(VideoPlayer owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		owner.imageView.setImageDrawable(null);
		owner.imageView.setBackgroundDrawable(owner.placeholder);
		owner.resetState();
	}
};

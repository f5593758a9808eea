package org.mj.ad.video;

/**
 * Run a while after a video ended: puts its player back to the start.
 */
class DelayedCompletionTask implements Runnable {
	final PlaybackCompletionListener listener;

	DelayedCompletionTask(PlaybackCompletionListener listener) {
		this.listener = listener;
	}

	@Override
	public void run() {
		new OwnerResetTask(listener.owner).run();
	}
}

/*
 * Handles a VideoPlayer finishing playback: it sets completionState to 3 at once, or, when
 * config.mode is 1, posts a DelayedCompletionTask to the container to run 2000 ms later.
 */
package org.mj.ad.video;

import android.media.MediaPlayer;

class PlaybackCompletionListener implements MediaPlayer.OnCompletionListener {
	final VideoPlayer owner;
	PlaybackCompletionListener(VideoPlayer owner){
		this.owner = owner;
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (owner.config.mode != 1) {
			owner.completionState = 3;
		} else {
			owner.container.postDelayed(new DelayedCompletionTask(this),
					2000);
		}		
	}
}

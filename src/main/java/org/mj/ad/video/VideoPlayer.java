package org.mj.ad.video;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * Plays a local video in the manager. imageView lies over the video and shows placeholder while
 * nothing plays.
 */
class VideoPlayer {
	final LocalVideoView config;
	final FrameLayout container;
	final VideoView videoView;
	final ImageView imageView;
	final Drawable placeholder = new ColorDrawable(Color.BLACK);
	/** 0 idle, 1 playing, 3 played to the end. */
	int completionState = 0;

	VideoPlayer(LocalVideoView config) {
		this.config = config;
		container = new FrameLayout(config.context);
		videoView = new VideoView(config.context);
		container.addView(videoView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		imageView = new ImageView(config.context);
		imageView.setBackgroundDrawable(placeholder);
		container.addView(imageView, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		videoView.setOnCompletionListener(new PlaybackCompletionListener(this));
	}

	void play(String path) {
		config.post(new VisibilityToggle(config, true));
		imageView.setBackgroundDrawable(null);
		videoView.setVideoPath(path);
		videoView.start();
		completionState = 1;
	}

	/** Stops the video and goes back to the list. */
	void resetState() {
		videoView.stopPlayback();
		completionState = 0;
		config.post(new VisibilityToggle(config, false));
	}
}

package org.mj.ad.video;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Shows how far the page has loaded in the view's progress bar.
 */
class VideoChromeClient extends WebChromeClient {
	final VideoAdView owner;

	VideoChromeClient(VideoAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		owner.progressBar.setProgress(newProgress);
	}
}

package org.mj.ad.video;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.mj.download.ApiUrls;

/**
 * Keeps links to the ad server in the view, which lends its methods to the page's script, and
 * opens any other link in the browser; shows the progress bar only while a page loads.
 */
class VideoWebViewClient extends WebViewClient {
	final VideoAdView owner;

	VideoWebViewClient(VideoAdView owner) {
		this.owner = owner;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		owner.progressBar.setProgress(0);
		owner.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		owner.progressBar.setVisibility(View.GONE);
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (url.startsWith(ApiUrls.SERVER))
			return false;
		try {
			owner.context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
		}
		return true;
	}
}

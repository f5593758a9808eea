package org.mj.download;

/**
 * One video to fetch, as the video page describes it.
 */
public class DownloadRequest {
	final int adid;
	final int videoId;
	final int price;
	final int downloadType;
	final String title;
	final String url;

	public DownloadRequest(int adid, int videoId, int price, int downloadType, String title,
			String url) {
		this.adid = adid;
		this.videoId = videoId;
		this.price = price;
		this.downloadType = downloadType;
		this.title = title;
		this.url = url;
	}
}

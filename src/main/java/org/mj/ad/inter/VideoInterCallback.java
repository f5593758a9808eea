package org.mj.ad.inter;

/**
 * What the video page calls on its "cweb" object.
 */
public interface VideoInterCallback {
	void onVideoStop();

	void downlaodVideo(int adid, int videoId, String videoTitle, int price, int downloadType,
			String videoUrlPrefix, String videoUrl);
}

package org.mj.download;

import android.os.Environment;

/**
 * Addresses of the ad server and the SDK's folders. The server is the system property
 * "mj.ad.server" when set, read once when this class loads.
 */
public class ApiUrls {
	public static final String SERVER = System.getProperty("mj.ad.server", "http://localhost:8086/");

	public static final String VIDEO_PAGE_URL = SERVER + "video?post.adid=";
	static final String SHARE_URL = SERVER + "share?type=";

	/** Downloaded videos, on external storage. */
	public static final String VIDEO_DIR = Environment.getExternalStorageDirectory() + "/mj/video/";
	/** Icon cache, relative to external storage. */
	public static final String ICON_DIR = "mj/icon/";
}

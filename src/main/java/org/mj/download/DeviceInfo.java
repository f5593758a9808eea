package org.mj.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.mj.ad.util.Logger;

/**
 * What the host app tells about itself.
 */
public class DeviceInfo {

	/**
	 * [0] the host's package name, [1] its channel id from the meta-data "MJ_CHANNEL" of its
	 * manifest, "" when unset.
	 */
	public static String[] getChannelInfo(Context context) {
		String[] info = { context.getPackageName(), "" };
		try {
			Bundle meta = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA).metaData;
			if (meta != null && meta.get("MJ_CHANNEL") != null)
				info[1] = String.valueOf(meta.get("MJ_CHANNEL"));
		} catch (PackageManager.NameNotFoundException e) {
			Logger.log("no package info: " + e);
		}
		return info;
	}
}

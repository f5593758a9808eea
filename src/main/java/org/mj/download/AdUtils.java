package org.mj.download;

import android.content.Context;
import android.util.Base64;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

/**
 * Small helpers shared by the ad SDK: sizes, file names and the storage encoding of records.
 */
public class AdUtils {

	public static int dip2px(Context context, float dip) {
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getDpi(Context context) {
		return context.getResources().getDisplayMetrics().densityDpi;
	}

	/**
	 * Last path segment of url without its query, e.g. "http://h/v/a.mp4?x=1" gives "a.mp4".
	 */
	public static String toFileName(String url) {
		int q = url.indexOf('?');
		if (q >= 0)
			url = url.substring(0, q);
		return url.substring(url.lastIndexOf('/') + 1);
	}

	/**
	 * Stored form of a record: Base64 of its UTF-8 bytes; null stays null.
	 */
	public static String encode(String s) {
		if (s == null)
			return null;
		return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
	}

	public static String decode(String s) {
		if (s == null)
			return null;
		return new String(Base64.decode(s, Base64.NO_WRAP), StandardCharsets.UTF_8);
	}

	/**
	 * Splits on the literal separator, keeping empty fields; a separator at the very end closes
	 * the last field, so "a|#*b|#*" gives ["a", "b"]. Null input gives null.
	 */
	public static String[] split(String s, String separator) {
		if (s == null)
			return null;
		ArrayList parts = new ArrayList();
		int start = 0;
		int at;
		while ((at = s.indexOf(separator, start)) >= 0) {
			parts.add(s.substring(start, at));
			start = at + separator.length();
		}
		if (start < s.length())
			parts.add(s.substring(start));
		return (String[]) parts.toArray(new String[parts.size()]);
	}

	/**
	 * The file name in dir, creating dir when missing.
	 */
	public static File resolveFile(Context context, String dir, String name) {
		File folder = new File(dir);
		folder.mkdirs();
		return new File(folder, name);
	}
}

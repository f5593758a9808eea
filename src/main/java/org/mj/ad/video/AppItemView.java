/*
 * Builds a horizontal list row from plain views: a square icon, a column of title, version and
 * size text taking the remaining width, and a square screenshot kept hidden until setScreenshot
 * finds an image. The setters only fill these views, and no other state is kept.
 */
package org.mj.ad.video;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.mj.ad.util.ImageLoader;
import org.mj.download.AdUtils;

/**
 * One row of the app list: icon, title, version and size, and the screenshot when its file can
 * be read.
 */
public class AppItemView extends LinearLayout {
	public ImageView iconView;
	final TextView titleView;
	final TextView versionView;
	final TextView sizeView;
	final ImageView screenshotView;

	public AppItemView(Context context) {
		super(context);
		setGravity(Gravity.CENTER_VERTICAL);
		// 6 and 48 go through AdUtils.dip2px before being used as pixel sizes.
		int pad = AdUtils.dip2px(context, 6);
		setPadding(pad, pad, pad, pad);
		int iconSize = AdUtils.dip2px(context, 48);
		iconView = new ImageView(context);
		addView(iconView, iconSize, iconSize);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(VERTICAL);
		texts.setPadding(pad, 0, pad, 0);
		titleView = new TextView(context);
		titleView.setTextColor(Color.BLACK);
		texts.addView(titleView);
		versionView = new TextView(context);
		texts.addView(versionView);
		sizeView = new TextView(context);
		texts.addView(sizeView);
		// Width 0 with weight 1 lets the text column take whatever the icon and screenshot leave.
		addView(texts, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

		screenshotView = new ImageView(context);
		screenshotView.setVisibility(View.GONE);
		addView(screenshotView, iconSize, iconSize);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void setScreenshot(String path) {
		Drawable d = ImageLoader.load(getContext(), path);
		screenshotView.setImageDrawable(d);
		// A path with no readable image hides the screenshot again, so a reused row shows no stale
		// picture.
		screenshotView.setVisibility(d == null ? View.GONE : View.VISIBLE);
	}

	public void setVersion(String version) {
		versionView.setText("版本：" + version);
	}

	/** size in bytes, shown in MB. */
	public void setSize(int size) {
		// 1048576 bytes make one MB: 5242880 gives "5.0M".
		sizeView.setText(String.format("大小：%.1fM", size / 1048576f));
	}

	public void setIcon(Drawable icon) {
		iconView.setImageDrawable(icon);
	}
}

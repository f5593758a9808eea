package org.mj.download;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import org.mj.ad.video.AppItemView;
import org.mj.ad.util.ImageLoader;
import org.mj.ad.net.IconDownloader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds AppInfo entries to reused AppItemView rows. getView fills title, screenshot, version and
 * size, then looks for a cached icon file on external storage named from the download URL. A found
 * file is loaded through ImageLoader; otherwise the default app icon is shown and IconDownloader
 * is asked for it once per package name, tracked in requestedPackages for the adapter's lifetime.
 */
public class IconAdapter extends BaseAdapter {

	private List items;
	Context context;
	/**
	 * Package names already sent to downloadIcon; this class only adds to it.
	 */
	ArrayList requestedPackages = new ArrayList();
	ListView listView;

	public IconAdapter(Context context, List items, ListView listView) {
		this.context = context;
		this.items = items;
		this.listView = listView;
	}

	private Handler handler = new Handler();

	private void downloadIcon(String url, int iconId, Handler iconHandler,
			File iconFile) {
		// Results come back through a HandlerCallback holding this adapter and the given handler.
		IconDownloader.getInstance().fetch(this.context, url, iconId,
				new HandlerCallback(this, iconHandler), iconFile);
	}

	/**
	 * True when key was already added to requestedPackages; key must not be null.
	 */
	public boolean isRequested(String key) {
		if (requestedPackages.size() > 0) {
			for (int i = 0; i < requestedPackages.size(); i++) {
				if (key.equals(requestedPackages.get(i)))
					return true;
			}
		}
		return false;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		// Out-of-range positions give null here, while getView casts items.get directly.
		return position < items.size() ? items.get(position) : null;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		AppItemView thisView;
		if (convertView == null) {
			thisView = new AppItemView(context);
		} else {
			thisView = (AppItemView) convertView;
		}
		// initialize view
		AppInfo info = (AppInfo) items.get(position);
		int appId = info.appId;
		// Tagged with the boxed app id so the row can be matched to its entry.
		thisView.setTag(appId);
		thisView.setTitle(info.title);
		thisView.setScreenshot(info.screenshot);
		thisView.setVersion(info.versionName);
		thisView.setSize(info.size);
		thisView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));

		// File name is the text after the last '/' plus ".dat": ".../a.png" gives "a.png.dat"; a
		// URL without '/' gives lastIndexOf -1, so the whole URL is used.
		String fName = info.downloadUrl.substring(info.downloadUrl
				.lastIndexOf("/") + 1)
				+ ".dat";
		File f = AdUtils.resolveFile(context, Environment
				.getExternalStorageDirectory()
				+ "/" + ApiUrls.ICON_DIR + appId + "/", fName);

		if (f.exists()) {
			Drawable d = ImageLoader.load(context, f.getAbsolutePath());
			if (d != null)
				thisView.setIcon(d);
		} else {
			thisView.iconView.setImageResource(android.R.drawable.sym_def_app_icon);

			// Requests are deduplicated by package name, while the icon path uses the app id and
			// URL.
			if (!isRequested(info.packageName)) {
				requestedPackages.add(info.packageName);
				downloadIcon(info.downloadUrl, appId, new Handler(), f);
			}
		}
		return thisView;
	}

}

package org.mj.download;

import static org.junit.Assert.*;
import static org.mj.download.AdStoreTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mj.ad.video.AppItemView;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stub.AdServer;

/** App list icons and download progress, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	Context ctx;
	String server;

	@Before
	public void setUp() {
		AdServer.start();
		server = System.getProperty("mj.ad.server");
		ctx = RuntimeEnvironment.getApplication();
		// The icon cache is on external storage, so it must report itself mounted before the
		// adapter reads or writes it.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static AppInfo app(int id, String pkg, String url) {
		AppInfo a = new AppInfo();
		a.appId = id;
		a.packageName = pkg;
		a.title = pkg;
		a.downloadUrl = url;
		return a;
	}

	@Test
	public void cachedIconShownMissingOneFetchedOnceThenShown() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
		AdServer.put("/i/b.apk", png.toByteArray());
		// The cache path is ICON_DIR, then the app id as a folder, then the last URL segment plus
		// ".dat". For app 61 with url i/a.apk that is 61/a.apk.dat.
		File cached = new File(Environment.getExternalStorageDirectory() + "/" + ApiUrls.ICON_DIR
				+ "61/a.apk.dat");
		cached.getParentFile().mkdirs();
		Files.write(cached.toPath(), png.toByteArray());
		AppInfo a = app(61, "com.a", server + "i/a.apk");
		// 3 × 1048576 bytes is shown as "3.0M" in the size line checked below.
		a.size = 3 * 1048576;
		IconAdapter adapter = new IconAdapter(ctx,
				Arrays.asList(a, app(62, "com.b", server + "i/b.apk")), null);
		boolean[] changed = { false };
		adapter.registerDataSetObserver(new DataSetObserver() {
			public void onChanged() {
				changed[0] = true;
			}
		});
		// A null convertView makes the adapter build a new row. Its second child is the column of
		// title, version and size texts.
		AppItemView row = (AppItemView) adapter.getView(0, null, null);
		assertTrue(row.iconView.getDrawable() instanceof BitmapDrawable);
		LinearLayout texts = (LinearLayout) row.getChildAt(1);
		assertEquals("com.a", ((TextView) texts.getChildAt(0)).getText().toString());
		assertEquals("版本：1.0", ((TextView) texts.getChildAt(1)).getText().toString());
		assertEquals("大小：3.0M", ((TextView) texts.getChildAt(2)).getText().toString());

		// Reusing row 0's view for item 1 must not leave a's bitmap behind while b's icon is still
		// missing.
		row = (AppItemView) adapter.getView(1, row, null);
		assertFalse(row.iconView.getDrawable() instanceof BitmapDrawable);
		adapter.getView(1, row, null);
		// Asking twice for the same missing icon records only one request.
		assertEquals(Arrays.asList("com.b"), adapter.requestedPackages);
		// The observer fires once the fetched icon is stored, after the looper runs the callback.
		await(() -> changed[0]);
		row = (AppItemView) adapter.getView(1, row, null);
		assertTrue(row.iconView.getDrawable() instanceof BitmapDrawable);
		// Showing the fetched icon does not start another request.
		assertEquals(1, adapter.requestedPackages.size());
	}

	DownloadThread start(String path, File file, List<Integer> got) {
		DownloadThread t = new DownloadThread(ctx, new AppInfo(),
				new DownloadRequest(1, 2, 0, 0, "t", server + path), file,
				new Handler(Looper.getMainLooper()));
		// The listener asserts the main looper, so the test fails if progress is delivered from
		// the download thread itself.
		t.listener = (c, item, progress) -> {
			assertSame(Looper.getMainLooper(), Looper.myLooper());
			got.add(progress);
		};
		t.start();
		return t;
	}

	@Test
	public void progressReachesListenerOnMainThread() throws Exception {
		AdServer.put("/d/x.bin", new byte[50000]);
		File file = new File(ctx.getCacheDir(), "x.bin");
		List<Integer> got = new ArrayList<>();
		// The thread has finished, yet nothing has arrived: progress is posted to the main looper,
		// which runs only when the test idles it.
		start("d/x.bin", file, got).join(5000);
		assertTrue(got.isEmpty());
		await(() -> got.contains(100));
		assertEquals(50000, file.length());
		assertEquals(100, (int) got.get(got.size() - 1));
		// Progress values rise strictly, so no percentage is reported twice.
		for (int i = 1; i < got.size(); i++)
			assertTrue(got.get(i - 1) < got.get(i));

		got.clear();
		// The server answers 404 for this path, and the thread reports only -1.
		start("d/none", new File(ctx.getCacheDir(), "n"), got).join(5000);
		await(() -> !got.isEmpty());
		assertEquals(Arrays.asList(-1), got);

		got.clear();
		DownloadThread t = start("d/x.bin", new File(ctx.getCacheDir(), "y.bin"), got);
		t.join(5000);
		// The listener is cleared after the thread ends but before the looper runs. Nothing
		// arrives, so the listener is read when each message is handled, not when it is posted.
		t.listener = null;
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(got.isEmpty());
	}
}

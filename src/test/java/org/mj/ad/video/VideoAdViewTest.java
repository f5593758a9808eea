/*
 * Tests the video ad view against a stub ad server under Robolectric. It covers the script page
 * with its progress bar and link routing, and the local video manager: listing, playing, and Back
 * navigation. It also covers downloading free and paid videos into ApiUrls.VIDEO_DIR and opening
 * them. Each test starts with mounted storage, a fresh SDKManager, and an ad with appId 5.
 */
package org.mj.ad.video;

import static org.junit.Assert.*;
import static org.mj.download.AdStoreTest.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.drararo.pay.SDKManager;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.mj.download.AdStore;
import org.mj.download.ApiUrls;
import org.mj.download.AppInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowVideoView;

import stub.AdServer;
import stub.PayServer;

/** The video page, the local video manager, and downloading or buying a video. */
@RunWith(RobolectricTestRunner.class)
public class VideoAdViewTest {
	Activity activity;
	AppInfo info = new AppInfo();
	String server;

	@Before
	public void setUp() throws Exception {
		AdServer.start();
		// Test URLs are built from the same property that ApiUrls.SERVER reads, so they match the
		// view's own prefix.
		server = System.getProperty("mj.ad.server");
		Field f = SDKManager.class.getDeclaredField("instance");
		f.setAccessible(true);
		// Clears the SDKManager singleton so the channel id is read again from this test's
		// meta-data.
		f.set(null, null);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		info.appId = 5;
		info.priority = 1;
	}

	VideoAdView view() {
		VideoAdView v = new VideoAdView(activity, info);
		// The view is attached as the activity's content so it has a window and layout.
		activity.setContentView(v);
		return v;
	}

	Intent nextStarted() {
		// Pops the next intent the app started, or null when there is none.
		return shadowOf(activity.getApplication()).getNextStartedActivity();
	}

	@Test
	public void pageLoadsWithProgressAndChannelGoesOnline() throws Exception {
		PayServer.start();
		Bundle meta = new Bundle();
		meta.putString("MJ_CHANNEL", "c42");
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(
				activity.getPackageName()).applicationInfo.metaData = meta;
		VideoAdView v = view();
		v.loadVideo();
		WebView web = (WebView) v.mainLayout.getChildAt(1);
		String url = shadowOf(web).getLastLoadedUrl();
		// The expected dpi of 160 is Robolectric's default screen density.
		assertEquals(server + "video?post.adid=5&post.dpi=160&autoplay=1", url);
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), "UTF-8").contains("cweb.openManagerView()"));
		}
		// Feeds the page callbacks by hand, because the shadow WebView does not load pages.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebChromeClient().onProgressChanged(web, 40);
		assertEquals(40, v.progressBar.getProgress());
		assertEquals(View.VISIBLE, v.progressBar.getVisibility());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		// only the ad server's pages stay in the view that lends its methods to script
		assertFalse(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, server + "p"));
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://a.test/"));
		// A URL elsewhere is handed to an ACTION_VIEW intent carrying the same address.
		assertEquals("http://a.test/", nextStarted().getDataString());
		assertEquals(View.GONE, v.progressBar.getVisibility());
		assertEquals(View.GONE, v.managerLayout.getVisibility());
		assertEquals("c42", SDKManager.getInstance(activity).channelId);
		// The channel id from the manifest is expected to reach the balance request sent to the
		// pay server.
		await(() -> PayServer.lastForm("/balance") != null
				&& "c42".equals(PayServer.lastForm("/balance").get("channelId")));

		info.sortOrder = 1;
		// With sortOrder 1, the manager is shown in place of the page.
		assertEquals(View.VISIBLE, view().managerLayout.getVisibility());
	}

	@Test
	public void managerListsVideosPlaysOneAndBackReturnsToPage() throws Exception {
		File dir = new File(ApiUrls.VIDEO_DIR);
		dir.mkdirs();
		// Empties the folder so the empty-list check does not depend on earlier runs.
		for (File f : dir.listFiles())
			f.delete();
		VideoAdView v = view();
		LocalVideoView m = v.managerLayout;
		v.openManagerView();
		// Runs the listing posted by openManagerView.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, m.getVisibility());
		assertEquals(View.GONE, v.mainLayout.getVisibility());
		assertEquals(VideoAdView.STATE_MANAGER, v.panelState);
		ListView list = (ListView) ((android.view.ViewGroup) m.firstView).getChildAt(1);
		assertEquals(View.VISIBLE, list.getEmptyView().getVisibility());

		assertTrue(v.handleBackPressed());
		Files.write(new File(dir, "b.mp4").toPath(), new byte[10]);
		Files.write(new File(dir, "a.mp4").toPath(), new byte[10]);
		// The ".tmp" file stands for an unfinished download and must not be listed.
		Files.write(new File(dir, "c.mp4.tmp").toPath(), new byte[10]);
		v.openManagerView();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, list.getCount());
		// The list is sorted by name, so "a.mp4" comes before "b.mp4", which was written first.
		assertEquals("a.mp4", list.getItemAtPosition(0));

		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, m.secondView.getVisibility());
		assertEquals(View.GONE, m.firstView.getVisibility());
		assertEquals(ApiUrls.VIDEO_DIR + "b.mp4", shadowOf(m.player.videoView).getVideoPath());
		// While a video plays, the cover image has no background.
		assertNull(m.player.imageView.getBackground());
		// leaving the manager stops the video
		assertTrue(v.handleBackPressed());
		assertEquals(ShadowVideoView.STOP, shadowOf(m.player.videoView).getCurrentVideoState());
		v.openManagerView();
		shadowOf(Looper.getMainLooper()).idle();
		list.performItemClick(null, 1, 1);
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(m.player.videoView).getOnCompletionListener().onCompletion(null);
		// Advances two seconds of looper time so the delayed return to the list takes place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, m.firstView.getVisibility());
		assertSame(m.player.placeholder, m.player.imageView.getBackground());

		assertTrue(v.handleBackPressed());
		assertEquals(View.VISIBLE, v.mainLayout.getVisibility());
		assertEquals(View.GONE, m.getVisibility());
		// With the page already showing, Back is not consumed and returns false.
		assertFalse(v.handleBackPressed());

		// shown first, the manager lists the folder too
		info.sortOrder = 1;
		View first = view().managerLayout.firstView;
		assertEquals(2, ((ListView) ((android.view.ViewGroup) first).getChildAt(1)).getCount());
	}

	void assertOpens(String file) throws Exception {
		// Uses a one-element array because the lambda can only capture effectively final locals.
		Intent[] opened = { null };
		// Keeps the first intent found, so a ChargeActivity started before the view intent would
		// fail the checks below.
		await(() -> opened[0] != null || (opened[0] = nextStarted()) != null);
		assertEquals(Intent.ACTION_VIEW, opened[0].getAction());
		assertEquals("video/mp4", opened[0].getType());
		assertEquals(Uri.fromFile(new File(ApiUrls.VIDEO_DIR + file)), opened[0].getData());
	}

	@Test
	public void freeVideoDownloadsAndOpensThenOpensFromFolder() throws Exception {
		AdServer.put("/v/free.mp4", "free video".getBytes());
		VideoAdView v = view();
		v.downlaodVideo(5, 1, "免费", 0, 0, "", server + "v/free.mp4");
		assertOpens("free.mp4");
		assertEquals("free video", new String(Files.readAllBytes(
				new File(ApiUrls.VIDEO_DIR + "free.mp4").toPath())));
		assertTrue(AdStore.isRecorded(activity, 5, 1));
		// The second call finds the file already present and opens it again.
		v.downlaodVideo(5, 1, "免费", 0, 0, "", server + "v/free.mp4");
		assertOpens("free.mp4");
	}

	void pay(BuyCallback cb, int resultCode) {
		// Sends what the pay SDK would deliver: code 113 with a JSON result. resultCode 0 means
		// paid.
		cb.handleMessage(Message.obtain(cb, 113,
				"{\"resultCode\":" + resultCode + ",\"desc\":\"\",\"money\":2.0}"));
	}

	@Test
	public void paidVideoDownloadsOnlyAfterPaidResult() throws Exception {
		AdServer.put("/v/paid.mp4", "paid video".getBytes());
		String url = server + "v/paid.mp4";
		File file = new File(ApiUrls.VIDEO_DIR + "paid.mp4");
		VideoAdView v = view();
		v.downlaodVideo(5, 2, "付费", 200, 0, "http://notify", url);
		assertEquals("com.drararo.pay.ChargeActivity", nextStarted().getComponent().getClassName());

		// Built by hand with the same order data, since the started ChargeActivity is never run.
		BuyCallback cb = new BuyCallback(v, 5, 2, 200, "付费", 0, url);
		pay(cb, -1);
		// Gives a wrongly started download time to show up before the checks.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(file.exists() || AdStore.isRecorded(activity, 5, 2));
		assertNull(nextStarted());

		pay(cb, 0);
		assertTrue(AdStore.isRecorded(activity, 5, 2));
		assertOpens("paid.mp4");
		// bought before: downloaded again without a charge
		file.delete();
		// The purchase record lets the deleted file download again without a ChargeActivity being
		// started.
		v.downlaodVideo(5, 2, "付费", 200, 0, "http://notify", url);
		assertOpens("paid.mp4");
		assertTrue(file.exists());
	}

	@Test
	public void noStorageDoesNothing() throws Exception {
		// With storage removed, no download starts, nothing is recorded and no file is created.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AdServer.put("/v/none.mp4", new byte[1]);
		view().downlaodVideo(5, 3, "免费", 0, 0, "", server + "v/none.mp4");
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(nextStarted());
		assertFalse(AdStore.isRecorded(activity, 5, 3));
		assertFalse(new File(ApiUrls.VIDEO_DIR + "none.mp4").exists());
	}
}

package org.mj.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Looper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.AdServer;

/** Event records and the install watch, against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AdStoreTest {
	Context ctx;

	@Before
	public void setUp() {
		// start() returns at once after the first call, so one server and its share list serve
		// every test in the run.
		AdServer.start();
		ctx = RuntimeEnvironment.getApplication();
	}

	/** Runs the main looper until c holds, for at most 5 s. */
	public static void await(BooleanSupplier c) throws InterruptedException {
		// 200 turns of 25 ms give the 5 s limit. The condition is checked before each turn, so a
		// condition that already holds costs no sleep.
		for (int i = 0; i < 200 && !c.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		// This runs one more idle and then asserts, so a timeout fails here and not later with a
		// confusing error.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(c.getAsBoolean());
	}

	/** The records for adId the server received, sorted. */
	static List<String> received(int adId) {
		List<String> out = new ArrayList<>();
		// One share body can carry several records joined by ';'.
		for (String body : AdServer.shares())
			for (String r : body.split(";"))
				if (r.startsWith(adId + ","))
					out.add(r);
		// Records are sorted so the checks do not depend on the order in which requests arrive.
		Collections.sort(out);
		return out;
	}

	@Test
	public void eventsReachServerByOnceRules() throws Exception {
		// area 7: 12 and 13 before 9 are dropped, then each once; area 8 on its own; 6 always
		int[][] events = { { 7, 12 }, { 7, 13 }, { 7, 9 }, { 7, 9 }, { 7, 13 }, { 7, 12 },
				{ 7, 12 }, { 7, 13 }, { 7, 13 }, { 8, 9 }, { 8, 12 }, { 8, 13 }, { 7, 6 }, { 7, 6 } };
		// The 14 events leave 8 records. Area 7 keeps 9, 13 and 12 once each plus both 6 events,
		// and area 8 keeps its 9, 12 and 13.
		for (int[] e : events)
			AdStore.handleEvent(ctx, 41, e[0], e[1]);
		await(() -> received(41).size() >= 8);
		// This extra wait lets any duplicate records arrive, so the exact-list check below would
		// catch them.
		Thread.sleep(200);
		assertEquals(Arrays.asList("41,7,12", "41,7,13", "41,7,6", "41,7,6", "41,7,9", "41,8,12",
				"41,8,13", "41,8,9"), received(41));
		assertTrue(AdStore.isRecorded(ctx, 41, 8) && AdStore.wasShown(ctx, 41, 7));
		// wasShown is kept per ad id; ad 42 never had an event.
		assertFalse(AdStore.isRecorded(ctx, 41, 9) || AdStore.wasShown(ctx, 42, 7));
		// Every record went to the server, so nothing is left queued as pending.
		assertNull(AdStore.consumePendingAds(ctx));
	}

	@Test
	public void pendingRecordsStoredEncodedAndConsumedOnce() {
		AdStore.addPendingAd(ctx, "1,2,3");
		AdStore.addPendingAd(ctx, "4,5,6;");
		AdStore.addPendingAd(ctx, "7,8,9");
		// The stored form under "allad" has no commas, so the records are saved encoded and not as
		// plain text.
		String raw = ctx.getSharedPreferences(PrefNames.PREF_PENDING, 0).getString("allad", "");
		assertFalse(raw.contains(","));
		// Records come back joined by ';'. The trailing ';' of the second record does not produce
		// an empty record.
		assertEquals("1,2,3;4,5,6;7,8,9", AdStore.consumePendingAds(ctx));
		// Consuming clears the store, so a second call gives null.
		assertNull(AdStore.consumePendingAds(ctx));
	}

	@Test
	public void eventAfterPendingRecordIsSentAsItsOwnRecord() throws Exception {
		AdStore.addPendingAd(ctx, "61,1,6");
		AdStore.handleEvent(ctx, 62, 2, 6);
		// Waiting only for ad 62 is enough: the pending record for ad 61 must already be there,
		// and exactly once.
		await(() -> received(62).size() == 1);
		assertEquals(Arrays.asList("61,1,6"), received(61));
	}

	static void top(ActivityManager am, String cls) {
		ActivityManager.RunningTaskInfo t = new ActivityManager.RunningTaskInfo();
		t.topActivity = new ComponentName("com.android.packageinstaller", cls);
		// The shadow reports this one task, so the watcher sees cls as the foreground activity of
		// the installer package.
		shadowOf(am).setTasks(Collections.singletonList(t));
	}

	@Test
	public void installerScreensRecordedUntilInstallerGone() throws Exception {
		ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
		top(am, "com.android.packageinstaller.PackageInstallerActivity");
		InstallWatcher w = InstallWatcher.startWatching(ctx, 51, 3);
		// While a watcher is running, a second start returns the same instance and its ad id (52)
		// is ignored, as the empty check at the end confirms.
		assertSame(w, InstallWatcher.startWatching(ctx, 52, 3));
		await(() -> received(51).contains("51,3,10"));
		top(am, "com.android.packageinstaller.InstallAppProgress");
		await(() -> received(51).contains("51,3,11"));
		// With no installer task on top, the watcher stops and clears its static instance.
		shadowOf(am).setTasks(Collections.emptyList());
		await(() -> InstallWatcher.instance == null);
		assertEquals(Arrays.asList("51,3,10", "51,3,11"), received(51));
		assertTrue(received(52).isEmpty());
	}
}

/*
 * Drives the pay SDK and the video ad code end to end under Robolectric, inside a single test.
 * run() starts PayServer and AdServer and orders 600 cents through SDKManager.buy. It builds the
 * ChargeActivity from the Intent that buy starts, installs a package named PayApp.ALIPAY and taps
 * the first grid item, then waits for the caller's Handler to get a result. It then loads a
 * VideoAdView, downloads a file held by AdServer and opens the video manager. waitFor pumps the
 * main looper between steps, while print and find walk the view tree to report and locate views.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drararo.pay.ChargeActivity;
import com.drararo.pay.SDKManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mj.ad.video.VideoAdView;
import org.mj.download.ApiUrls;
import org.mj.download.AppInfo;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import stub.AdServer;
import stub.PayApp;
import stub.PayServer;

/**
 * The host app's part, under Robolectric: a game Activity buys 6 yuan through the charge screen,
 * then shows the video ad view and downloads a free video, printing what each shows.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    /**
     * An empty Activity that hosts the SDK calls and the video view; Robolectric builds it through
     * setup().
     */
    public static class GameActivity extends Activity {
    }

    /**
     * Polls done up to 500 times, running queued main-looper tasks and sleeping 20 ms each round,
     * so it gives up after roughly 10 seconds plus the time the tasks take. A timeout returns
     * quietly, and the next step just sees the unfinished state.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    static void print(String what, View v) {
        // An invisible or gone view is skipped together with its whole subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println(what + ((TextView) v).getText());
        }
        // Items are printed from the adapter, so items without a view still show. An AdapterView
        // is also a ViewGroup, so any item views it holds are walked below as well.
        if (v instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) {
                System.out.println(what + "[" + list.getItemAtPosition(i) + "]");
            }
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            print(what, ((ViewGroup) v).getChildAt(i));
        }
    }

    @Test
    public void run() throws Exception {
        PayServer.start();
        AdServer.start();
        PayServer.setProducts("[{\"price\":10,\"isBlockPrompt\":\"1\",\"description\":\"100钻石\","
                + "\"detailJson\":\"{\\\"a\\\":\\\"\\\",\\\"b\\\":\\\"钻石\\\"}\"}]");
        AdServer.put("/files/free.mp4", "free video".getBytes("UTF-8"));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        // A one-element array lets the Handler below write the result while the array reference
        // itself stays final.
        final String[] result = { null };
        Handler callback = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // With what 1 from buy below, result[0] reads as "1 " followed by the JSON text
                // that ChargeActivity.sendResult builds.
                result[0] = msg.what + " " + msg.obj;
            }
        };

        // ChargeActivity.onCreate turns the 600 cents into 6.0 yuan; the last argument 1 arrives
        // there as the mode extra.
        SDKManager.getInstance(game).buy("G-1001", callback, 1, 600, "60钻石", "", 1);
        // SDKManager starts the screen from the application context, so the Intent is recorded on
        // the application's shadow and Robolectric does not create the Activity itself.
        Intent started = shadowOf(game.getApplication()).getNextStartedActivity();
        ChargeActivity charge = Robolectric.buildActivity(ChargeActivity.class, started).setup().get();
        View screen = charge.findViewById(android.R.id.content);
        // onCreate sets no content view, so this waits until something puts a page into the
        // content frame.
        waitFor(() -> ((ViewGroup) screen).getChildCount() > 0);
        print("charge screen: ", screen);

        PackageInfo alipay = new PackageInfo();
        alipay.packageName = PayApp.ALIPAY;
        // Lets getPackageInfo lookups for that package name succeed, which ChannelChecker.check
        // needs.
        shadowOf(game.getPackageManager()).installPackage(alipay);
        // find returns the first AdapterView in depth-first order; PayDialog adds its channel grid
        // before its product grid.
        AdapterView<?> grid = (AdapterView<?>) find(screen, AdapterView.class);
        grid.performItemClick(null, 0, 0);
        waitFor(() -> result[0] != null);
        System.out.println("pay with " + grid.getItemAtPosition(0) + ", the pay app unpaid: " + result[0]);

        AppInfo ad = new AppInfo();
        ad.appId = 7;
        VideoAdView video = new VideoAdView(game, ad);
        game.setContentView(video);
        video.loadVideo();
        WebView page = (WebView) find(video, WebView.class);
        System.out.println("video view loads: " + shadowOf(page).getLastLoadedUrl());
        // The download URL is built by plain concatenation, so this property's value needs a
        // trailing slash to reach the path put on AdServer above.
        String server = System.getProperty("mj.ad.server");
        video.downlaodVideo(7, 1, "免费视频", 0, 0, server, server + "files/free.mp4");
        // File.length is 0 when the file is absent, so a failed download prints 0 bytes.
        File file = new File(ApiUrls.VIDEO_DIR + "free.mp4");
        // peek leaves the Intent in place so the print below can take it with
        // getNextStartedActivity; the charge screen's Intent was already taken above.
        waitFor(() -> shadowOf(game.getApplication()).peekNextStartedActivity() != null);
        System.out.println("downloaded " + file + " (" + file.length() + " bytes), opened: "
                + shadowOf(game.getApplication()).getNextStartedActivity());
        video.openManagerView();
        // Waits for the manager's list to fill before printing it.
        waitFor(() -> ((ListView) find(video, ListView.class)).getCount() > 0);
        print("video manager: ", video);
    }

    /**
     * Searches depth-first, parent before children; returns v itself when it matches and null when
     * nothing in the tree does.
     */
    static View find(View v, Class<?> type) {
        if (type.isInstance(v)) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}

/*
 * Exercises the floating help bubble under Robolectric. The bubble should appear only when the
 * manifest carries an app id. Dragging it moves its window, a short tap hides the help icon, and
 * the exit button and Back restore the icon. The bubble should close by itself once a network
 * connects. Each test starts from a fresh manager with no active network.
 */
package com.drararo.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.drararo.pay.util.PayUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class FloatWindowTest {
    Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Clears the private singleton by reflection so each test builds a new manager that reads
        // the current meta-data.
        Field f = FloatWindowManager.class.getDeclaredField("instance");
        f.setAccessible(true);
        f.set(null, null);
        FloatWindowManager.floatView = null;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Starts with no active network, because the test expects a connected network to close the
        // bubble.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @After
    public void tearDown() {
        FloatWindowManager.getInstance(app).dismiss();
    }

    static boolean touch(View v, int action, float x, float y) {
        // Uses down time and event time 0 with no meta state. Only the action and the coordinates
        // matter to the bubble.
        return v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    @Test
    public void helpBubbleShowsOnlyWithAppIdAndDragsTapsCloses() throws Exception {
        FloatWindowManager.getInstance(app).show();
        // With no app id in the meta-data, show() is expected to create no bubble.
        assertNull(FloatWindowManager.floatView);

        Bundle meta = new Bundle();
        meta.putString(PayUtils.APP_ID_KEY, "A100");
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData = meta;
        FloatWindowManager.getInstance(app).show();
        // Runs the work posted on the main looper so the bubble is attached before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        com.drararo.pay.dialog.DraggableHelpView view = FloatWindowManager.floatView;
        assertTrue(view.isAttachedToWindow());

        // the window sends the rest of a drag only when the touch-down is taken
        assertTrue(touch(view, MotionEvent.ACTION_DOWN, 200, 200));
        touch(view, MotionEvent.ACTION_MOVE, 260, 230);
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) view.getLayoutParams();
        // A move of +60, +30 from (200,200) is expected to shift the window parameters by -60,
        // -30, opposite to the finger.
        assertEquals(-60, lp.x);
        assertEquals(-30, lp.y);
        touch(view, MotionEvent.ACTION_UP, 260, 230);
        assertEquals(View.VISIBLE, view.helpIcon.getVisibility());

        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        // A 5-pixel change between down and up counts as a tap and hides the help icon.
        touch(view, MotionEvent.ACTION_UP, 105, 100);
        assertEquals(View.GONE, view.helpIcon.getVisibility());
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        touch(view, MotionEvent.ACTION_MOVE, 110, 100);
        // The expected -75 is -60, minus the 5 pixels between the tap's down and up, minus the 10
        // pixels of this move.
        assertEquals(-75, lp.x);

        view.exitButton.performClick();
        assertEquals(View.VISIBLE, view.helpIcon.getVisibility());
        touch(view, MotionEvent.ACTION_UP, 110, 100);
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, view.helpIcon.getVisibility());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        // Polls for up to about 4 seconds (200 turns of 20 ms), running main-looper work each turn
        // until the bubble reacts to the connected network.
        for (int i = 0; i < 200 && FloatWindowManager.floatView != null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNull(FloatWindowManager.floatView);
        assertFalse(view.isAttachedToWindow());
    }
}

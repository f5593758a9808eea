/*
 * Checks that a cancelable loading dialog closes on Back and a fixed one stays open. It also
 * checks that the wait dialog puts its message on a dark background and can be resized after it is
 * shown.
 */
package com.drararo.pay.dialog;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DialogUtilsTest {

    @Test
    public void loadingProgressAndResize() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        Dialog blocking = DialogUtils.showLoading(a, "正在加载...", true);
        Dialog fixed = DialogUtils.showLoading(a, "正在加载...", false);
        // The third argument of showLoading decides whether Back may close the dialog.
        blocking.onBackPressed();
        fixed.onBackPressed();
        assertFalse(blocking.isShowing());
        assertTrue(fixed.isShowing());

        DialogUtils.showProgress(a, "请稍候");
        WaitDialog wait = (WaitDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // the white message stands on a dark background
        int background = ((ColorDrawable) wait.contentLayout.getBackground()).getColor();
        // A luminance below 0.3 counts as dark enough for the white message.
        assertTrue(Color.luminance(background) < 0.3f);
        // The resize applies to a wait dialog that is already showing, not only to later ones.
        DialogUtils.resizeDialogs(300, 200);
        assertEquals(300, wait.contentLayout.getLayoutParams().width);
        assertEquals(200, wait.contentLayout.getLayoutParams().height);
    }
}

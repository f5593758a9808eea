/*
 * Builds a modal wait dialog with no title whose content is a dark grey, centred vertical layout
 * holding a spinning ProgressBar above the message in white text.
 */
package com.drararo.pay.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog that Back does not close: a spinner over a message.
 */
class WaitDialog extends LayoutDialog {

	WaitDialog(Activity activity, String message) {
		super(activity);
		// requestWindowFeature has to run before setContentView, or the window throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Not cancelable, so Back leaves the dialog open until code dismisses it.
		setCancelable(false);
		contentLayout = new LinearLayout(activity);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER);
		contentLayout.setBackgroundColor(Color.DKGRAY);
		contentLayout.addView(new ProgressBar(activity));
		TextView messageView = new TextView(activity);
		messageView.setTextColor(Color.WHITE);
		messageView.setText(message);
		contentLayout.addView(messageView);
		setContentView(contentLayout);
	}
}

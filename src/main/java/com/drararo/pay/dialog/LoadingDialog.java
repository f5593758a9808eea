/*
 * A title-less dialog on a transparent window that shows a spinning progress bar beside a message
 * text, which setMessage fills in; DialogUtils.showLoading creates and shows it.
 */
package com.drararo.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

class LoadingDialog extends Dialog {

	private LinearLayout rootLayout;
	private TextView messageText;

	public LoadingDialog(Context context) {
		super(context);
		getWindow().setBackgroundDrawable(
				new ColorDrawable(Color.TRANSPARENT));

		// Window features must be requested before setContentView is called, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		rootLayout = new LinearLayout(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rootLayout.setLayoutParams(params);
		rootLayout.setGravity(Gravity.CENTER);
		rootLayout.setOrientation(LinearLayout.HORIZONTAL);

		ProgressBar bar = new ProgressBar(context);
		// A linear interpolator keeps the spin at a constant speed.
		bar.setInterpolator(context, android.R.anim.linear_interpolator);
		rootLayout.addView(bar, params);

		messageText = new TextView(context);

		// params is the object the bar was added with, so this 10 px right margin applies to the
		// bar as well as the text.
		params.rightMargin = 10;
		rootLayout.addView(messageText, params);

		setContentView(rootLayout);
	}

	void setMessage(CharSequence message) {
		messageText.setText(message);
	}
}

/*
 * A horizontal, centered strip on a fixed background color that holds two white 20sp labels:
 * amountText, which this class never sets, and a fixed unit label after it.
 */
package com.drararo.pay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AmountUnitView extends LinearLayout {
	final PaymentPanel owner;
	TextView amountText;
	
	public AmountUnitView(PaymentPanel paymentPanel, Context context) {
		super(context);
		owner = paymentPanel;
		this.setOrientation(LinearLayout.HORIZONTAL);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundColor(0xff49aaee);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		amountText = new TextView(context);
		amountText.setGravity(Gravity.CENTER);
		amountText.setTextSize(20);
		amountText.setTextColor(Color.WHITE);
		this.addView(amountText, params);
		// New params for the unit label, so the two children do not share one LayoutParams object.
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView tv = new TextView(context);
		tv.setGravity(Gravity.CENTER);
		tv.setTextSize(20);
		tv.setTextColor(Color.WHITE);

		tv.setText("元");
		this.addView(tv, params);
	}

}

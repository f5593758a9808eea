/*
 * Builds the shared page frame. buildLayout clears the view and adds a title bar holding a
 * centered title and a left-aligned back button, then a content area below that subclasses fill.
 * Clicks are routed through bindClickListener, which subclasses extend to their own buttons, and
 * ChargeActivity tells the buttons apart by their ids.
 */
package com.drararo.pay.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drararo.pay.model.PayResult;
import com.drararo.pay.util.DensityUtils;
import com.drararo.pay.util.DrawableUtils;
import com.drararo.pay.util.PayLogger;

/**
 * A page of the charge screen: a title bar with a back button over contentLayout. Subclasses
 * store their arguments, then call buildLayout.
 */
public class BaseView extends LinearLayout {

	/** Id of the title bar's back button. */
	public static final int BACK_ID = 90005;

	protected Activity context;

	protected LinearLayout contentLayout;

	private TextView titleView;

	private TextView backView;

	public BaseView(Activity activity) {
		super(activity);
		context = activity;
		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(Color.WHITE);
	}

	/**
	 * titleView and backView exist only after this runs, so setTitleText and bindClickListener
	 * need it first. removeAllViews makes a second call rebuild the frame rather than stack
	 * another one.
	 */
	protected void buildLayout(Activity activity) {
		removeAllViews();
		RelativeLayout titleBar = new RelativeLayout(activity);
		titleBar.setBackgroundDrawable(DrawableUtils.loadNinePatch(activity, "bg_title.9.png"));
		titleView = new TextView(activity);
		titleView.setTextSize(20);
		titleView.setTextColor(Color.WHITE);
		titleView.setGravity(Gravity.CENTER);
		// 8 dp is converted to pixels for the current screen density.
		int pad = DensityUtils.dip2px(activity, 8);
		titleView.setPadding(pad, pad, pad, pad);
		titleBar.addView(titleView, new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		backView = new TextView(activity);
		// The fixed id lets ChargeActivity.onClick recognise back and lets onBackPressed find this
		// view.
		backView.setId(BACK_ID);
		backView.setText("返回");
		backView.setTextSize(16);
		backView.setTextColor(Color.WHITE);
		backView.setPadding(pad, pad, pad, pad);
		RelativeLayout.LayoutParams backLp = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		backLp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backLp.addRule(RelativeLayout.CENTER_VERTICAL);
		titleBar.addView(backView, backLp);
		addView(titleBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		contentLayout = new LinearLayout(activity);
		// MATCH_PARENT height lets the content fill the space the title bar leaves.
		addView(contentLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	public void setTitleText(String title) {
		titleView.setText(title);
	}

	/** The order this page would pay, or null when it pays none itself. */
	public PayResult getResult() {
		// PaymentPanel overrides this with the amount entered.
		return null;
	}

	public void handleResult(int requestCode, int resultCode, int resultArgs) {
		PayLogger.log("handleResult " + requestCode + "," + resultCode + "," + resultArgs);
	}

	/** Hands the page's clicks to listener; null leaves them unanswered. */
	public void bindClickListener(View.OnClickListener listener) {
		// Only the back button is wired here; PaymentPanel and ProductConfirmView override this to
		// add their own button.
		backView.setOnClickListener(listener);
	}

	public void attach(View.OnClickListener listener) {
		// ChargeActivity passes null here after a confirm to unbind the page.
		bindClickListener(listener);
	}

	/** A text button on the pay button's backgrounds. */
	static TextView button(Activity activity, String text) {
		TextView button = new TextView(activity);
		button.setText(text);
		button.setTextSize(18);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		// A state selector shows the pressed nine-patch while touched and the normal one
		// otherwise.
		button.setBackgroundDrawable(com.drararo.pay.util.PayUtils.createSelector(activity,
				DrawableUtils.loadNinePatch(activity, "money_dx_pressed.9.png"),
				DrawableUtils.loadNinePatch(activity, "money_dx_normal.9.png")));
		int pad = DensityUtils.dip2px(activity, 10);
		button.setPadding(pad, pad, pad, pad);
		return button;
	}
}

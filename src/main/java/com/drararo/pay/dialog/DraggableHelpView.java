/*
 * A floating help widget for a window added through WindowManager. Collapsed, it is a help icon
 * that can be dragged around; a tap expands it into a white rounded panel with a title, an exit
 * button and help text from PayUtils, and the back key collapses it again. onTouchEvent moves the
 * window through updatePosition and folds each finished drag into offsetX/offsetY. setPanelVisible
 * swaps the visible child and rewrites the window flags, so the constructor must get the same
 * windowManager and layoutParams that the view is added with.
 */
package com.drararo.pay.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.drararo.pay.util.DensityUtils;
import com.drararo.pay.util.DrawableUtils;
import com.drararo.pay.util.PayUtils;

public class DraggableHelpView extends LinearLayout {
	public ImageView helpIcon;
	protected LinearLayout contentPanel;
	protected LinearLayout detailPanel;
	protected TextView serviceTitle;
	public ImageView exitButton;
	private TextView detailText;

	/**
	 * Window x and y at the end of the last drag; both start at 0, and each move adds the drag
	 * distance to them.
	 */
	private int offsetX;
	private int offsetY;
	/**
	 * Direction factors for x and y, fixed at -1, so each window coordinate changes opposite to
	 * the finger's raw movement.
	 */
	private int signX = -1;

	private int signY = -1;

	/**
	 * Raw screen coordinates of the current touch-down, reset to 0 after each release.
	 */
	private float downX;

	private float downY;

	/**
	 * Raw screen coordinates of the latest touch event, stored before its action is handled.
	 */
	private float rawX;
	private float rawY;
	WindowManager windowManager;
	WindowManager.LayoutParams layoutParams;
	private Context context;

	public DraggableHelpView(Context context, WindowManager windowManager,
			WindowManager.LayoutParams layoutParams) {
		super(context);
		this.windowManager = windowManager;
		this.layoutParams = layoutParams;
		this.context = context;
		// Clickable, so the touch-down is taken and the moves and the up of the drag follow.
		setClickable(true);
		buildViews(context);
	}

	// Moves the floating window by the current drag distance.
	private void updatePosition() {
		// Example with signX = -1 and offsetX = 100: a finger moving from rawX 300 to 350 gives x
		// = -50 + 100 = 50. The window's gravity decides which screen edge x counts from.
		layoutParams.x = (int) (signX * (rawX - downX)) + offsetX;
		layoutParams.y = (int) (signY * (rawY - downY)) + offsetY;
		// Errors from updateViewLayout are swallowed, so a move event never throws from here.
		try {
			windowManager.updateViewLayout(this, layoutParams);
		} catch (Exception e) {
		}
	}

	private void buildViews(Context context) {
		LinearLayout rootLayout = new LinearLayout(context);
		rootLayout.setOrientation(LinearLayout.VERTICAL);
		LayoutParams mparams = new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(rootLayout, mparams);

		helpIcon = new ImageView(context);
		helpIcon.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(context,
				"drararo_pay_res/help.png"));
		LayoutParams params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		rootLayout.addView(helpIcon, params);

		contentPanel = new LinearLayout(context);
		contentPanel.setOrientation(LinearLayout.VERTICAL);
		// Three white stops make a solid white fill, and the 20 dp corner radius rounds the panel.
		GradientDrawable gd = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM,
				new int[] { Color.WHITE, Color.WHITE, Color.WHITE });
		gd.setCornerRadius(DensityUtils.dip2px(context, 20));
		contentPanel.setBackgroundDrawable(gd);
		contentPanel.setVisibility(View.GONE);
		params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);

		params.setMargins(DensityUtils.dip2px(context, 10),
				DensityUtils.dip2px(context, 10),
				DensityUtils.dip2px(context, 10),
				DensityUtils.dip2px(context, 10));
		rootLayout.addView(contentPanel, params);

		RelativeLayout titlePaneLayout = new RelativeLayout(context);
		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		titlePaneLayout.setGravity(Gravity.CENTER);
		titlePaneLayout.setBackgroundDrawable(DrawableUtils.loadNinePatch(
				context, "bg_title.9.png"));
		contentPanel.addView(titlePaneLayout, params);

		serviceTitle = new TextView(context);

		RelativeLayout.LayoutParams tps = new RelativeLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

		serviceTitle.setText("客服中心");
		serviceTitle.setTextSize(20);
		serviceTitle.setGravity(Gravity.CENTER);

		tps.bottomMargin = DensityUtils.dip2px(context, 3);
		tps.topMargin = DensityUtils.dip2px(context, 3);
		titlePaneLayout.addView(serviceTitle, tps);
		exitButton = new ImageView(context);
		exitButton.setId(50001);
		exitButton.setBackgroundDrawable(PayUtils.loadDrawable(context,
				"exit_normal.png"));

		// Only a context that implements OnClickListener receives exit clicks; otherwise the
		// button gets no listener here.
		if (context instanceof View.OnClickListener) {
			exitButton.setOnClickListener((OnClickListener) context);
		}
		tps = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		tps.topMargin = DensityUtils.dip2px(context, 4);
		tps.bottomMargin = DensityUtils.dip2px(context, 2);
		tps.rightMargin = DensityUtils.dip2px(context, 10);
		tps.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titlePaneLayout.addView(exitButton, tps);

		detailPanel = new LinearLayout(context);
		detailPanel.setOrientation(LinearLayout.VERTICAL);

		params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.bottomMargin = DensityUtils.dip2px(context, 15);
		contentPanel.addView(detailPanel, params);

		detailText = new TextView(context);
		detailText.setTextColor(Color.BLACK);
		detailText.setTextSize(16);

		detailText.setText(Html.fromHtml(PayUtils.formatHelpText(PayUtils
				.getHelpText(context))));
		params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = DensityUtils.dip2px(context, 30);
		params.bottomMargin = DensityUtils.dip2px(context, 30);
		params.leftMargin = DensityUtils.dip2px(context, 20);
		params.rightMargin = DensityUtils.dip2px(context, 20);
		detailPanel.addView(detailText, params);
	}

	public void setPanelVisible(boolean visible) {
		if (visible) {
			this.helpIcon.setVisibility(View.GONE);
			this.contentPanel.setVisibility(View.VISIBLE);
			// Clearing NOT_FOCUSABLE and ALT_FOCUSABLE_IM lets the expanded window take key focus,
			// which dispatchKeyEvent needs in order to see the back key. This updateViewLayout
			// call is not guarded, so the view must already be added.
			layoutParams.flags = layoutParams.flags
					& ~WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					& ~WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM;
			windowManager.updateViewLayout(this, layoutParams);

		} else {
			this.helpIcon.setVisibility(View.VISIBLE);
			this.contentPanel.setVisibility(View.GONE);
			// This assignment replaces every flag the window had with just these two: not
			// focusable, so keys go elsewhere, and not touch-modal, so touches outside the view
			// reach the windows behind it.
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
					+ WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
			windowManager.updateViewLayout(this, layoutParams);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back is handled as a tracked press: the first down starts tracking and is consumed, and
		// only a matching, uncancelled up collapses the panel. Repeats and other keys go to super.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				getKeyDispatcherState().startTracking(event, this);
				return true;
			} else if (event.getAction() == KeyEvent.ACTION_UP
					&& getKeyDispatcherState().isTracking(event)
					&& !event.isCanceled()) {
				setPanelVisible(false);
				return true;
			}
		}

		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stored first, so that updatePosition, called on move, sees this event's position.
		rawX = event.getRawX();
		rawY = event.getRawY();

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getRawX();
			downY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			updatePosition();
			break;
		case MotionEvent.ACTION_UP:
			// The panel opens only when both axes moved less than 13 dp, and the offsets below are
			// still updated either way.
			float diffX = Math.abs(rawX - downX);
			float diffY = Math.abs(rawY - downY);
			// A short movement counts as a tap and opens the panel.
			if (diffX < DensityUtils.dip2px(context, 13)
					&& diffY < DensityUtils.dip2px(context, 13)) {
				setPanelVisible(true);
			}
			// Commits the drag: with offsetX 100, downX 300 and a release at 350, offsetX becomes
			// -50 + 100 = 50, the x the last move set.
			offsetX = (int) (signX * (event.getRawX() - downX)) + offsetX;
			offsetY = (int) (signY * (event.getRawY() - downY)) + offsetY;
			downX = downY = 0;
			break;
		default:
			break;
		}
		return super.onTouchEvent(event);
	}
}

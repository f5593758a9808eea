/*
 * Builds the SMS product confirmation page: item name, order number, a description filled in
 * later, and a confirm button. ChargeActivity answers the confirm button's CONFIRM_ID click by
 * following the order at the server. layoutView sets the page's size and content padding.
 */
package com.drararo.pay.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drararo.pay.model.PayChannel;
import com.drararo.pay.util.DensityUtils;

/**
 * Asks the user to confirm an SMS product: item, order number, the product's description.
 */
public class ProductConfirmView extends BaseView {

	/** Id of the confirm button. */
	public static final int CONFIRM_ID = 90006;

	private final PayChannel channel;
	private final String merchantName;
	private final String orderNo;

	private TextView descriptionView;
	private TextView confirmButton;

	public ProductConfirmView(Activity activity, PayChannel channel, String merchantName, String orderNo) {
		super(activity);
		// Fields are stored before buildLayout because it reads all three.
		this.channel = channel;
		this.merchantName = merchantName;
		this.orderNo = orderNo;
		buildLayout(activity);
	}

	@Override
	protected void buildLayout(Activity activity) {
		super.buildLayout(activity);
		// Falls back to the title 短信 when no channel or channel name is given.
		setTitleText(channel == null || channel.paymentName == null ? "短信" : channel.paymentName);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = DensityUtils.dip2px(activity, 10);
		contentLayout.addView(text(activity, "商品：" + merchantName), lp);
		contentLayout.addView(text(activity, "订单号：" + orderNo), lp);
		// Stays empty until setDescription fills it.
		descriptionView = text(activity, "");
		contentLayout.addView(descriptionView, lp);
		confirmButton = button(activity, "确认支付");
		confirmButton.setId(CONFIRM_ID);
		contentLayout.addView(confirmButton, lp);
	}

	private static TextView text(Activity activity, String text) {
		TextView tv = new TextView(activity);
		tv.setText(text);
		tv.setTextSize(16);
		tv.setTextColor(Color.BLACK);
		return tv;
	}

	/** Size of the page, and the padding of its content in dp. */
	public void layoutView(int width, int height, int padding) {
		// Replaces the layout params with plain ViewGroup.LayoutParams of the given size. Padding
		// is given in dp and converted, so 10 becomes 10 dp on every side.
		setLayoutParams(new ViewGroup.LayoutParams(width, height));
		int px = DensityUtils.dip2px(context, padding);
		contentLayout.setPadding(px, px, px, px);
	}

	public void setDescription(String description) {
		descriptionView.setText(description);
	}

	@Override
	public void bindClickListener(View.OnClickListener listener) {
		super.bindClickListener(listener);
		// The confirm button shares the back button's listener; null unbinds both, which
		// ChargeActivity does after a confirm.
		confirmButton.setOnClickListener(listener);
	}
}

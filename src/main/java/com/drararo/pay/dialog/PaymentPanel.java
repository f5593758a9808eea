/*
 * Builds the card recharge page from a channel and an amount list, and turns the amount on screen
 * into a PayResult for ChargeActivity's pay click. The amount is chosen through the choose button
 * or set in cents by setAmount. The pay button only reaches ChargeActivity once bindClickListener
 * has run.
 */
package com.drararo.pay.dialog;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drararo.pay.ChargeActivity;
import com.drararo.pay.model.PayChannel;
import com.drararo.pay.model.PayResult;
import com.drararo.pay.util.DensityUtils;
import com.drararo.pay.util.PayUtils;

import java.util.List;

/**
 * Phone-card recharge page: the amount, a button to choose another from amountSource, and the
 * pay button.
 */
public class PaymentPanel extends BaseView {

	/** Id of the pay button. */
	public static final int PAY_ID = 90007;

	final PayChannel channel;

	/** The amounts on offer, such as "10,20,50". */
	String amountSource;

	List amounts;

	AmountUnitView amountView;

	private TextView payButton;

	public PaymentPanel(Activity activity, PayChannel channel, String payInfo) {
		super(activity);
		// channel must be set before buildLayout, which reads its name for the title.
		this.channel = channel;
		this.amountSource = payInfo;
		buildLayout(activity);
	}

	@Override
	protected void buildLayout(Activity activity) {
		super.buildLayout(activity);
		setTitleText(channel.paymentName);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins of 10 dp on the left, top and right, and none below, stack the three rows with
		// even gaps.
		lp.setMargins(DensityUtils.dip2px(activity, 10), DensityUtils.dip2px(activity, 10),
				DensityUtils.dip2px(activity, 10), 0);
		amountView = new AmountUnitView(this, activity);
		contentLayout.addView(amountView, lp);
		TextView chooseButton = button(activity, "选择金额");
		chooseButton.setOnClickListener(new AmountPickListener(this));
		contentLayout.addView(chooseButton, lp);
		payButton = button(activity, "确认充值");
		payButton.setId(PAY_ID);
		contentLayout.addView(payButton, lp);
	}

	/** cents */
	public void setAmount(long amount) {
		amountView.amountText.setText(PayUtils.formatMoney(amount));
	}

	/** The amount shown, in yuan (0 when none), paid through this panel's channel. */
	@Override
	public PayResult getResult() {
		PayResult result = new PayResult();
		try {
			// Worked example: text 30 gives 30.0 yuan; empty or non-numeric text gives 0, which
			// ChargeActivity rejects.
			result.amount = Double.parseDouble(amountView.amountText.getText().toString());
		} catch (NumberFormatException e) {
			result.amount = 0;
		}
		// payType is the channel's id, such as 5 for the first card channel in PayConfig.
		result.payType = channel.paymentId;
		result.orderNo = ChargeActivity.orderNo;
		return result;
	}

	@Override
	public void bindClickListener(View.OnClickListener listener) {
		super.bindClickListener(listener);
		// The pay button shares the back button's listener; null detaches both.
		payButton.setOnClickListener(listener);
	}
}

package com.drararo.pay.dialog;

import android.view.View;

import com.drararo.pay.util.PayUtils;

import java.util.List;

/**
 * Opens the amount picker for a PaymentPanel. An empty amount list shows a toast instead.
 */
class AmountClickListener implements View.OnClickListener {
	final PaymentPanel owner;
	AmountClickListener(PaymentPanel dialog) {
		owner = dialog;
	}

	@Override
	public void onClick(View v) {
		List listAmount = PayUtils.getAmountList(owner.amountSource);
		if (listAmount.size() == 0) {
			PayUtils.showToast(owner.context, "没有可供选择的金额!");
			return;
		}
		new AmountChoiceDialog(owner.context,
				listAmount, owner.amountView).show();
	}
}

/*
 * On click, reloads the panel's amount list from its source into its amounts field and opens an
 * AmountChoiceDialog on the panel's amount view; a null or empty list shows a toast instead.
 */
package com.drararo.pay.dialog;

import android.view.View;

import com.drararo.pay.util.PayUtils;

class AmountPickListener implements View.OnClickListener {

	final PaymentPanel owner;
	
	AmountPickListener(PaymentPanel owner){
		this.owner = owner;
	}
	@Override
	public void onClick(View v) {
		owner.amounts = PayUtils.getAmountList(owner.amountSource);
		if (owner.amounts == null || owner.amounts.size() == 0) {
			PayUtils.showToast(owner.context, "没有可供选择的金额！");

			return;
		}
		new AmountChoiceDialog(owner.context, owner.amounts, owner.amountView).show();

	}

}

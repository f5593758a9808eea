/*
 * Shows a titled list dialog with one row per amount and writes the picked amount into
 * amountView's text.
 */
package com.drararo.pay.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.List;

/**
 * Lists the amounts on offer; the one picked is shown in amountView.
 */
class AmountChoiceDialog {

	private final Context context;
	private final List amounts;
	private final AmountUnitView amountView;

	AmountChoiceDialog(Context context, List amounts, AmountUnitView amountView) {
		this.context = context;
		this.amounts = amounts;
		this.amountView = amountView;
	}

	void show() {
		String[] labels = new String[amounts.size()];
		for (int i = 0; i < labels.length; i++) {
			// Each row gets 元 appended, so 20 shows as 20元, while a pick writes the bare 20 that
			// PaymentPanel.getResult parses as yuan.
			labels[i] = amounts.get(i) + "元";
		}
		new AlertDialog.Builder(context).setTitle("选择金额")
				.setItems(labels, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						amountView.amountText.setText(String.valueOf(amounts.get(which)));
					}
				}).show();
	}
}

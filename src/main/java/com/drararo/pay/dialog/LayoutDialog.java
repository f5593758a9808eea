/*
 * A Dialog with a contentLayout field, which DialogUtils.resizeDialogs resizes while the dialog is
 * showing.
 */
package com.drararo.pay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.LinearLayout;

class LayoutDialog extends Dialog {

	LinearLayout contentLayout;

	protected LayoutDialog(Context context) {
		super(context);
	}
}

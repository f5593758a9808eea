package com.drararo.pay.dialog;

import android.app.Dialog;
import android.widget.LinearLayout;

class LayoutDialog extends Dialog {

	/**
	 * This is the layout that DialogUtils.resizeDialogs resizes.
	 */
	LinearLayout contentLayout;

	protected LayoutDialog() {
		super(null);
	}
}

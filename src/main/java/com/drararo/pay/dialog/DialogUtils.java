/*
 * Static helpers that build and show dialogs. showLoading hands its LoadingDialog back to the
 * caller. showProgress keeps its WaitDialog in a static field, and resizeDialogs later reads that
 * field to resize the dialog's content layout while it is showing.
 */
package com.drararo.pay.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.widget.FrameLayout;

public class DialogUtils {
	private static LayoutDialog blockingDialog;

	private static WaitDialog progressDialog;

	public static Dialog showLoading(Context context, CharSequence message,
			boolean isBlocking) {
		LoadingDialog dialog = new LoadingDialog(context);

		dialog.setMessage(message);
		// Back can dismiss the dialog only when isBlocking is true, and touches outside it never
		// dismiss it.
		dialog.setCancelable(isBlocking);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();

		return dialog;
	}

	public static void resizeDialogs(int width, int height) {
		if (blockingDialog != null && blockingDialog.isShowing()) {
			blockingDialog.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.contentLayout.setLayoutParams(new FrameLayout.LayoutParams(width, height));
		}
	}

	/**
	 * Each call replaces the static reference, so resizeDialogs reaches only the latest progress
	 * dialog.
	 */
	public static void showProgress(Activity ctx, String msg) {
		progressDialog = new WaitDialog(ctx, msg);
		progressDialog.show();
	}
}

package com.drararo.pay.dialog;

import android.content.Context;
import android.widget.GridView;

class ExpandedGridView extends GridView {
	final PayDialog owner;

	public ExpandedGridView(PayDialog payDialog, Context context) {
		super(context);
		owner = payDialog;
	}

	// Measures with an unbounded height so that all rows are shown.
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by 2 because a MeasureSpec keeps its mode in the top two bits.
		// A larger size would overflow into them.
		int expandedSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandedSpec);
	}
}

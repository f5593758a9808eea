/*
 * A GridView that always measures with an unbounded AT_MOST height, so it reports the full height
 * of every row instead of scrolling.
 */
package com.drararo.pay.dialog;

import android.content.Context;
import android.view.View;
import android.widget.GridView;

/**
 * 高度随内容完全展开的 GridView
 */
class PayGridView extends GridView {

	final PayDialog host;
	
	public PayGridView(PayDialog host,Context context) {
		super(context);
		this.host = host;
	}

	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // MAX_VALUE >> 2 fits within a MeasureSpec's size bits.
        super.onMeasure(widthMeasureSpec,
                View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                        View.MeasureSpec.AT_MOST));
    }
}

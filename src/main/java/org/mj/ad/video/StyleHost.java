package org.mj.ad.video;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A layout that styles its buttons with ButtonDrawables, sized for its context.
 */
class StyleHost extends LinearLayout {
	final Context context;

	StyleHost(Context context) {
		super(context);
		this.context = context;
	}
}

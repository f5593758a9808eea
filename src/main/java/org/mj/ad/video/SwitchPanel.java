package org.mj.ad.video;

import android.content.Context;
import android.view.View;

/**
 * A layout with two views in one place: firstView, or secondView instead (VisibilityToggle).
 */
class SwitchPanel extends StyleHost {
	View firstView;
	View secondView;

	SwitchPanel(Context context) {
		super(context);
	}
}

/*
 * Builds three gradient drawables once, at construction, for a StyleHost. The first is a plain
 * top-to-bottom three-stop gradient, the second is the same gradient with rounded corners, and the
 * third is a bottom-to-top fill that repeats one colour.
 */
package org.mj.ad.video;

import android.graphics.drawable.GradientDrawable;

import org.mj.download.AdUtils;

class ButtonDrawables{
	final StyleHost owner;
	GradientDrawable backgroundDrawable;
	GradientDrawable roundedBackground;
	GradientDrawable highlightDrawable;
	
	
	public ButtonDrawables(StyleHost host,int colorScheme) {
		
		owner = host;
		
		backgroundDrawable = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff06a1e4,
						0xff0490dd, 0xff0480d8 });

		roundedBackground = new GradientDrawable(
				GradientDrawable.Orientation.TOP_BOTTOM, new int[] { 0xff06a1e4,
						0xff0490dd, 0xff0480d8 });
		
		// The 4 dp corner radius is converted to pixels through the host's context, so
		// host.context must be set before this constructor runs.
		roundedBackground
				.setCornerRadius(AdUtils.dip2px(host.context, 4));
		
		highlightDrawable = new GradientDrawable(
				GradientDrawable.Orientation.BOTTOM_TOP,
				new int[] { 0xffd9d9d5, 0xffd9d9d5, 0xffd9d9d5 });
	}
}

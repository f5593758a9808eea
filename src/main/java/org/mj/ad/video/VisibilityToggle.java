/*
 * Runnable that swaps which of a SwitchPanel's two views is shown: show=true hides firstView and
 * shows secondView, false does the reverse, so exactly one of them stays visible.
 */
package org.mj.ad.video;

import android.view.View;

class VisibilityToggle implements Runnable{
	
	final SwitchPanel panel;
	final boolean show;
	VisibilityToggle(SwitchPanel panel,boolean show){
		this.panel = panel;
		this.show = show;
	}
	@Override
	public void run() {
		if (show) {
			panel.firstView.setVisibility(View.GONE);
			panel.secondView.setVisibility(View.VISIBLE);
		} else {
			panel.firstView.setVisibility(View.VISIBLE);
			panel.secondView.setVisibility(View.GONE);
		}		
	}
};

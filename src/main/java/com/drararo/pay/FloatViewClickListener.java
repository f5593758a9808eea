/*
 * Handles a click on the floating view's exit button by calling setPanelVisible(false) on the
 * static floatView; the window itself is not removed here.
 */
package com.drararo.pay;

import android.view.View;

class FloatViewClickListener implements View.OnClickListener{
    
    final FloatWindowManager manager;
    FloatViewClickListener(FloatWindowManager manager) {
        this.manager = manager;
        
    }
    @Override
    public void onClick(View view) {
        FloatWindowManager.floatView.setPanelVisible(false);
    }

}

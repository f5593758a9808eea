/*
 * Runs on the manager's handler thread each time the float-view timer fires. Once
 * PayUtils.getNetworkState reports anything other than 0, it stops the timer and removes the
 * floating help view from the window manager.
 */
package com.drararo.pay;

import com.drararo.pay.util.PayUtils;

class FloatViewCheckRunnable implements Runnable{
    
    final FloatViewTimerTask task;

    FloatViewCheckRunnable(FloatViewTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (PayUtils.getNetworkState(task.context) != 0) {
            try {
                if (FloatWindowManager.floatView != null) {
                    task.manager.dismiss();
                    FloatWindowManager.windowManager.removeView(FloatWindowManager.floatView);
                    // Clearing the static field lets a later FloatWindowManager.show add the view
                    // again.
                    FloatWindowManager.floatView = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}

/*
 * Timer task that fires on the Timer's background thread and posts a FloatViewCheckRunnable to the
 * manager's handler, so that the view check runs on the handler's thread instead.
 */
package com.drararo.pay;

import android.content.Context;

import java.util.TimerTask;

class FloatViewTimerTask extends TimerTask{
    Context context;
    
    final FloatWindowManager manager;
    public FloatViewTimerTask(FloatWindowManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void run() {
        manager.handler.post(new FloatViewCheckRunnable(this));
    }

}

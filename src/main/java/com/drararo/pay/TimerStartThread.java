/*
 * Calls manager.startTimer on a new thread. super.run does nothing here, because the thread was
 * created without a Runnable.
 */
package com.drararo.pay;

import android.content.Context;

class TimerStartThread extends Thread{

    final FloatWindowManager manager;

    private Context context;
    public TimerStartThread(FloatWindowManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }
    
    @Override
    public void run() {
        super.run();
        manager.startTimer(context);
    }

}

/*
 * Runs ServerApi.pay for a PayResult on its own thread and delivers the returned object to the
 * given handler. The Message's what is the type passed in, which ChannelItemClickListener sets to
 * the chosen payment id.
 */
package com.drararo.pay;

import android.os.Handler;
import android.os.Message;

import com.drararo.pay.model.PayResult;
import com.drararo.pay.util.ServerApi;

class PaymentQueryThread extends Thread {

    final ChargeActivity activity;

    private int type;

    private PayResult payResult;

    private Handler handler;

    public PaymentQueryThread(ChargeActivity activity, int type, PayResult payResult,
            Handler handler) {
        this.activity = activity;
        this.type = type;
        this.payResult = payResult;
        this.handler = handler;
    }

    @Override
    public void run() {
        Message msg = new Message();
        msg.what = type;
        msg.obj = ServerApi.from(activity).pay(payResult);
        handler.sendMessage(msg);
    }
}

/*
 * Builds an AlipayContext from the SignResultThread's request, the activity's pending amount and
 * selected channel rate, and the SDKManager's callback and what. It then hands the list to
 * PayApp.pay for the package of the request's type.
 */
package com.drararo.pay;

import java.util.List;

import stub.PayApp;

/**
 * Hands the signed order to the pay app of the channel; its answer goes to AlipayResultHandler.
 */
class ChannelListRunnable implements Runnable {

    final SignResultThread thread;

    final List list;

    ChannelListRunnable(SignResultThread thread, List list) {
        this.thread = thread;
        this.list = list;
    }

    @Override
    public void run() {
        ChargeActivity activity = thread.activity;
        // PayCancelListener clears these on cancel, so a cancelled pay never reaches the pay app.
        if (!activity.paying || activity.payResult == null) {
            return;
        }
        SDKManager manager = SDKManager.getInstance(activity);
        AlipayContext context = new AlipayContext();
        context.request = thread.request;
        context.activity = activity;
        context.type = thread.request.type;
        context.amount = activity.payResult.amount;
        context.rate = activity.selectedChannel.rate;
        context.what = manager.what;
        context.handler = manager.callback;
        PayApp.pay(activity, PayApp.packageOf(context.type), list, new AlipayResultHandler(context));
    }
}

/*
 * Parses the signMsg of a server result into a list on its own thread, then posts a
 * ChannelListRunnable with that list to activity.uiHandler.
 */
package com.drararo.pay;

import com.drararo.pay.model.QueryRequest;
import com.drararo.pay.model.ServerResult;
import com.drararo.pay.util.PayLogger;
import com.drararo.pay.util.ServerApi;

import java.util.List;

class SignResultThread extends Thread {
    
    final ChargeActivity activity;
    
    boolean finished = false;

    ServerResult result;

    QueryRequest request;

    /**
     * The constructor reads signResult.orderId at once, so signResult must not be null; the
     * QueryRequest it builds carries the what value as its type.
     */
    public SignResultThread(ChargeActivity activity, ServerResult signResult, int what) {
        this.activity = activity;
        this.result = signResult;
        request = new QueryRequest();
        request.type = what;
        request.orderId = result.orderId;
    }

    @Override
    public void run() {
        try {
            PayLogger.log("result.signMsg = " + result.signMsg);
            List list = ServerApi.from(activity).parseList(result.signMsg);
            activity.uiHandler.post(new ChannelListRunnable(this,list));
        } catch (Exception e) {
            // Nothing is posted when parsing throws.
            e.printStackTrace();
        }
    }

}

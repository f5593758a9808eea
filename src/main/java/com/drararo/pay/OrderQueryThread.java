/*
 * Reports a payment result to the server in the background and retries on failure. After a
 * 2-second wait it calls ServerApi.query with the shared QueryRequest until a result with
 * resultCode 0 arrives or three attempts have failed.
 */
package com.drararo.pay;

import android.content.Context;

import com.drararo.pay.model.QueryRequest;
import com.drararo.pay.model.ServerResult;
import com.drararo.pay.util.PayLogger;
import com.drararo.pay.util.ServerApi;

class OrderQueryThread extends Thread {
    private QueryRequest request;

    private Context context;

    public OrderQueryThread(Context context, QueryRequest request) {
        this.request = request;
        this.context = context;
    }

    @Override
    public void run() {
        boolean isSuccess = false;
        try {
            sleep(2000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // i counts failed attempts. Each failure waits 60 s and then increments it, so after the
        // third failure and its wait i is 3 and the loop ends, about three minutes after the first
        // attempt.
        int i = 0;
        // report the payment result to the server, at most three attempts
        while (!isSuccess) {
            PayLogger.log("支付后返回给服务器的信息---->" + request.toString());
            ServerResult result = ServerApi.from(context).query(request);
            // A null result counts as a failure.
            if (result != null && result.resultCode == 0) {
                PayLogger.log("result.resultCode = " + result.resultCode);
                isSuccess = true;
            } else {
                try {
                    sleep(60 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                i++;
                if (i == 3) {
                    isSuccess = true;
                }
            }
        }
    }
}

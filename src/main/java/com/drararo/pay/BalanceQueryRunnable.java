/*
 * Queries the account balance through ServerApi using the static SDKManager.mContext and logs the
 * result code. A null result is skipped, and nothing else is done with the result.
 */
package com.drararo.pay;

import com.drararo.pay.model.ServerResult;
import com.drararo.pay.util.PayLogger;
import com.drararo.pay.util.ServerApi;

class BalanceQueryRunnable implements Runnable {

    final SDKManager manager;
    BalanceQueryRunnable(SDKManager manager) {
        this.manager = manager;
        
    }

    @Override
    public void run() {
        ServerResult result = ServerApi.from(SDKManager.mContext).queryBalance();
        if(result !=null){
            PayLogger.log(result.resultCode);
        }
    }

}

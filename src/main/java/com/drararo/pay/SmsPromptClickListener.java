/*
 * Handles a click on the ConfirmPayView that ChannelResultHandler shows for a matched order,
 * branching on the order's isBlockPrompt string. "1" switches to a ProductConfirmView for the
 * channel with paymentId 1. "0" keeps the confirm view, shows its processing state and restarts
 * the activity's query with fresh start times. Any other value, null included, does nothing.
 */
package com.drararo.pay;

import android.view.View;
import android.view.ViewGroup.LayoutParams;

import com.drararo.pay.dialog.ProductConfirmView;
import com.drararo.pay.model.PayChannel;
import com.drararo.pay.util.PayLogger;

class SmsPromptClickListener implements View.OnClickListener{
    
    final ChannelResultHandler resultHandler;

    SmsPromptClickListener(
            ChannelResultHandler channelResultHandler) {
        this.resultHandler = channelResultHandler;
    }

    @Override
    public void onClick(View view) {
        PayLogger.log("sms.isBlockPrompt = " + resultHandler.activity.selectedOrder.isBlockPrompt);
        if ("1".equals(resultHandler.activity.selectedOrder.isBlockPrompt)) {
            // A channel named 短信 is the fallback when no configured channel has paymentId 1; if
            // several do, the last one is kept.
            resultHandler.activity.selectedChannel = new PayChannel();
            resultHandler.activity.selectedChannel.paymentName = "短信";
            for (int k = 0; k < PayConfig.channels.length; k++) {
                PayChannel pc = PayConfig.channels[k];
                if (pc.paymentId == 1) {
                    resultHandler.activity.selectedChannel = pc;
                }
            }
            resultHandler.activity.productView = new ProductConfirmView(resultHandler.activity, resultHandler.activity.selectedChannel,
                    ChargeActivity.merchantName, ChargeActivity.orderNo);
            resultHandler.activity.productView.layoutView(LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT, 0);
            resultHandler.activity.productView.attach(resultHandler.activity);
            resultHandler.activity.productView.setDescription(resultHandler.activity.selectedOrder.description);
            resultHandler.activity.showView(resultHandler.activity.productView);
        } else if ("0".equals(resultHandler.activity.selectedOrder.isBlockPrompt)) {
            resultHandler.activity.confirmView.showProcessing();
            resultHandler.activity.promptShown = true;
            resultHandler.activity.confirmView.attach(null);
            // Both timestamps are set to the moment of the click before restartQuery runs.
            resultHandler.activity.queryStart = System.currentTimeMillis();
            resultHandler.activity.queryTime= System.currentTimeMillis();
            resultHandler.activity.restartQuery();
        }
    }

}

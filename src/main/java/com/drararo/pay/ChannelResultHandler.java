/*
 * Receives the server's channel reply as a ServerResult, stores it on the activity and decides
 * which screen comes next. On resultCode 0 the signMsg is parsed into OrderInfo entries. With a
 * positive preset amount, a matching order opens a ConfirmPayView whose clicks go to
 * SmsPromptClickListener. Every other outcome hides the loading dialog, shows the channel list and
 * sets the dialog state to 0.
 */
package com.drararo.pay;

import android.os.Handler;
import android.os.Message;

import com.drararo.pay.dialog.ConfirmPayView;
import com.drararo.pay.model.OrderInfo;
import com.drararo.pay.model.ServerResult;
import com.drararo.pay.util.JsonUtils;
import com.drararo.pay.util.PayLogger;

class ChannelResultHandler extends Handler{
    
    final ChargeActivity activity;

    ChannelResultHandler(ChargeActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        activity.dismissProgress();
        // A null obj is handled here, because the check below sends it to the plain channel list.
        activity.serverResult = (ServerResult)msg.obj;
        PayLogger.log("channelHandler --> " + activity.serverResult);
        if(activity.serverResult !=null && activity.serverResult.resultCode ==0){
            activity.orderInfos = (OrderInfo[]) JsonUtils.parse(OrderInfo.class,activity.serverResult.signMsg);
            PayLogger.log("mResult.signMsg = "+activity.serverResult.signMsg);
            if(activity.orderInfos != null && activity.orderInfos.length > 0){
                if(ChargeActivity.amount > 0L){
                    boolean isEqual = false;
                    // amount is in cents, price in yuan
                    for (OrderInfo orderInfo : activity.orderInfos) {
                        // An order priced 6.0 gives Math.round(600.0) = 600, which matches an
                        // amount of 600. The loop does not stop at a match, so when several orders
                        // match, the last one becomes selectedOrder.
                        if (ChargeActivity.amount == Math.round(orderInfo.price*100.0)) {
                            isEqual = true;
                            activity.selectedOrder = orderInfo;
                            PayLogger.log("price = " + orderInfo.price);
                            PayLogger.log("sms.isBlockPrompt = "+ activity.selectedOrder.isBlockPrompt);
                        }
                    }
                    if(isEqual){
                        activity.confirmView = new ConfirmPayView(ChargeActivity.context,
                                activity.selectedOrder, ChargeActivity.amount, ChargeActivity.merchantName,
                                activity.payDialog.mode, 0,
                                activity.selectedOrder.description);

                        activity.showView(activity.confirmView);
                        activity.confirmView.attach(activity);
                        activity.confirmView.setOnClickListener(new SmsPromptClickListener(this));
                    }else{
                        activity.hideLoadingDialog();
                        // No order matched the amount, so the channel list is shown without the
                        // orders.
                        activity.payDialog.showChannels(PayConfig.channels);     
                        activity.payDialog.setState(0);
                    }
                }else{
                    activity.hideLoadingDialog();
                    // Without a preset amount, the parsed orders are passed to showChannels along
                    // with the channels.
                    activity.payDialog.showChannels(PayConfig.channels, activity.orderInfos);        
                    activity.payDialog.setState(0);
                }
            }else{
                activity.hideLoadingDialog();
                activity.payDialog.showChannels(PayConfig.channels);     
                activity.payDialog.setState(0);
            }
        }else{
            activity.hideLoadingDialog();
            activity.payDialog.showChannels(PayConfig.channels);
            activity.payDialog.setState(0);
        }
    
    }

}

/*
 * Handles a tap on a payment channel in the charge activity's list, and the tapped PayChannel
 * becomes activity.selectedChannel. Ids 2, 3 and 4 must first pass an availability check and then
 * start a server payment request, while ids 5, 6 and 9 only switch the visible view. A started
 * request builds a PayResult, shows a cancellable loading dialog and runs a PaymentQueryThread,
 * whose reply reaches activity.handler with what equal to the payment id.
 */
package com.drararo.pay;

import android.view.View;
import android.widget.AdapterView;

import com.drararo.pay.channel.ChannelChecker;
import com.drararo.pay.dialog.DialogUtils;
import com.drararo.pay.dialog.PaymentPanel;
import com.drararo.pay.model.PayChannel;
import com.drararo.pay.model.PayResult;
import com.drararo.pay.service.ServiceChecker;
import com.drararo.pay.util.PayLogger;
import com.drararo.pay.util.PayUtils;
import com.tenpay.android.service.TenpayServiceHelper;

class ChannelItemClickListener implements AdapterView.OnItemClickListener{
    
    final ChargeActivity activity;

    ChannelItemClickListener(
            ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        // -1 means no server request. Only the checked branches replace it, so the panel branch,
        // the balance branch and unknown ids finish without starting one.
        int paymentId = -1;
        activity.selectedChannel = (PayChannel) parent.getAdapter().getItem(position);
        PayLogger.log("mChannelMessage = " + activity.selectedChannel);
        if(activity.selectedChannel != null){
            PayLogger.log("mChannelMessage.paymentId--->"+activity.selectedChannel.paymentId);
            PayLogger.log("mChannelMessage.paymentName--->"+activity.selectedChannel.paymentName);
            PayLogger.log("mChannelMessage.rate--->"+activity.selectedChannel.rate);
            switch(activity.selectedChannel.paymentId){
            case 2:
                // A failed check returns at once, leaving everything but selectedChannel as it
                // was.
                if(new ChannelChecker(activity, null).check()){
                    paymentId = 2;
                }else{
                    return;
                }
                break;
            case 3:
                final TenpayServiceHelper helper = new TenpayServiceHelper(activity);
                helper.setLogEnabled(false);
                // If the Tenpay service is not installed (checked with the argument 9),
                // installation starts with a TenpayInstallCallback and the click ends without a
                // payment request.
                if (!helper.isTenpayServiceInstalled(9)) {
                    helper.installTenpayService(new TenpayInstallCallback(this), "/sdcard/test");
                    return;
                } else {
                    paymentId = 3;
                }
                break;
            case 4:
                if (new ServiceChecker(activity).check()) {
                    paymentId = 4;
                } else {
                    return;
                }
                break;
            case 5:
            case 6:
                {
                    activity.paymentPanel = new PaymentPanel(activity, activity.selectedChannel, activity.payInfo);
                    activity.paymentPanel.attach(activity);
                    // The panel is prefilled only when a positive amount was supplied.
                    if (ChargeActivity.amount > 0) {
                        activity.paymentPanel.setAmount(ChargeActivity.amount);
                    }
                    activity.showView(activity.paymentPanel);
                }
                break;
            case 9:
                activity.showBalanceView();
                break;
            }
            
            if (paymentId != -1) {
                activity.paying = true;
                activity.payResult = new PayResult();
                try {
                    // The amount goes through formatAmount and is parsed back. If either step
                    // throws, the amount field stays as the new PayResult had it and the request
                    // still goes ahead.
                    activity.payResult.amount = Double.parseDouble(PayUtils
                            .formatAmount(ChargeActivity.amount));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
                activity.payResult.payType = activity.selectedChannel.paymentId;
                if (activity.payResult != null) {
                    activity.payResult.orderNo = ChargeActivity.orderNo;
                    activity.progressDialog = DialogUtils.showLoading(activity, "", true);
                    // Cancelling the loading dialog is handled by PayCancelListener.
                    activity.progressDialog.setOnCancelListener(new PayCancelListener(this));
                    PayLogger.log("charge------>" + activity.payResult.toString());
                    // The network call runs on this thread instead of the UI thread.
                    new PaymentQueryThread(activity, paymentId, activity.payResult, activity.handler).start();
                }
            }
        }
    }

}

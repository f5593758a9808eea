package com.drararo.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.drararo.pay.util.PayUtils;

/**
 * Entry point of the pay SDK for a host app: buy() keeps the order and opens the charge screen;
 * the caller's Handler gets {resultCode, desc, money} under the `what` it gave.
 */
public class SDKManager {

    static Context mContext;

    static SDKManager instance;

    public String channelId = "";

    /** The caller of the order in flight and the `what` its result is sent under. */
    Handler callback;
    int what;

    private SDKManager(Context context) {
        mContext = context.getApplicationContext();
    }

    public static SDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new SDKManager(context);
        }
        return instance;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void online() {
        new Thread(new BalanceQueryRunnable(this)).start();
    }

    /**
     * @param price cents
     * @param payType 1 SMS pay, 2 activation, 3 on-demand item (the pay dialog's mode)
     */
    public void buy(String orderNo, Handler callback, int what, int price, String title,
            String notifyUrl, int payType) {
        this.callback = callback;
        this.what = what;
        ChargeActivity.amount = price;
        ChargeActivity.orderNo = orderNo;
        ChargeActivity.merchantName = title;
        ChargeActivity.notifyUrl = notifyUrl;
        ChargeActivity.appId = PayUtils.getAppId(mContext);
        Intent intent = new Intent(mContext, ChargeActivity.class);
        intent.putExtra("mode", payType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}

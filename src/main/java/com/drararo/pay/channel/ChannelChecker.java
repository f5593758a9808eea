package com.drararo.pay.channel;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.drararo.pay.util.PayUtils;

import stub.PayApp;

/**
 * Whether the pay app of a channel is installed; says so when it is not.
 */
public class ChannelChecker {

    private final Activity activity;

    private final String packageName;

    /** packageName null: the Alipay app. */
    public ChannelChecker(Activity activity, String packageName) {
        this.activity = activity;
        this.packageName = packageName == null ? PayApp.ALIPAY : packageName;
    }

    public boolean check() {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            PayUtils.showToast(activity, "未安装支付客户端，请先安装后再支付！");
            return false;
        }
    }
}

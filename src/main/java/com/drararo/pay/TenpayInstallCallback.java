/*
 * Turns the install answer into a toast on the listener's activity. what 0 says the service is
 * being installed and to choose that channel again afterwards; any other what says the install
 * failed.
 */
package com.drararo.pay;

import android.os.Handler;
import android.os.Message;

import com.drararo.pay.util.PayUtils;

/**
 * Answer of TenpayServiceHelper.installTenpayService: what 0 the installer was started.
 */
class TenpayInstallCallback extends Handler {

    final ChannelItemClickListener listener;

    TenpayInstallCallback(ChannelItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 0) {
            PayUtils.showToast(listener.activity, "正在安装财付通服务，安装后请重新选择财付通支付");
        } else {
            PayUtils.showToast(listener.activity, "财付通服务安装失败！");
        }
    }
}

/*
 * Answers whether the UnionPay app is present by handing the activity to a ChannelChecker for
 * PayApp.UNIONPAY.
 */
package com.drararo.pay.service;

import android.app.Activity;

import com.drararo.pay.channel.ChannelChecker;

import stub.PayApp;

/**
 * Whether the UnionPay service is installed.
 */
public class ServiceChecker {

    private final Activity activity;

    public ServiceChecker(Activity activity) {
        this.activity = activity;
    }

    public boolean check() {
        // A new checker is made on each call.
        return new ChannelChecker(activity, PayApp.UNIONPAY).check();
    }
}

package com.drararo.pay.model;

/**
 * The payment server's answer: resultCode 0 is success.
 */
public class ServerResult {
    public int resultCode = -1;
    public String signMsg;
    public String orderId;

    @Override
    public String toString() {
        return "resultCode=" + resultCode + "&orderId=" + orderId + "&signMsg=" + signMsg;
    }
}

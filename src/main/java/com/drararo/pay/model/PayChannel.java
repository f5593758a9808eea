package com.drararo.pay.model;

/**
 * One pay channel of the charge screen: 1 SMS, 2 Alipay, 3 Tenpay, 4 UnionPay, 5 and 6 phone
 * cards, 9 balance.
 */
public class PayChannel {
    public int paymentId;
    public String paymentName;
    /** What one yuan paid through this channel is worth to the caller. */
    public double rate = 1.0;

    public PayChannel() {
    }

    public PayChannel(int paymentId, String paymentName, double rate) {
        this.paymentId = paymentId;
        this.paymentName = paymentName;
        this.rate = rate;
    }

    @Override
    public String toString() {
        return paymentId + ":" + paymentName;
    }
}

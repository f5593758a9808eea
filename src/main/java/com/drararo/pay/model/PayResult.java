package com.drararo.pay.model;

/**
 * An order handed to the payment server: amount in yuan, the channel it is paid through.
 */
public class PayResult {
    public double amount;
    public int payType;
    public String orderNo;

    @Override
    public String toString() {
        return "amount=" + amount + "&payType=" + payType + "&orderNo=" + orderNo;
    }
}

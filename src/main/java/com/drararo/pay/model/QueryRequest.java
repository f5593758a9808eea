package com.drararo.pay.model;

/**
 * A payment result reported to, or an order status asked of, the payment server.
 */
public class QueryRequest {
    public String result = "";
    public int type;
    public String orderId;

    @Override
    public String toString() {
        return "orderId=" + orderId + "&type=" + type + "&result=" + result;
    }
}

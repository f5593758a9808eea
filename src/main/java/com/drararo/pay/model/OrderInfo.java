package com.drararo.pay.model;

/**
 * An SMS product of the payment server. price is in yuan; detailJson holds the notice under
 * "a" and the business name under "b".
 */
public class OrderInfo {
    public double price;
    public String isBlockPrompt;
    public String description;
    public String detailJson;

    @Override
    public String toString() {
        return description + " " + price + "元";
    }
}

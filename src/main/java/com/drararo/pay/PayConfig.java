package com.drararo.pay;

import com.drararo.pay.model.PayChannel;

/**
 * What the host app offers on the charge screen; it may replace any of these before buy().
 */
public class PayConfig {

    public static PayChannel[] channels = {
            new PayChannel(2, "支付宝", 1.0), new PayChannel(3, "财付通", 1.0),
            new PayChannel(4, "银联", 1.0), new PayChannel(5, "移动充值卡", 1.0),
            new PayChannel(6, "联通充值卡", 1.0), new PayChannel(9, "余额", 1.0) };

    /** The card types the SMS pay accepts; type 9 is the free activation. */
    public static CardType[] cardTypes = {};

    public static String servicePhone = "";

    public static String serviceQQ = "";

    public static class CardType {
        public int type;

        public CardType(int type) {
            this.type = type;
        }
    }
}

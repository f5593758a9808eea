/*
 * Turns the raw payment result string delivered in a Message into a JSON outcome for the caller,
 * then closes the payment activity. handleMessage stores the string on the shared request and
 * starts an OrderQueryThread to report it to the server. It then takes the status between
 * "resultStatus={" and "};memo=" and sends context.handler a Message whose what is context.what
 * and whose obj is a JSON string with resultCode, desc and money.
 */
package com.drararo.pay;

import android.os.Handler;
import android.os.Message;

import com.drararo.pay.util.PayLogger;
import com.drararo.pay.util.PayUtils;

import org.json.JSONObject;

class AlipayResultHandler extends Handler {
    final AlipayContext context;

    AlipayResultHandler(AlipayContext alipayContext) {
        this.context = alipayContext;
    }

    public void handleMessage(Message msg) {
        PayLogger.log("msg.obj------>" + msg.obj.toString());
        // The result is stored before the query thread starts, because that thread sends this same
        // request object to the server.
        context.request.result = (String) msg.obj;
        
        // Reporting starts before the status is parsed, so the server is sent the result of failed
        // and cancelled payments too.
        new OrderQueryThread(context.activity, context.request).start();
        
        String tradeStatus = "";

        try {
            int index = context.request.result.indexOf("resultStatus=");
            // startIndex also skips the opening brace: for "resultStatus={9000};memo={}" index is
            // 0, startIndex 14 and endIndex 18, giving "9000". If either marker is missing, the
            // check below leaves tradeStatus empty and the failure branch runs.
            int startIndex = index + "resultStatus={".length();
            int endIndex = context.request.result.indexOf("};memo=");
            if (index >= 0 && endIndex >= startIndex) {
                tradeStatus = context.request.result.substring(startIndex, endIndex);
            }
            PayLogger.log("tradeStatus---->" + tradeStatus);
            // Only "9000" counts as success, which also sets context.paid and reports money as
            // amount times rate, so amount 10 with rate 10 gives 100.0.
            if (!"".equals(tradeStatus) && "9000".equals(tradeStatus)) {
                PayUtils.showToast(context.activity, "支付成功！");
                if (context.type == 2) {
                    PayUtils.finishPayment(context.activity);
                }
                context.paid = true;
                JSONObject result = new JSONObject();
                result.put("resultCode", 0);
                result.put("desc", "支付成功！");
                result.put("money", context.amount * context.rate);
                
                Message resultMsg = new Message();
                resultMsg.what = context.what;
                resultMsg.obj = result.toString();
                context.handler.sendMessage(resultMsg);
                
            } else if (!"".equals(tradeStatus) && "4000".equals(tradeStatus)) {
                // "4000" is reported as cancelled with resultCode -2 and zero money; every other
                // status, including an empty one, is reported as a failure with -1.
                JSONObject result = new JSONObject();
                result.put("resultCode", -2);
                result.put("desc", "操作已取消！");
                result.put("money", 0.0);
                
                Message resultMsg = new Message();
                resultMsg.what = context.what;
                resultMsg.obj = result.toString();
                context.handler.sendMessage(resultMsg);
            } else {
                JSONObject result = new JSONObject();
                result.put("resultCode", -1);
                result.put("desc", "支付失败！");
                result.put("money", 0.0);
                
                Message resultMsg = new Message();
                resultMsg.what = context.what;
                resultMsg.obj = result.toString();
                context.handler.sendMessage(resultMsg);
            }
        } catch (Exception e) {
        }
        // This runs after the try block, so the activity closes even when parsing or JSON building
        // throws.
        context.activity.finish();
    }

}

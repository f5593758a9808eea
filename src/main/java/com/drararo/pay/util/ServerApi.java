package com.drararo.pay.util;

import android.content.Context;

import com.drararo.pay.ChargeActivity;
import com.drararo.pay.SDKManager;
import com.drararo.pay.model.PayResult;
import com.drararo.pay.model.QueryRequest;
import com.drararo.pay.model.ServerResult;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The payment server, at the address of the system property drararo.pay.server. Every call
 * blocks; null means the server could not be reached or answered no result. Every request
 * carries the channel id set through SDKManager.setChannelId as the form field channelId.
 */
public class ServerApi {

    public static final String SERVER_KEY = "drararo.pay.server";

    private final Context context;

    private ServerApi(Context context) {
        this.context = context;
    }

    public static ServerApi from(Context context) {
        return new ServerApi(context);
    }

    /** Places an order; for payType 1 signMsg holds the SMS products. */
    public ServerResult pay(PayResult payResult) {
        return post("pay", "amount", String.valueOf(payResult.amount),
                "payType", String.valueOf(payResult.payType), "orderNo", payResult.orderNo,
                "appId", PayUtils.getAppId(context), "notifyUrl", ChargeActivity.notifyUrl);
    }

    /** Reports a pay result, or with an empty result asks whether the order is paid. */
    public ServerResult query(QueryRequest request) {
        return post("query", "orderId", request.orderId, "type", String.valueOf(request.type),
                "result", request.result);
    }

    /** signMsg holds the balance in yuan. */
    public ServerResult queryBalance() {
        return post("balance", "appId", PayUtils.getAppId(context));
    }

    /** The fields of a signed order "k=v&k=v". */
    public List parseList(String signMsg) {
        return new ArrayList(Arrays.asList(signMsg.split("&")));
    }

    private ServerResult post(String path, String... params) {
        HttpURLConnection conn = null;
        try {
            StringBuilder body = new StringBuilder("channelId=")
                    .append(URLEncoder.encode(SDKManager.getInstance(context).channelId, "UTF-8"));
            for (int i = 0; i < params.length; i += 2) {
                body.append('&').append(params[i]).append('=')
                        .append(URLEncoder.encode(params[i + 1] == null ? "" : params[i + 1], "UTF-8"));
            }
            String base = System.getProperty(SERVER_KEY, "http://localhost:8085/");
            conn = (HttpURLConnection) new URL(base + path).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            OutputStream out = conn.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1;) {
                buf.write(b, 0, n);
            }
            in.close();
            JSONObject json = new JSONObject(buf.toString("UTF-8"));
            ServerResult result = new ServerResult();
            result.resultCode = json.optInt("resultCode", -1);
            result.signMsg = json.optString("signMsg", "");
            result.orderId = json.optString("orderId", "");
            return result;
        } catch (Exception e) {
            PayLogger.log(path + " failed: " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}

/*
 * Stand-in for the third-party pay apps (Alipay, Tenpay, UnionPay) that the charge screen hands a
 * signed order to. It answers as such an app would, "resultStatus={code};memo={..};result={..}":
 * 9000 paid, 4000 not paid, 4001 an order without sign. It answers not paid unless a test's own
 * call to setPaid(true) says the user pays.
 */
package stub;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import java.util.List;

public class PayApp {

    public static final String ALIPAY = "com.alipay.android.app";
    public static final String TENPAY = "com.tenpay.android.service";
    public static final String UNIONPAY = "com.unionpay.uppay";

    private static volatile boolean paid = false;

    public static void setPaid(boolean pays) {
        paid = pays;
    }

    /** The app that pays channel 2, 3 or 4. */
    public static String packageOf(int channel) {
        return channel == 3 ? TENPAY : channel == 4 ? UNIONPAY : ALIPAY;
    }

    /** Answers on handler, from another thread, as the app does once the user is done. */
    public static void pay(Context context, final String app, final List order, final Handler handler) {
        new Thread() {
            @Override
            public void run() {
                boolean signed = false;
                for (Object field : order) {
                    signed |= String.valueOf(field).startsWith("sign=");
                }
                String status = !signed ? "4001" : paid ? "9000" : "4000";
                String memo = status.equals("9000") ? "" : "unpaid";
                Message msg = Message.obtain(handler, 0, "resultStatus={" + status + "};memo={"
                        + memo + "};result={" + TextUtils.join("&", order) + "&app=" + app + "}");
                handler.sendMessage(msg);
            }
        }.start();
    }
}

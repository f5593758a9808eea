/*
 * Gathers stateless helpers for the payment screens. They show toasts and close the activity with
 * a paid result. They read the network, SIM operator and host app id from the system. They turn
 * cent amounts into yuan strings, parse amount lists, and normalise text for display. They also
 * build the help message from PayConfig's service contacts. The drawable helpers load from the
 * drararo_pay_res asset folder through DrawableUtils, and no field holds state besides the
 * APP_ID_KEY constant.
 */
package com.drararo.pay.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.drararo.pay.PayConfig;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class PayUtils {

    /** The host app's id, as meta-data in its manifest. */
    public static final String APP_ID_KEY = "DRARARO_APPID";

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /** Closes the charge screen with a paid result. */
    public static void finishPayment(Activity activity) {
        // setResult comes before finish so the caller receives RESULT_OK as the activity result.
        activity.setResult(Activity.RESULT_OK);
        activity.finish();
    }

    /** 0 no network, 1 wifi, 2 any other connection. */
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and the lack of an active network both lead to 0.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        // Any connected type other than wifi, mobile data for example, gives 2.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /** "" when the host app sets none. */
    public static String getAppId(Context context) {
        try {
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(
                    context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = ai.metaData;
            // A numeric meta-data value comes back from the Bundle as a number, so String.valueOf
            // turns 12345 into "12345".
            if (data != null && data.get(APP_ID_KEY) != null) {
                return String.valueOf(data.get(APP_ID_KEY));
            }
        } catch (PackageManager.NameNotFoundException e) {
            PayLogger.log("no package " + context.getPackageName());
        }
        return "";
    }

    /** Cents as yuan with two decimals: 600 gives "6.00". */
    public static String formatAmount(long cents) {
        // valueOf(cents, 2) moves the decimal point two places left: 1234 gives "12.34" and -5
        // gives "-0.05".
        return BigDecimal.valueOf(cents, 2).toPlainString();
    }

    /** Cents as yuan without trailing zeros: 600 gives "6", 650 gives "6.5". */
    public static String formatMoney(long cents) {
        if (cents == 0) {
            return "0";
        }
        // toPlainString keeps 1000 cents as "10", where the stripped value 1E+1 would otherwise
        // print in exponent form.
        return BigDecimal.valueOf(cents, 2).stripTrailingZeros().toPlainString();
    }

    /** The positive whole amounts of a list such as "10,20,50"; empty for null. */
    public static List getAmountList(String source) {
        List amounts = new ArrayList();
        if (source == null) {
            return amounts;
        }
        // Splits on both the ASCII comma and the full-width comma, so "10，20, 50" yields 10, 20
        // and 50.
        for (String part : source.split("[,，]")) {
            String amount = part.trim();
            // Only whole digit runs pass, so "-5", "1.5" and "0" are dropped; the amounts stay
            // strings, and a run too long for a long makes parseLong throw out of the method.
            if (amount.matches("[0-9]+") && Long.parseLong(amount) > 0) {
                amounts.add(amount);
            }
        }
        return amounts;
    }

    /** 1 China Mobile, 2 China Unicom, 3 China Telecom, 0 unknown. */
    public static int getOperatorType(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's numeric operator code; no TelephonyManager means unknown.
        String op = tm == null ? null : tm.getSimOperator();
        if (op == null) {
            return 0;
        }
        if (op.equals("46000") || op.equals("46002") || op.equals("46007")) {
            return 1;
        }
        if (op.equals("46001") || op.equals("46006")) {
            return 2;
        }
        if (op.equals("46003") || op.equals("46005") || op.equals("46011")) {
            return 3;
        }
        // Any other code, an empty one included, counts as unknown.
        return 0;
    }

    /** Full-width letters, digits and signs to half-width, so lines wrap evenly; null gives "". */
    public static String formatText(String text) {
        if (text == null) {
            return "";
        }
        char[] c = text.toCharArray();
        for (int i = 0; i < c.length; i++) {
            // The ideographic space becomes an ASCII space.
            if (c[i] == '\u3000') {
                c[i] = ' ';
            } else if (c[i] > '\uFF00' && c[i] < '\uFF5F') {
                c[i] = (char) (c[i] - 0xFEE0);
            }
        }
        return new String(c);
    }

    /** name is under drararo_pay_res in the assets. */
    public static Drawable loadDrawable(Context context, String name) {
        // A missing or undecodable asset gives null.
        return DrawableUtils.loadAssetDrawable(context, "drararo_pay_res/" + name);
    }

    public static StateListDrawable createSelector(Context context, Drawable pressed, Drawable normal) {
        StateListDrawable selector = new StateListDrawable();
        // StateListDrawable uses the first state set that matches, and the empty set matches every
        // state, so pressed must be added first or it would never show.
        selector.addState(new int[] { android.R.attr.state_pressed }, pressed);
        selector.addState(new int[] {}, normal);
        return selector;
    }

    public static String getHelpText(Context context) {
        StringBuilder text = new StringBuilder("支付遇到问题，请联系客服。");
        // The phone and QQ lines are added only for non-empty PayConfig values; with neither, only
        // the first sentence remains.
        if (PayConfig.servicePhone != null && !"".equals(PayConfig.servicePhone)) {
            text.append("\n客服电话：").append(PayConfig.servicePhone);
        }
        if (PayConfig.serviceQQ != null && !"".equals(PayConfig.serviceQQ)) {
            text.append("\n客服QQ：").append(PayConfig.serviceQQ);
        }
        return text.toString();
    }

    /** Plain text to the HTML that Html.fromHtml shows with its line breaks. */
    public static String formatHelpText(String text) {
        // Escaping first turns <, > and & into entities, so the <br/> tags inserted afterwards
        // stay markup; the other order would escape them too.
        return android.text.TextUtils.htmlEncode(formatText(text)).replace("\n", "<br/>");
    }
}

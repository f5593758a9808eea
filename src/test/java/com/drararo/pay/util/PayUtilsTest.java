/*
 * Covers the pay helpers: formatting cents as money, parsing a comma-separated list of amounts,
 * and mapping the SIM operator code to a number.
 */
package com.drararo.pay.util;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PayUtilsTest {

    @Test
    public void moneyFormats() {
        assertEquals("6.00", PayUtils.formatAmount(600));
        assertEquals("0.05", PayUtils.formatAmount(5));
        // formatMoney drops trailing zeros: 600 gives "6" and 650 gives "6.5". formatAmount always
        // shows two decimals.
        assertEquals("6", PayUtils.formatMoney(600));
        assertEquals("6.5", PayUtils.formatMoney(650));
        assertEquals("0", PayUtils.formatMoney(0));
    }

    @Test
    public void amountListKeepsPositiveWholeAmounts() {
        // Spaces are trimmed, while text, empty fields and 0 are dropped, so "10, 20,abc,,0,50"
        // gives 10, 20 and 50. Null gives an empty list.
        assertEquals(Arrays.asList("10", "20", "50"), PayUtils.getAmountList("10, 20,abc,,0,50"));
        assertTrue(PayUtils.getAmountList(null).isEmpty());
    }

    @Test
    public void operatorFromSim() {
        Context ctx = RuntimeEnvironment.getApplication();
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        // Each operator code maps to the listed type, and an unlisted code gives 0.
        String[][] cases = { { "46000", "1" }, { "46001", "2" }, { "46003", "3" }, { "31026", "0" } };
        for (String[] c : cases) {
            shadowOf(tm).setSimOperator(c[0]);
            assertEquals(Integer.parseInt(c[1]), PayUtils.getOperatorType(ctx));
        }
    }
}

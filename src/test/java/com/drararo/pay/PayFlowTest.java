/*
 * Drives the purchase screen end to end under Robolectric, against stub pay and product servers
 * and stub payment apps. Each test buys through SDKManager, then builds the started ChargeActivity
 * by hand from the intent. A test picks channels by grid position and reads the result message
 * sent to the caller's handler. Shared setup fixes five channels, so positions 0 to 4 always mean
 * the same channels.
 */
package com.drararo.pay;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.drararo.pay.dialog.BaseView;
import com.drararo.pay.dialog.PaymentPanel;
import com.drararo.pay.dialog.ProductConfirmView;
import com.drararo.pay.model.PayChannel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import stub.PayApp;
import stub.PayServer;

@RunWith(RobolectricTestRunner.class)
public class PayFlowTest {
    /**
     * Holds one product priced 6 with a nested detail JSON string. The %s is the block-prompt flag
     * that tests fill with "1" or "0" to choose between the product view and direct processing.
     */
    static final String SIX = "[{\"price\":6,\"isBlockPrompt\":\"%s\",\"description\":\"60钻石\","
            + "\"detailJson\":\"{\\\"a\\\":\\\"每日一次\\\",\\\"b\\\":\\\"钻石包\\\"}\"}]";
    final List<Message> results = new ArrayList<>();
    final Handler caller = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Stores a copy because the looper recycles the message after handleMessage returns.
            results.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() throws Exception {
        PayServer.start();
        PayServer.setPaid(false);
        PayServer.setProducts("[]");
        PayApp.setPaid(false);
        SDKManager.instance = null;
        // Fixes the channel order, so grid positions 0 to 4 map to ids 2, 3, 4, 5 and 9 in that
        // order.
        PayConfig.channels = new PayChannel[] { new PayChannel(2, "支付宝", 1), new PayChannel(3, "财付通", 1),
                new PayChannel(4, "银联", 1), new PayChannel(5, "移动充值卡", 1), new PayChannel(9, "余额", 1) };
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // Waits for up to about 10 seconds (500 turns of 20 ms), running main-looper work each
        // turn so callbacks posted from worker threads get delivered. The final assert fails the
        // test on timeout.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }

    static <T> T find(View v, Class<T> type) {
        // A depth-first search that returns the first match, which may be v itself.
        if (type.isInstance(v)) return type.cast(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) return t;
            }
        }
        return null;
    }

    static TextView text(View v, String prefix) {
        if (v instanceof TextView && ((TextView) v).getText().toString().startsWith(prefix)) return (TextView) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            TextView t = text(((ViewGroup) v).getChildAt(i), prefix);
            if (t != null) return t;
        }
        return null;
    }

    ChargeActivity buy(int cents) throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Uses order "T1", result code 7 and an amount in cents. The buy call only starts an
        // intent, because Robolectric does not launch activities itself.
        SDKManager.getInstance(host).buy("T1", caller, 7, cents, "宝石", "http://n", 1);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ChargeActivity a = Robolectric.buildActivity(ChargeActivity.class, intent).setup().get();
        // The loading dialog closes once the product query has finished, so the screen's content
        // is settled when this returns.
        waitFor(() -> !a.progressDialog.isShowing());
        return a;
    }

    static View content(Activity a) {
        // Returns the view the activity last passed to setContentView.
        return ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
    }

    static void install(String pkg, int version) {
        PackageInfo pi = new PackageInfo();
        pi.packageName = pkg;
        pi.versionCode = version;
        // Registers the package in the shadow package manager so the checks for an installed app,
        // and its version, find it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pi);
    }

    static void pressBack(Activity a) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    void pick(ChargeActivity a, int position) {
        GridView grid = find(content(a), GridView.class);
        grid.performItemClick(null, position, position);
    }

    JSONObject result() throws Exception {
        waitFor(() -> !results.isEmpty());
        // The code 7 matches the one passed to buy, and obj carries the result as JSON text.
        assertEquals(7, results.get(0).what);
        return new JSONObject((String) results.get(0).obj);
    }

    @Test
    public void chargeScreenShowsMatchingProductElseChannels() throws Exception {
        PayServer.setProducts(String.format(SIX, "1"));
        ChargeActivity a = buy(600);
        assertSame(a.confirmView, content(a));
        // 600 cents equals the product price of 6, so the confirm view is shown with the price and
        // the detail's "b" field.
        assertNotNull(text(a.confirmView, "确认支付6元"));
        assertNotNull(text(a.confirmView, "您将选择使用【钻石包】"));

        ChargeActivity b = buy(1000);
        // No product costs 10, so the channel list is shown with all five channels.
        assertSame(b.payDialog, content(b));
        assertEquals(5, find(b.payDialog, GridView.class).getAdapter().getCount());
    }

    @Test
    public void priceMatchesAmountInCents() throws Exception {
        // In double arithmetic 1.1 times 100 is 110.00000000000001, so this expects the price
        // match to survive that rounding.
        PayServer.setProducts(String.format(SIX, "1").replace("\"price\":6", "\"price\":1.1"));
        ChargeActivity a = buy(110);
        assertSame(a.confirmView, content(a));
    }

    @Test
    public void zeroAmountListsProductsBesideChannelsAndServerErrorShowsChannels() throws Exception {
        PayServer.setProducts(String.format(SIX, "0"));
        ChargeActivity a = buy(0);
        // The product grid is the second child of the container that holds the channel grid.
        GridView productGrid = (GridView) ((ViewGroup) find(a.payDialog, GridView.class).getParent()).getChildAt(1);
        assertEquals(View.VISIBLE, productGrid.getVisibility());
        productGrid.performItemClick(null, 0, 0);
        assertSame(a.productView, content(a));
        assertNotNull(text(a.productView, "60钻石"));

        String server = System.getProperty("drararo.pay.server");
        // Port 1 on the loopback address refuses connections, so the product query fails and the
        // channel list is shown instead.
        System.setProperty("drararo.pay.server", "http://127.0.0.1:1/");
        try {
            ChargeActivity b = buy(600);
            assertSame(b.payDialog, content(b));
        } finally {
            System.setProperty("drararo.pay.server", server);
        }
    }

    @Test
    public void alipayPaysAndReportsToServer() throws Exception {
        install(PayApp.ALIPAY, 1);
        PayApp.setPaid(true);
        ChargeActivity a = buy(600);
        pick(a, 0);
        JSONObject r = result();
        assertEquals(0, r.getInt("resultCode"));
        // The 600 cents come back as 6.0 in money.
        assertEquals(6.0, r.getDouble("money"), 0.001);
        assertTrue(a.isFinishing());
        waitFor(() -> !PayServer.reports().isEmpty());
        // The server report is expected to carry the payment app's raw status.
        assertTrue(PayServer.reports().get(0).contains("resultStatus={9000}"));
    }

    @Test
    public void alipayUnpaidGivesCancelAndMissingAppOrdersNothing() throws Exception {
        ChargeActivity a = buy(600);
        pick(a, 0);
        assertEquals("未安装支付客户端，请先安装后再支付！", ShadowToast.getTextOfLatestToast());
        // With no payment app installed, only the toast appears and no payment starts.
        assertFalse(a.paying);

        install(PayApp.ALIPAY, 1);
        pick(a, 0);
        // Once installed, the stub app reports unpaid by default, which gives cancel (-2).
        assertEquals(-2, result().getInt("resultCode"));
    }

    @Test
    public void tenpayInstallsWhenMissingAndPaysWhenInstalled() throws Exception {
        ChargeActivity a = buy(600);
        pick(a, 1);
        // Runs the posted install attempt, whose failure produces the toast.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("财付通服务安装失败！", ShadowToast.getTextOfLatestToast());
        assertFalse(a.paying);

        // Installs version 9, on the assumption that a lower version would not pass the channel's
        // check.
        install(PayApp.TENPAY, 9);
        PayApp.setPaid(true);
        pick(a, 1);
        assertEquals(0, result().getInt("resultCode"));
    }

    @Test
    public void unionPayIsGatedByItsService() throws Exception {
        ChargeActivity a = buy(600);
        pick(a, 2);
        // Without its service package installed, this channel never enters the paying state.
        assertFalse(a.paying);
        install(PayApp.UNIONPAY, 1);
        pick(a, 2);
        assertEquals(-2, result().getInt("resultCode"));
    }

    @Test
    public void backOnLoadingDropsThePayInFlight() throws Exception {
        install(PayApp.ALIPAY, 1);
        ChargeActivity a = buy(600);
        pick(a, 0);
        a.progressDialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Gives the background pay work time to finish, so any result it still posted would show
        // up in results.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(results.isEmpty());
        assertFalse(a.isFinishing());
        // The grid is expected to be re-enabled so another channel can be picked.
        assertTrue(find(a.payDialog, GridView.class).isEnabled());
    }

    @Test
    public void phoneCardPanelPaysTheChosenAmount() throws Exception {
        PayServer.setPaid(true);
        ChargeActivity a = buy(600);
        pick(a, 3);
        PaymentPanel panel = a.paymentPanel;
        assertSame(panel, content(a));
        assertNotNull(text(panel, "6"));
        text(panel, "选择金额").performClick();
        AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
        // The amount chooser is expected to offer seven amounts from the default pay info.
        assertEquals(7, choice.getListView().getAdapter().getCount());
        shadowOf(choice).clickOnItem(1);
        panel.findViewById(PaymentPanel.PAY_ID).performClick();
        JSONObject r = result();
        assertEquals(0, r.getInt("resultCode"));
        // The second offered amount is 20, and that amount is paid instead of the order's 6.
        assertEquals(20.0, r.getDouble("money"), 0.001);

        ChargeActivity b = buy(600);
        // An empty pay info leaves no amounts to choose.
        b.payInfo = "";
        pick(b, 3);
        text(b.paymentPanel, "选择金额").performClick();
        assertEquals("没有可供选择的金额！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void balanceChannelShowsServerBalance() throws Exception {
        PayServer.setBalance("12.50");
        ChargeActivity a = buy(600);
        pick(a, 4);
        // Waits for the balance, which arrives from the server after the panel is shown.
        waitFor(() -> ((TextView) content(a)).getText().toString().equals("余额：12.50元"));
        // the device's Back returns to the channels, then cancels
        pressBack(a);
        assertSame(a.payDialog, content(a));
        pressBack(a);
        assertEquals(-2, result().getInt("resultCode"));
        assertTrue(a.isFinishing());
        org.robolectric.shadows.ShadowLog.clear();
        SDKManager.getInstance(a).online();
        waitFor(() -> org.robolectric.shadows.ShadowLog.getLogsForTag("drararo_pay").stream()
                .anyMatch(l -> l.msg.equals("0")));
    }

    @Test
    public void smsConfirmPromptsOrProcessesAndFollowsTheOrder() throws Exception {
        PayServer.setProducts(String.format(SIX, "1"));
        ChargeActivity a = buy(600);
        text(a.confirmView, "确认支付").performClick();
        // With the flag "1", confirming shows the product details instead of paying.
        assertSame(a.productView, content(a));
        assertNotNull(text(a.productView, "60钻石"));

        PayServer.setProducts(String.format(SIX, "0"));
        PayServer.setPaid(true);
        ChargeActivity b = buy(600);
        TextView pay = text(b.confirmView, "确认支付");
        pay.performClick();
        // With the flag "0", confirming pays at once and the button shows the processing text.
        assertEquals("正在处理...", pay.getText().toString());
        assertEquals(6.0, result().getDouble("money"), 0.001);
        assertTrue(b.isFinishing());
    }

    @Test
    public void backButtonReturnsToChannelsThenCancels() throws Exception {
        PayServer.setProducts(String.format(SIX, "1"));
        ChargeActivity a = buy(600);
        // The on-screen back control steps back exactly like the device's Back key.
        a.confirmView.findViewById(BaseView.BACK_ID).performClick();
        assertSame(a.payDialog, content(a));
        a.payDialog.findViewById(BaseView.BACK_ID).performClick();
        assertEquals(-2, result().getInt("resultCode"));
        assertTrue(a.isFinishing());
    }

    @Test
    public void alipayResultStatusParsing() throws Exception {
        ChargeActivity a = buy(600);
        // a result without the memo marker is a failure too
        String[][] cases = { { "{9000};memo={};result={}", "0" }, { "{4000};memo={};result={}", "-2" },
                { "{6001};memo={};result={}", "-1" }, { "{6001}", "-1" } };
        // Status 9000 gives 0, 4000 gives -2 and 6001 gives -1. A status without the memo part
        // gives -1 as well.
        for (String[] c : cases) {
            AlipayContext ctx = new AlipayContext();
            ctx.activity = a;
            ctx.request = new com.drararo.pay.model.QueryRequest();
            ctx.handler = caller;
            ctx.what = 7;
            ctx.amount = 6;
            ctx.rate = 1;
            // The list is cleared so that result() reads this case's message rather than an
            // earlier one.
            results.clear();
            new AlipayResultHandler(ctx).handleMessage(Message.obtain(null, 0,
                    "resultStatus=" + c[0]));
            assertEquals(Integer.parseInt(c[1]), result().getInt("resultCode"));
        }
    }
}

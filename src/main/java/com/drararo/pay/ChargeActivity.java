/*
 * Runs the whole charge flow on one screen, with the order taken from the statics that
 * SDKManager.buy fills. onCreate shows the loading dialog and starts a PaymentQueryThread whose
 * answer goes to ChannelResultHandler; page buttons come back to onClick by view id. A channel pay
 * sets paying and payResult and starts a PaymentQueryThread answered by handler, which either
 * reports success or starts a SignResultThread. Confirming an SMS product starts restartQuery
 * instead. Results leave through sendResult to the Handler SDKManager keeps, and paying and
 * payResult are also read by ChannelListRunnable and cleared by PayCancelListener.
 */
package com.drararo.pay;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drararo.pay.dialog.BaseView;
import com.drararo.pay.dialog.ConfirmPayView;
import com.drararo.pay.dialog.DialogUtils;
import com.drararo.pay.dialog.PayDialog;
import com.drararo.pay.dialog.PaymentPanel;
import com.drararo.pay.dialog.ProductConfirmView;
import com.drararo.pay.model.OrderInfo;
import com.drararo.pay.model.PayChannel;
import com.drararo.pay.model.PayResult;
import com.drararo.pay.model.QueryRequest;
import com.drararo.pay.model.ServerResult;
import com.drararo.pay.util.PayLogger;
import com.drararo.pay.util.PayUtils;
import com.drararo.pay.util.ServerApi;

import org.json.JSONObject;

/**
 * The SDK's charge screen, opened by SDKManager.buy with the order kept in the statics below. It
 * asks the payment server for the SMS products, then shows the matching product's confirmation
 * or the pay channels; the caller's Handler gets the result.
 */
public class ChargeActivity extends Activity implements View.OnClickListener {

    /** The order: price in cents, number, the item's title, the host app's id, notify URL. */
    public static long amount;
    public static String orderNo;
    public static String merchantName;
    public static String appId;
    public static String notifyUrl;
    public static Activity context;

    /** How long restartQuery follows an SMS order, and how often it asks. */
    static final long QUERY_TIMEOUT = 60 * 1000;
    /**
     * Worked example: queries at about 0, 3, 6 and so on up to 60 seconds make roughly 21 requests
     * before an unpaid order is reported failed, and more time passes if each request is slow.
     */
    static final long QUERY_INTERVAL = 3000;

    PayChannel selectedChannel;
    PaymentPanel paymentPanel;
    /** The phone-card amounts on offer. */
    String payInfo = "10,20,30,50,100,300,500";
    /**
     * True from the pay click until a failed order answer or a cancel; while false, handler drops
     * any answer that arrives.
     */
    boolean paying;
    PayResult payResult;
    Dialog progressDialog;
    ServerResult serverResult;
    OrderInfo[] orderInfos;
    OrderInfo selectedOrder;
    ConfirmPayView confirmView;
    PayDialog payDialog;
    ProductConfirmView productView;
    boolean promptShown;
    long queryStart;
    long queryTime;

    /**
     * Built on the thread that creates the Activity, so worker threads post view updates and
     * results through it.
     */
    Handler uiHandler = new Handler();

    /** Answer of the payment server to an order placed through a channel. */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The progress dialog closes first, so it also closes for a dropped answer.
            dismissProgress();
            if (!paying) {
                PayLogger.log("order dropped: " + msg.obj);
                return;
            }
            ServerResult result = (ServerResult) msg.obj;
            if (result == null || result.resultCode != 0) {
                // Clearing paying lets the user choose a channel again after the failure toast.
                paying = false;
                PayUtils.showToast(ChargeActivity.this, "订单提交失败，请重试！");
                return;
            }
            serverResult = result;
            // Answers under what 5 or 6 are reported paid at once with amount times rate, so 50
            // yuan at rate 1.0 sends money 50.0. Any other what goes to SignResultThread.
            if (msg.what == 5 || msg.what == 6) {
                sendResult(0, "支付成功！", payResult.amount * selectedChannel.rate);
                finish();
            } else {
                new SignResultThread(ChargeActivity.this, result, msg.what).start();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        payDialog = new PayDialog(this, getIntent().getIntExtra("mode", 1),
                new ChannelItemClickListener(this), new ProductItemClickListener(this));
        payDialog.attach(this);
        payDialog.showChannels(PayConfig.channels);
        progressDialog = DialogUtils.showLoading(this, "正在加载...", false);
        payResult = new PayResult();
        // The order price is kept in cents; 600 becomes 6.0 yuan here.
        payResult.amount = amount / 100.0;
        payResult.payType = 1;
        payResult.orderNo = orderNo;
        new PaymentQueryThread(this, 1, payResult, new ChannelResultHandler(this)).start();
    }

    /** The device's Back does what the title bar's 返回 does. */
    @Override
    public void onBackPressed() {
        // onClick looks only at the id, so passing the channel page's back button takes the same
        // branch as tapping 返回 on any page.
        onClick(payDialog.findViewById(BaseView.BACK_ID));
    }

    public void showView(View view) {
        setContentView(view);
    }

    /** Leaves the loading state for the channel page. */
    void hideLoadingDialog() {
        // Replacing the content view also takes off any sub-page, which is how payDialog.getParent
        // tells onClick whether the channel page is showing.
        showView(payDialog);
    }

    void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /** Channel 9: asks the payment server for the balance and shows it. */
    void showBalanceView() {
        final TextView balanceView = new TextView(this);
        balanceView.setGravity(Gravity.CENTER);
        balanceView.setTextSize(20);
        balanceView.setTextColor(Color.BLACK);
        balanceView.setBackgroundColor(Color.WHITE);
        balanceView.setText("正在查询余额...");
        showView(balanceView);
        new Thread() {
            @Override
            public void run() {
                // The query runs on this worker thread; its answer is posted back because views
                // may only be changed on the main thread.
                final ServerResult result = ServerApi.from(ChargeActivity.this).queryBalance();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // On resultCode 0, signMsg is shown as the balance in yuan.
                        balanceView.setText(result != null && result.resultCode == 0
                                ? "余额：" + result.signMsg + "元" : "余额查询失败！");
                    }
                });
            }
        }.start();
    }

    /** Follows the SMS order at the server until it is paid or QUERY_TIMEOUT has passed. */
    void restartQuery() {
        final QueryRequest request = new QueryRequest();
        request.type = 1;
        // Needs serverResult and selectedOrder already set; it follows the order id the server
        // returned, not the host's order number.
        request.orderId = serverResult.orderId;
        // The price is read once here, so the money reported is that of the product chosen when
        // confirming.
        final double price = selectedOrder.price;
        new Thread() {
            @Override
            public void run() {
                while (true) {
                    ServerResult result = ServerApi.from(ChargeActivity.this).query(request);
                    queryTime = System.currentTimeMillis();
                    final boolean paid = result != null && result.resultCode == 0;
                    // Ends on the first paid answer or, failing that, on the first answer at least
                    // QUERY_TIMEOUT after queryStart. Both outcomes are reported and finish the
                    // screen on the main thread.
                    if (paid || queryTime - queryStart >= QUERY_TIMEOUT) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (paid) {
                                    sendResult(0, "支付成功！", price);
                                } else {
                                    sendResult(-1, "支付失败！", 0.0);
                                }
                                finish();
                            }
                        });
                        return;
                    }
                    try {
                        sleep(QUERY_INTERVAL);
                    } catch (InterruptedException e) {
                        // An interrupt stops the polling without sending any result.
                        return;
                    }
                }
            }
        }.start();
    }

    /** Sends {resultCode, desc, money} to the caller of the order under its what. */
    void sendResult(int resultCode, String desc, double money) {
        SDKManager manager = SDKManager.getInstance(this);
        // Without a Handler from buy there is nothing to notify, so the result is dropped.
        if (manager.callback == null) {
            return;
        }
        try {
            JSONObject result = new JSONObject();
            result.put("resultCode", resultCode);
            result.put("desc", desc);
            result.put("money", money);
            // The caller receives the JSON as a String in obj, under the what it passed to buy.
            manager.callback.sendMessage(manager.callback.obtainMessage(manager.what, result.toString()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // Ids come from several pages: BACK_ID from every title bar, CONFIRM_ID from the product
        // page and PAY_ID from the card page.
        case BaseView.BACK_ID:
            // A parent means the channel page is on screen, so back cancels the buy with -2; on
            // any other page back returns to the channel page.
            if (payDialog.getParent() != null) {
                sendResult(-2, "操作已取消！", 0.0);
                finish();
            } else {
                hideLoadingDialog();
            }
            break;
        case 90001: // other ways to pay
            hideLoadingDialog();
            break;
        case 90003: // free activation
            showBalanceView();
            break;
        case 40004: // service phone
            startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PayConfig.servicePhone)));
            break;
        case ProductConfirmView.CONFIRM_ID:
            // Unbinding the page's clicks keeps a second tap from starting a second polling
            // thread.
            productView.attach(null);
            // restartQuery measures QUERY_TIMEOUT from queryStart, so it must be set before the
            // call.
            queryStart = System.currentTimeMillis();
            queryTime = queryStart;
            restartQuery();
            break;
        case PaymentPanel.PAY_ID:
            PayResult result = paymentPanel.getResult();
            // Also covers an empty or unparseable amount, since getResult turns those into 0.
            if (result.amount <= 0) {
                PayUtils.showToast(this, "请选择金额！");
                return;
            }
            paying = true;
            // The panel's result replaces the one made in onCreate, so amount, payType and orderNo
            // now follow the card page.
            payResult = result;
            progressDialog = DialogUtils.showLoading(this, "", true);
            // The server's answer arrives at handler above, with the loading dialog still up.
            new PaymentQueryThread(this, result.payType, result, handler).start();
            break;
        }
    }
}

/*
 * Builds the payment confirmation screen in code. The title, header text, operator icon, button
 * images and notice text are chosen from payType, payVariant, the configured card types and the
 * order's detailJson. The constructor stores its arguments and then calls buildLayout, which reads
 * them. The views kept in fields are the ones later used by bindClickListener, setOnClickListener
 * and showProcessing, so those methods assume buildLayout has already run. densityDpi is recorded
 * during layout so that showProcessing picks the same image set.
 */
package com.drararo.pay.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drararo.pay.PayConfig;
import com.drararo.pay.model.OrderInfo;
import com.drararo.pay.model.PayResult;
import com.drararo.pay.util.DensityUtils;
import com.drararo.pay.util.DrawableUtils;
import com.drararo.pay.util.PayLogger;
import com.drararo.pay.util.PayUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付确认页面 
 */
public class ConfirmPayView extends BaseView{
 
	/**
	 * Selects wording and icons. Types 1 and 3 share the SMS title and icon, and type 2 uses the
	 * activation wording. Type 3 also uses customText for the header and itemName for the tip.
	 */
	private int payType ;
	/**
	 * 0 gives the shared thanks title, and any other value gives the type-specific title. For
	 * payType 2, the header gets text only for variants 0 and 1.
	 */
	private int payVariant ;
	/**
	 * Its detailJson supplies the notice and the business name used in the tip text.
	 */
	private OrderInfo order;
	/**
	 * Passed through PayUtils.formatMoney for both the header text and the button text.
	 */
	private long amount ;
	private String itemName;
	private String customText;
	
	/**
	 * Kept in a field so that setOnClickListener and showProcessing can reach the main button
	 * after layout.
	 */
	private TextView payButton;
	private ImageView otherPayIcon ;//其他支付
	private ImageView freeActivateIcon ;//免费激活
	private TextView servicePhoneView ; //客服电话
	
	/**
	 * Cached so that showProcessing uses the same 240 dpi split as buildLayout.
	 */
	private int densityDpi ;//屏幕dpi大小
	
	public ConfirmPayView (Activity activity ,OrderInfo order,long amount ,String itemName,int payType ,int payVariant ,String customText) {
		super(activity);
		this.payType = payType ;
		this.payVariant = payVariant ;
		this.order = order ;
		this.amount = amount ;
		this.itemName = itemName ;
		this.customText = customText ;
		// Runs last because buildLayout reads every field assigned above.
		buildLayout(activity) ;
	}
	
	@Override
	public PayResult getResult() {
		return null;
	}

	@Override
	public void handleResult (int requestCode, int resultCode, int resultArgs) {
		super.handleResult(requestCode, resultCode, resultArgs) ;
	}
	
	@Override
	protected void buildLayout(Activity activity) {
		super.buildLayout(activity) ;
		// Type 1 or 3 with variant 1 gives the SMS title, type 2 with variant 1 gives the
		// activation title, and variant 0 gives the thanks title. Any other payType leaves the
		// title as the base set it.
		if (payType == 1 || payType == 3){
			if(payVariant == 0){
				setTitleText("感谢支持正版游戏！") ;
			}else{
				setTitleText("短信支付") ;
	        }
		}else if (payType == 2){
			if(payVariant == 0){
				setTitleText("感谢支持正版游戏！") ;
			}else{
				setTitleText("应用激活") ;
			}
		}
		
		contentLayout.setOrientation(LinearLayout.VERTICAL) ;
		
		// The whole body scrolls, so content taller than the screen can still be reached.
		final ScrollView scrollView = new ScrollView(activity);
		scrollView.setFadingEdgeLength(0);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		
		contentLayout.addView(scrollView, lp);

		LinearLayout scrollLayout = new LinearLayout (activity) ;
		LinearLayout.LayoutParams scrollLayoutLp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		scrollLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		scrollLayout.setOrientation(LinearLayout.VERTICAL) ;
		scrollView.addView(scrollLayout, scrollLayoutLp) ;
		
		RelativeLayout headerRow = new RelativeLayout(activity);
		scrollLayout.addView(headerRow, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		ImageView mobileIcon = new ImageView(activity);
		// The header text's LEFT_OF rule refers to this id, which keeps the text to the left of
		// the icon.
		mobileIcon.setId(90002) ;
		
		// This is the default image. Operator type 2 or 3 replaces it below, and type 1 reloads
		// the same image.
		mobileIcon.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(activity, "drararo_pay_res/mobile.jpg"));
		RelativeLayout.LayoutParams mobileIconParams = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mobileIconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT) ;
		mobileIconParams.rightMargin = DensityUtils.dip2px(activity, 30);
		mobileIconParams.leftMargin = DensityUtils.dip2px(activity, 20);
		mobileIconParams.topMargin = DensityUtils.dip2px(activity, 10);
		mobileIconParams.bottomMargin = DensityUtils.dip2px(activity, 10);
		mobileIconParams.addRule(RelativeLayout.CENTER_VERTICAL) ;
		headerRow.addView(mobileIcon,mobileIconParams);
		
		//设置卡别图片
		int operatorType = PayUtils.getOperatorType(activity);
		PayLogger.log("type = " + operatorType);
		
		// Each of the values 1, 2 and 3 maps to its own asset image. Any other value keeps the
		// default set above.
		if(operatorType == 1){
			mobileIcon.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(activity, "drararo_pay_res/mobile.jpg"));  
		}if(operatorType == 2){
			mobileIcon.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(activity, "drararo_pay_res/unicom.png")); 
		}if(operatorType == 3){
			mobileIcon.setBackgroundDrawable(DrawableUtils.loadAssetDrawable(activity, "drararo_pay_res/telecom.jpg")); 
		}
		//头部内容
		TextView headerView = new TextView(activity) ;
		headerView.setGravity(Gravity.CENTER) ;
		headerView.setTextColor(-8487298) ;
		headerView.setLineSpacing(DensityUtils.dip2px(activity, 3), 1.0f) ;
		// Type 1 shows a fixed slogan, type 2 shows a slogan containing the formatted amount for
		// variants 0 and 1, and type 3 shows the caller's customText. Other types leave the header
		// empty.
		if (payType == 1){
			String text = "快捷支付，获得更多乐趣！";
			headerView.setText(PayUtils.formatText(text)) ;
		}else if (payType == 2){
			String moneyStr = null ;
			// A formatting exception is caught and printed, which leaves moneyStr null.
			try {
				moneyStr = PayUtils.formatMoney(amount) ;
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(payVariant == 0){
				String text = "轻松游戏，精彩不断！\n只需您确认支付"+moneyStr+"元，一次激活，永久免费！";
				headerView.setText(PayUtils.formatText(text)) ;
			}else if(payVariant == 1){
				String text = "轻松生活，精彩不断！\n只需您确认支付"+moneyStr+"元，一次激活，永久免费！";
				headerView.setText(PayUtils.formatText(text)) ;
			}
		}else if (payType == 3){
			headerView.setText(PayUtils.formatText(customText)) ;
		}
		
		
		RelativeLayout.LayoutParams headerLayoutLp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Placed left of the operator icon (id 90002), so the icon keeps the right edge of the
		// row.
		headerLayoutLp.addRule(RelativeLayout.LEFT_OF,90002) ;
		headerLayoutLp.addRule(RelativeLayout.CENTER_VERTICAL,90002) ;
		headerLayoutLp.leftMargin = DensityUtils.dip2px(activity, 10) ;
		headerLayoutLp.topMargin = DensityUtils.dip2px(activity, 20) ;
		headerRow.addView(headerView, headerLayoutLp) ;
		
		
		
		LinearLayout buttonBar = new LinearLayout(activity);
		buttonBar.setBackgroundColor(-1119258);
		scrollLayout.addView(buttonBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		RelativeLayout buttonLayout = new RelativeLayout (activity) ;
		LinearLayout.LayoutParams buttonLayoutLp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutLp.topMargin  = DensityUtils.dip2px(activity, 8) ;
		buttonLayoutLp.bottomMargin = DensityUtils.dip2px(activity, 8) ;
		buttonBar.addView(buttonLayout, buttonLayoutLp) ;
		
		LinearLayout iconLayout = new LinearLayout (activity) ;
		// The pay button's LEFT_OF rule refers to this id, which keeps the button left of this
		// icon column.
		iconLayout.setId(90004) ;
		iconLayout.setOrientation(LinearLayout.VERTICAL) ;
		RelativeLayout.LayoutParams ilLp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		ilLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT) ;
		ilLp.addRule(RelativeLayout.CENTER_VERTICAL) ;
		buttonLayout.addView(iconLayout, ilLp) ;
		
		otherPayIcon = new ImageView(activity) ;
		otherPayIcon.setId(90001) ;
		// This image is swapped below when a card type of 9 is configured.
		otherPayIcon.setBackgroundDrawable(PayUtils.loadDrawable(activity, "other_pay.png")) ;
		LinearLayout.LayoutParams otherPayIconLp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		otherPayIconLp.rightMargin = DensityUtils.dip2px(activity, 10) ;
		if(PayConfig.cardTypes.length <= 1) {//如果可用的卡别只有一种，则不能选择其他支付方式
			otherPayIcon.setVisibility(View.GONE) ;
		}
		iconLayout.addView(otherPayIcon, otherPayIconLp) ;
		
		freeActivateIcon = new ImageView (activity) ;
		freeActivateIcon.setId(90003) ;
		if (payType == 2){
			freeActivateIcon.setBackgroundDrawable(PayUtils.loadDrawable(activity, "free_activate_normal.png")) ;
		}else if (payType == 1 || payType == 3){
			freeActivateIcon.setBackgroundDrawable(PayUtils.loadDrawable(activity, "free_normal.png")) ;
		}
		
		LinearLayout.LayoutParams freeActivateIconLp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		freeActivateIconLp.rightMargin = DensityUtils.dip2px(activity, 10) ;
		freeActivateIconLp.topMargin = DensityUtils.dip2px(activity, 5) ;
		// Hidden by default. Any configured card type equal to 9 shows it and also swaps
		// otherPayIcon to its alternate image.
		freeActivateIcon.setVisibility(View.GONE);
		for (int i = 0; i < PayConfig.cardTypes.length; i++) {
			if(PayConfig.cardTypes[i].type==9){
				freeActivateIcon.setVisibility(View.VISIBLE);
				otherPayIcon.setBackgroundDrawable(PayUtils.loadDrawable(activity, "other_pay_normal.png"));
			}
		}
		iconLayout.addView(freeActivateIcon, freeActivateIconLp) ;
		
		
		payButton = new TextView(activity) ;
		payButton.setGravity(Gravity.CENTER) ;
		payButton.setTextColor(Color.WHITE) ;
		payButton.setTextSize(18) ;
		String moneyStr = null ;
		try {
			moneyStr = PayUtils.formatMoney(amount) ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		payButton.setText("确认支付"+moneyStr+"元");
		
		DisplayMetrics dm = new DisplayMetrics();
	    ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getMetrics(dm);
	    densityDpi = dm.densityDpi;
	    // 按屏幕密度选择按钮背景
	    if(densityDpi >= 240){
	    	payButton.setBackgroundDrawable(PayUtils.createSelector(activity, DrawableUtils.loadNinePatch(activity, "money_dx_pressed.9.png"), DrawableUtils.loadNinePatch(activity, "money_dx_normal.9.png"))) ;
	    }else{
			payButton.setBackgroundDrawable(PayUtils.createSelector(activity, DrawableUtils.loadNinePatch(activity, "money_dx_pressed2.9.png"), DrawableUtils.loadNinePatch(activity, "money_dx_normal2.9.png"))) ;
	    	payButton.setPadding(DensityUtils.dip2px(activity, 3), DensityUtils.dip2px(activity, 20), DensityUtils.dip2px(activity, 3), DensityUtils.dip2px(activity, 20));
	    }
	    
		RelativeLayout.LayoutParams payButtonLp = new RelativeLayout.LayoutParams (RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT) ;
		// Fills the width left of the icon column (id 90004), with 10 dp margins on both sides.
		payButtonLp.addRule(RelativeLayout.LEFT_OF,90004) ;
		payButtonLp.addRule(RelativeLayout.CENTER_VERTICAL,90004) ;
		payButtonLp.leftMargin = DensityUtils.dip2px(activity, 10) ;
		payButtonLp.rightMargin = DensityUtils.dip2px(activity, 10);
		buttonLayout.addView(payButton, payButtonLp) ;
		
		LinearLayout tipLayout = new LinearLayout (activity) ;
		tipLayout.setOrientation(LinearLayout.VERTICAL) ;
		tipLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		tipLayout.setBackgroundColor(Color.WHITE) ;
		LinearLayout.LayoutParams tlLp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		tlLp.leftMargin = DensityUtils.dip2px(activity, 1) ;
		tlLp.rightMargin = DensityUtils.dip2px(activity, 1) ;
		tlLp.bottomMargin = DensityUtils.dip2px(activity, 1) ;
		scrollLayout.addView(tipLayout, tlLp) ;
		
		//-- 添加提示文本
		TextView tipView = new TextView (activity) ;
		LinearLayout.LayoutParams tpLp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		tpLp.topMargin = DensityUtils.dip2px(activity, 5) ;
		tpLp.leftMargin = DensityUtils.dip2px(activity, 3) ;
		tpLp.rightMargin = DensityUtils.dip2px(activity, 3) ;
		String notice = null ;
		String businessName = null ;
		try
		{
			// Reads key "a" into notice and key "b" into businessName. If "a" is missing,
			// getString throws before "b" is read, so both stay null. If only "b" is missing,
			// notice is kept.
			JSONObject jsonObject = new JSONObject(order.detailJson) ;
			notice = jsonObject.getString("a") ;
			businessName = jsonObject.getString("b") ;
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		
		String text = null ;
		// Type 3 names the item and adds a sentence about the SMS reminder. Other types name the
		// business from detailJson. Both strings go through Html.fromHtml, so the bracketed name
		// shows in blue.
		if (payType == 3){
			text = "您将点播<font color='#0000ff'>【"+itemName+"】</font>共需花费人民币"+moneyStr+"元。"+notice+"。您将收到相关短信提醒，请注意查收。";
		}else{
			text = "您将选择使用<font color='#0000ff'>【"+businessName+"】</font>业务共需花费人民币"+moneyStr+"元。"+notice+"。";
		}
		tipView.setText(Html.fromHtml(text)) ;
		tipView.setTextColor(-8487298) ;
		tipView.setTextSize(14) ;
		tipView.setLineSpacing(DensityUtils.dip2px(activity, 3), 1.0f) ;
		tipLayout.addView(tipView, tpLp) ;
		
		LinearLayout phoneLayout = new LinearLayout (activity) ;
		phoneLayout.setOrientation(LinearLayout.HORIZONTAL) ;
		// The contact row is built but set to GONE, and nothing in this class makes it visible.
		phoneLayout.setVisibility(View.GONE);
		LinearLayout.LayoutParams plLp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		plLp.topMargin = DensityUtils.dip2px(activity, 2) ;
		tipLayout.addView(phoneLayout, plLp) ;
		
		servicePhoneView = new TextView (activity) ;
		String phoneText = PayUtils.formatText("客服电话：<font color='#0000ff'>"+PayConfig.servicePhone+"</font>");
		// The formatted phone text is used only when servicePhone is non-null and non-empty.
		// Otherwise the view gets no text.
		if(PayConfig.servicePhone!=null&&!"".equals(PayConfig.servicePhone)){
			servicePhoneView.setText(Html.fromHtml(phoneText)) ;
		}else{
			servicePhoneView.setText(null) ;
		}
		
		servicePhoneView.setId(40004) ;
		servicePhoneView.setTextColor(-8487298) ;
		servicePhoneView.setTextSize(14) ;
		servicePhoneView.setLineSpacing(DensityUtils.dip2px(activity, 3), 1.0f) ;
		LinearLayout.LayoutParams spLp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		phoneLayout.addView(servicePhoneView, spLp) ;
		
		TextView serviceQQ = new TextView (activity) ;
		String qqText = PayUtils.formatText("客服QQ："+PayConfig.serviceQQ);
		// The same guard applies as for the phone: the contact text is set only when the
		// configured value is non-empty.
		if(PayConfig.serviceQQ!=null&&!"".equals(PayConfig.serviceQQ)){
			serviceQQ.setText(qqText) ;
		}else{
			serviceQQ.setText(null) ;
		}
		serviceQQ.setTextColor(-8487298) ;
		serviceQQ.setTextSize(14) ;
		serviceQQ.setLineSpacing(DensityUtils.dip2px(activity, 3), 1.0f) ;
		LinearLayout.LayoutParams sqLp = new LinearLayout.LayoutParams (LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT) ;
		sqLp.leftMargin = DensityUtils.dip2px(activity, 2) ;
		phoneLayout.addView(serviceQQ, sqLp) ;
		
		//-- 添加提示文本结束
		
	}
	
	@Override
	public void bindClickListener(View.OnClickListener listener) {
		super.bindClickListener(listener);
		otherPayIcon.setOnClickListener(listener);
		freeActivateIcon.setOnClickListener(listener) ;
		servicePhoneView.setOnClickListener(listener) ;
	}

	
	/**
	 * 显示处理过程的提示
	 */
	public void showProcessing () {
		payButton.setText("正在处理...");
		payButton.setClickable(false) ;
		if(densityDpi >= 240){
			payButton.setBackgroundDrawable(DrawableUtils.loadNinePatch(context, "money_pressed.9.png")) ;
		}else{
			payButton.setBackgroundDrawable(DrawableUtils.loadNinePatch(context, "money_pressed2.9.png")) ;
	        payButton.setPadding(DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, 20),DensityUtils.dip2px(context, 3), DensityUtils.dip2px(context, 20));
		}
	}
	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		payButton.setOnClickListener(listener);
	}
}

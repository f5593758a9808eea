/*
 * Hosts a video ad as two stacked full-size panels: a main panel with a thin progress bar above a
 * JavaScript-enabled WebView, and a LocalVideoView manager panel, with one visible at a time. The
 * constructor builds the slide animations, then the views, and then brings the SDKManager online
 * with the channel id. Page script calls back through the annotated methods to open the manager
 * panel or to open, download or buy a video. Back presses and clicks return from the manager panel
 * to the main one and reset its player.
 */
package org.mj.ad.video;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.drararo.pay.SDKManager;

import java.io.File;

import org.mj.download.AdStore;
import org.mj.download.AdUtils;
import org.mj.download.ApiUrls;
import org.mj.download.AppInfo;
import org.mj.download.DeviceInfo;
import org.mj.download.DownloadHelper;
import org.mj.download.DownloadRequest;
import org.mj.ad.inter.VideoInterCallback;

public class VideoAdView extends LinearLayout implements View.OnClickListener,VideoActions,VideoInterCallback {
	
	ProgressBar progressBar;
	private WebView webView;
	
	Context context;
	
	public AppInfo adInfo = null;
	TranslateAnimation slideOutLeft;
	TranslateAnimation slideInRight;

	private TranslateAnimation slideOutRight;
	private TranslateAnimation slideInLeft;
	
	LinearLayout mainLayout = null;
	LocalVideoView managerLayout = null;

	/**
	 * Created while the view is constructed, so it posts to that thread's looper; JavaScript
	 * callbacks arrive on another thread and use it to reach the views.
	 */
	private Handler handler = new Handler();

	public static int STATE_MAIN = 0;
	public static int STATE_MANAGER = 1;

	/**
	 * handleBackPressed reads this to decide whether Back is consumed.
	 */
	int panelState = STATE_MAIN;
	
	private SDKManager sdkManager;

	public VideoAdView(Context context,AppInfo adInfo) {
		super(context);
		this.adInfo = adInfo;
		this.context = context;
		initAnimations();
		initViews();
		
		sdkManager = SDKManager.getInstance(this.context);
		// Element 1 of the channel info array is passed as the channel id.
		sdkManager.setChannelId(DeviceInfo.getChannelInfo(this.context)[1]);
		sdkManager.online();
	}
	
	private void initAnimations(){
		// Each animation moves a view one full width horizontally (RELATIVE_TO_SELF 1.0) over 400
		// ms at constant speed and does not keep its end position. Paired in and out animations
		// move in the same direction, so one panel appears to push the other.
		slideOutLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideOutLeft.setDuration(400);
		slideOutLeft.setFillAfter(false);
		slideOutLeft.setInterpolator(new LinearInterpolator());
		
		slideInRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideInRight.setDuration(400);
		slideInRight.setFillAfter(false);
		slideInRight.setInterpolator(new LinearInterpolator());
		
		slideOutRight = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideOutRight.setDuration(400);
		slideOutRight.setFillAfter(false);
		slideOutRight.setInterpolator(new LinearInterpolator());
		
		slideInLeft = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
		slideInLeft.setDuration(400);
		slideInLeft.setFillAfter(false);
		slideInLeft.setInterpolator(new LinearInterpolator());
	}

	public void initViews() {
		mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);
		
		// Both panels fill this layout, and the manager starts GONE, so the main panel shows
		// unless showPanel switches.
		managerLayout = new LocalVideoView(context,this);
		managerLayout.setVisibility(View.GONE);
		addView(mainLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		addView(managerLayout, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// main view
		progressBar = new ProgressBar(context,null, android.R.attr.progressBarStyleHorizontal);
		// An 8 dp progress bar, converted to pixels; the WebView below takes the remaining height
		// through weight 1.
		mainLayout.addView(progressBar, LayoutParams.MATCH_PARENT, AdUtils.dip2px(context, 8));
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.weight = 1;
		webView = new WebView(context);
		mainLayout.addView(webView, lp);
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setDefaultTextEncodingName("UTF-8");
		webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);

		requestFocusFromTouch();

		// Below 4.2 script could reach every public method of this view by reflection.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			webView.addJavascriptInterface(this, "cweb");

		webView.setWebChromeClient(new VideoChromeClient(this));
		webView.setWebViewClient(new VideoWebViewClient(this));
		
		// adInfo.sortOrder picks the starting panel: 0 shows main, 1 shows the manager, and any
		// other value leaves main visible.
		showPanel(adInfo.sortOrder);
	}
	
	

	public void showPanel(int stat) {
		if (stat == 0) {
			mainLayout.setVisibility(View.VISIBLE);
			managerLayout.setVisibility(View.GONE);
		} else if (stat == 1){
			// view local file 
			managerLayout.setVisibility(View.VISIBLE);
			mainLayout.setVisibility(View.GONE);
			panelState = STATE_MANAGER;
		}
	}
	
	@Override
	public void loadVideo() {
		// For example, appId 12, dpi 320 and priority 1 give VIDEO_PAGE_URL +
		// "12&post.dpi=320&autoplay=1".
		String realUrl = ApiUrls.VIDEO_PAGE_URL + adInfo.appId
				+ "&post.dpi=" + AdUtils.getDpi(context)
				+ "&autoplay=" + adInfo.priority;
		webView.loadUrl(realUrl);
	}
	
	@Override
	public boolean handleBackPressed(){
		// Back is consumed only while the manager panel is showing; it then runs the same return
		// path as a click, passing null because onClick ignores its view.
		boolean handled = false;
		if (panelState != STATE_MAIN){
			handled = true;
			onClick(null);
		} 
		return handled;
	}

	@Override
	public AppInfo getAdInfo() {
		
		return null;
	}


	@Override
	public void onClick(View clicked) {
		// Resets the manager's player on the calling thread before the panel is hidden.
		new OwnerResetTask(managerLayout.player).run();
		managerLayout.setVisibility(View.GONE);
		mainLayout.setVisibility(View.VISIBLE);
		// Main slides in from the left while the manager slides out to the right.
		mainLayout.startAnimation(slideInLeft);
		managerLayout.startAnimation(slideOutRight);
		panelState = STATE_MAIN;	
	}
	
	@JavascriptInterface
	@Override
	public void onVideoStop() {
		
	}

	@JavascriptInterface
	@Override
	public void openManagerView(){
		// Script calls arrive off the UI thread, so the panel switch is posted through handler
		// instead of touching views here.
		handler.post(new OpenManagerTask(this));
	}

	@JavascriptInterface
	@Override
	public void downlaodVideo(int adid,int videoId,String videoTitle,int price,int downloadType, String videoUrlPrefix,
			String videoUrl) {
		try {
			String sdState = Environment.getExternalStorageState();
			// Without mounted external storage the request ends before any event is recorded.
			if (!Environment.MEDIA_MOUNTED.equals(sdState)) {
				// no sdcard
				return;
			}
			// One event code is recorded for every request, then each branch adds its own: 7 when
			// opening, 9 for a free download, and 8 before a purchase.
			AdStore.handleEvent(context, adid, videoId, 6);
			// The file name is derived from videoUrl, so the same URL maps to the same local file,
			// and a video already present is opened rather than fetched again.
			String fileName = AdUtils.toFileName(videoUrl);
			File file = new File(ApiUrls.VIDEO_DIR + fileName);
			if (file.exists()) {
				AdStore.handleEvent(context, adid, videoId, 7); 
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens the local file through an ACTION_VIEW intent with the video/mp4 type.
				intent.setDataAndType(Uri.fromFile(file), "video/mp4");
				context.startActivity(intent);
			} else{
				// not downloaded , download it and open
				if (price == 0){
					AdStore.handleEvent(context, adid, videoId, 9);
					DownloadHelper.startDownloadWithRecord(context, adInfo, new DownloadRequest(adid, videoId, price, downloadType,videoTitle, videoUrl),new Handler());
				} else {
					if (AdStore.isRecorded(context, adid, videoId)) {
						// buy action return process
						DownloadHelper.startDownloadWithRecord(context, adInfo, new DownloadRequest(adid, videoId, price, downloadType,videoTitle, videoUrl),new Handler());
					} else {
						AdStore.handleEvent(context, adid, videoId, 8);
						// BuyCallback is handed the ids, price, title, download type and URL that
						// a later download needs.
						sdkManager.buy("",new BuyCallback(this, adid, videoId, price,  videoTitle, downloadType, videoUrl), 113,price,  videoTitle, videoUrlPrefix,1);
					}
				}
			}
		} catch (Exception ex) {
			// Any failure, including startActivity finding no app for the type, is only printed,
			// so the script caller gets no error back.
			ex.printStackTrace();
		}
	}
}

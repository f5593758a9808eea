package org.mj.ad.video;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.mj.download.AdUtils;
import org.mj.download.ApiUrls;

import java.io.File;
import java.util.Arrays;

/**
 * The local video manager: a title bar whose back button returns to the page, over either the
 * list of the videos in ApiUrls.VIDEO_DIR (firstView) or the player of the one picked (secondView).
 */
public class LocalVideoView extends SwitchPanel implements AdapterView.OnItemClickListener {
	/** 1: a video that ends goes back to the list 2 s later; else the player stays on its end. */
	int mode = 1;
	final ArrayAdapter<String> files;
	final VideoPlayer player;

	public LocalVideoView(Context context, VideoAdView adView) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(Color.WHITE);
		ButtonDrawables drawables = new ButtonDrawables(this, 0);

		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundDrawable(drawables.backgroundDrawable);
		Button back = new Button(context);
		back.setText("返回");
		back.setTextColor(Color.WHITE);
		back.setBackgroundDrawable(drawables.roundedBackground);
		back.setOnClickListener(adView);
		bar.addView(back);
		TextView title = new TextView(context);
		title.setText("本地视频");
		title.setTextColor(Color.WHITE);
		title.setPadding(AdUtils.dip2px(context, 10), 0, 0, 0);
		bar.addView(title);
		addView(bar, LayoutParams.MATCH_PARENT, AdUtils.dip2px(context, 48));

		FrameLayout body = new FrameLayout(context);
		addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		FrameLayout listPanel = new FrameLayout(context);
		TextView empty = new TextView(context);
		empty.setText("还没有下载的视频");
		empty.setGravity(Gravity.CENTER);
		empty.setTextColor(Color.GRAY);
		listPanel.addView(empty, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		ListView list = new ListView(context);
		files = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
		list.setAdapter(files);
		list.setEmptyView(empty);
		list.setDivider(drawables.highlightDrawable);
		list.setDividerHeight(1);
		list.setOnItemClickListener(this);
		listPanel.addView(list, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		body.addView(listPanel, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		player = new VideoPlayer(this);
		body.addView(player.container, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		firstView = listPanel;
		secondView = player.container;
		new VisibilityToggle(this, false).run();
		refresh();
	}

	/** Reads the video folder again and shows its list; a video still playing stops. */
	void refresh() {
		new OwnerResetTask(player).run();
		files.clear();
		String[] names = new File(ApiUrls.VIDEO_DIR).list();
		if (names == null)
			return;
		Arrays.sort(names);
		for (String name : names) {
			// a download in progress
			if (!name.endsWith(".tmp"))
				files.add(name);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		player.play(ApiUrls.VIDEO_DIR + files.getItem(position));
	}
}

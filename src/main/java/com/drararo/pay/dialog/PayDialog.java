/*
 * Builds a scrolling page with a three-column channel grid over a one-column product grid that
 * stays hidden until products are given. showChannels refills the adapters, and setState turns
 * taps on or off for both grids together.
 */
package com.drararo.pay.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.drararo.pay.model.OrderInfo;
import com.drararo.pay.model.PayChannel;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The channel page: a tile per pay channel and, when given, the SMS products below.
 */
public class PayDialog extends BaseView {

	/** The buy's pay type: 1 SMS pay, 2 activation, 3 on-demand item. */
	public int mode;

	private final PayGridView channelGrid;

	private final ExpandedGridView productGrid;

	public PayDialog(Activity activity, int mode, AdapterView.OnItemClickListener channelListener,
			AdapterView.OnItemClickListener productListener) {
		super(activity);
		this.mode = mode;
		buildLayout(activity);
		setTitleText("选择支付方式");
		ScrollView scrollView = new ScrollView(activity);
		LinearLayout list = new LinearLayout(activity);
		list.setOrientation(LinearLayout.VERTICAL);
		scrollView.addView(list);
		contentLayout.addView(scrollView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		channelGrid = new PayGridView(this, activity);
		channelGrid.setNumColumns(3);
		channelGrid.setOnItemClickListener(channelListener);
		list.addView(channelGrid);
		productGrid = new ExpandedGridView(this, activity);
		productGrid.setNumColumns(1);
		productGrid.setOnItemClickListener(productListener);
		// Hidden from the start so a page with channels only shows no empty product area.
		productGrid.setVisibility(View.GONE);
		list.addView(productGrid);
	}

	public void showChannels(PayChannel[] channels) {
		showChannels(channels, null);
	}

	public void showChannels(PayChannel[] channels, OrderInfo[] products) {
		// The channels are copied into a new ArrayList, so the adapter gets a list of its own
		// rather than a view over the array.
		channelGrid.setAdapter(new PayChannelAdapter(this, new ArrayList(Arrays.asList(channels))));
		// Null or empty products hide the grid but leave any earlier adapter in place.
		if (products == null || products.length == 0) {
			productGrid.setVisibility(View.GONE);
			return;
		}
		productGrid.setAdapter(new ArrayAdapter<OrderInfo>(context,
				android.R.layout.simple_list_item_1, products) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// Text is forced to black so rows read on BaseView's white background.
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setTextColor(Color.BLACK);
				return tv;
			}
		});
		productGrid.setVisibility(View.VISIBLE);
	}

	/** 0: the tiles answer taps; any other state: they wait. */
	public void setState(int state) {
		// Both grids follow the same state, so any nonzero value such as 1 blocks channel and
		// product taps alike.
		channelGrid.setEnabled(state == 0);
		productGrid.setEnabled(state == 0);
	}
}

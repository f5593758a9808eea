/*
 * Shows each PayChannel of a list as a TextView whose background image depends on the channel's
 * paymentId, using the owning PayDialog for its context and mode. Each item is cast to PayChannel
 * when read, so the list must hold only PayChannels, and item ids are simply positions.
 */
package com.drararo.pay.dialog;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.drararo.pay.model.PayChannel;
import com.drararo.pay.util.PayUtils;

import java.util.ArrayList;

class PayChannelAdapter extends BaseAdapter {
	final PayDialog owner;
	private ArrayList items;

	public PayChannelAdapter(PayDialog payDialog, ArrayList items){
		super();
		owner = payDialog;
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every recycled view came from this method.
		TextView tv = (TextView) convertView;
		// The text is never set, so each cell is only its background image, and wrap_content sizes
		// it from that image.
		if (tv == null) {
			tv = new TextView(owner.context);
			// Children of an AbsListView such as a GridView take AbsListView.LayoutParams.
			tv.setLayoutParams(new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT));

		}
		// paymentId picks the image: 2, 3, 4, 5, 6 and 9 each have their own. Any other type shows
		// no image, even in a recycled view.
		if (((PayChannel) items.get(position)).paymentId == 2) {
			tv.setBackgroundDrawable(PayUtils.loadDrawable(owner.context,
					"alipay_normal.png"));

		} else if (((PayChannel) items.get(position)).paymentId == 3) {
			tv.setBackgroundDrawable(PayUtils.loadDrawable(owner.context,
					"tenpay_normal.png"));
		} else if (((PayChannel) items.get(position)).paymentId == 4) {
			tv.setBackgroundDrawable(PayUtils.loadDrawable(owner.context,
					"unionpay_normal.png"));
		} else if (((PayChannel) items.get(position)).paymentId == 9) {
			// For paymentId 9, owner.mode 1 or 3 shows the plain gift image, and any other mode
			// shows the activate variant.
			if (owner.mode == 1 || owner.mode == 3) {
				tv.setBackgroundDrawable(PayUtils.loadDrawable(owner.context,
						"free_gift_normal.png"));

			} else {
				tv.setBackgroundDrawable(PayUtils.loadDrawable(owner.context,
						"free_gift_activate_normal.png"));
			}

		} else if (((PayChannel) items.get(position)).paymentId == 5) {
			tv.setBackgroundDrawable(PayUtils.loadDrawable(owner.context,
					"mobile_normal.png"));
		} else if (((PayChannel) items.get(position)).paymentId == 6) {
			tv.setBackgroundDrawable(PayUtils.loadDrawable(owner.context,
					"unicom_normal.png"));
		} else {
			tv.setBackgroundDrawable(null);
		}
		return tv;
	}
}

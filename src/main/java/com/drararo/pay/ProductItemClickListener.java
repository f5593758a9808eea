/*
 * Handles a tap in the product list. It stores the tapped OrderInfo as selectedOrder, selects the
 * configured channel with paymentId 1, and shows a full-size ProductConfirmView with the merchant
 * name, the order number and the order's description.
 */
package com.drararo.pay;

import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;

import com.drararo.pay.dialog.ProductConfirmView;
import com.drararo.pay.model.OrderInfo;
import com.drararo.pay.model.PayChannel;

class ProductItemClickListener implements AdapterView.OnItemClickListener{
    
    final ChargeActivity activity;

    ProductItemClickListener(
            ChargeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent,
            View view, int position, long id) {
        activity.selectedOrder = (OrderInfo) parent.getAdapter().getItem(position);
        // The loop does not stop at a match, so the last channel with id 1 is kept; if there is
        // none, selectedChannel keeps its earlier value.
        for (int i = 0; i < PayConfig.channels.length; i++) {
            PayChannel pc = PayConfig.channels[i];
            if (pc.paymentId == 1) {
                activity.selectedChannel = pc;
            }
        }
        
        activity.productView = new ProductConfirmView(activity, activity.selectedChannel, ChargeActivity.merchantName, ChargeActivity.orderNo);
        activity.productView.layoutView(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,0);
                activity.productView.attach(activity);
        activity.productView.setDescription(activity.selectedOrder.description);
        activity.showView(activity.productView);
    }

}

package com.drararo.pay;

import android.content.DialogInterface;

/**
 * Back on the loading dialog: the order in flight is dropped when its answer comes.
 */
class PayCancelListener implements DialogInterface.OnCancelListener {

    final ChannelItemClickListener listener;

    PayCancelListener(ChannelItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        listener.activity.paying = false;
        listener.activity.payResult = null;
    }
}

package com.drararo.pay;

import android.os.Handler;

import com.drararo.pay.model.QueryRequest;

/**
 * One pay handed to a pay app: what AlipayResultHandler needs to report its answer.
 */
class AlipayContext {
    QueryRequest request;
    ChargeActivity activity;
    /** The channel paid through. */
    int type;
    boolean paid;
    /** Yuan. */
    double amount;
    double rate;
    /** The caller's Handler and the what its result goes under. */
    int what;
    Handler handler;
}

/*
 * Turns billing outcomes into purchase_success and purchase_error events through LogUtils, using
 * the application context.
 */
package com.appsflyer.adx.iap;

import android.content.Context;
import android.os.Bundle;

import com.anjlab.android.iab.v3.TransactionDetails;
import com.appsflyer.adx.commons.LogUtils;

/**
 * Logs the outcomes of billing as events.
 */
public class LogPurchaseEvent {
    private Context context;

    public LogPurchaseEvent(Context context) {
        this.context = context.getApplicationContext();
    }

    public void logPurchased(TransactionDetails details) {
        Bundle params = new Bundle();
        // Without details, the success event is still logged, just with no parameters.
        if (details != null) {
            params.putString("product_id", details.productId);
            params.putString("order_id", details.orderId);
        }
        LogUtils.logEvent(context, "purchase_success", params);
    }

    public void logError(int errorCode) {
        Bundle params = new Bundle();
        // For example, code 7 logs as event purchase_error error_code=7.
        params.putInt("error_code", errorCode);
        LogUtils.logEvent(context, "purchase_error", params);
    }
}

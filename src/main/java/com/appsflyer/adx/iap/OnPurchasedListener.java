/*
 * Two callbacks: success with the product id and its transaction details, and failure with a code
 * and a Throwable.
 */
package com.appsflyer.adx.iap;

import com.anjlab.android.iab.v3.TransactionDetails;

/**
 * Hears the outcome of a purchase that IapHelper started.
 */
public interface OnPurchasedListener {
    void onProductPurchased(String productId, TransactionDetails details);

    void onBillingError(int errorCode, Throwable error);
}

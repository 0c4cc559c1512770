/*
 * A screen with no view of its own that hands itself to IapHelper to start the subscription, and
 * lives only as long as the purchase screen does.
 */
package com.appsflyer.adx.iap;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

/**
 * Starts the remove_ads subscription and closes when its purchase flow ends, or at once when no
 * flow started (billing unavailable, or the user is VIP already).
 */
public class RemoveAdsActivity extends Activity {
    private boolean purchaseStarted;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check below relies on the purchase screen being launched during this call, through
        // the override that sets purchaseStarted.
        IapHelper.getInstance(this).onAutoSubscription(this);
        if (!purchaseStarted) {
            finish();
        }
    }

    // BillingProcessor opens Google Play's purchase screen through this call.
    @Override
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent,
                                           int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        purchaseStarted = true;
        super.startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passing the result on lets the billing side record the purchase; the screen then closes
        // whatever the result.
        IapHelper.getInstance(this).onActivityResult(requestCode, resultCode, data);
        finish();
    }
}

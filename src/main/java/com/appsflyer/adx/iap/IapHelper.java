/*
 * Wraps one Google Play billing processor in a process-wide singleton that keeps the application
 * context, so every screen shares the same billing state and purchase listener. init must run
 * first: it creates the processor only when the billing library is present and the service is
 * available, and the purchase, query and order methods here return early or give null or false
 * when it has not. Billing callbacks either hand results to the single registered listener or set
 * the remove-ads flag in AppConfig themselves, and they log purchases and errors either way. Once
 * initialized, owned purchases are reloaded and the flag is recomputed from the lifetime, monthly
 * and weekly packs.
 */
package com.appsflyer.adx.iap;

import android.app.Activity;
import android.app.ActivityOptions;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.SkuDetails;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.commons.LogUtils;
import com.appsflyer.adx.commons.ToolUtils;

import java.util.Date;

public class IapHelper {

    private static final String TAG = "IapHelper";
    /**
     * Created by the first getInstance call, after which the context passed to later calls is
     * ignored.
     */
    private static IapHelper instance;
    private Context context;
    private OnPurchasedListener onPurchasedListener;
    private LogPurchaseEvent logPurchaseEvent;
    private BillingProcessor bp;


    private IapHelper(Context context) {
        // The application context is kept so the singleton does not hold on to the activity that
        // first asked for it.
        this.context = context.getApplicationContext();
        logPurchaseEvent = new LogPurchaseEvent(context);
    }


    public static IapHelper getInstance(Context context) {
        if (instance == null) {
            instance = new IapHelper(context);
        }
        return instance;
    }


    public void init() {
        // Without the billing library on the classpath, init leaves bp null and every guarded
        // method becomes a no-op.
        if (!ToolUtils.classExists(BillingProcessor.class.getName())) {
            return;
        }

        if (!BillingProcessor.isIabServiceAvailable(context)) {
            // Google Play not installed or not supported.
            return;
        }

        bp = new BillingProcessor(context, null, new BillingProcessor.IBillingHandler() {
            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // With no listener registered, a purchase grants ad removal directly; with one,
                // the listener alone decides what the purchase unlocks.
                if (onPurchasedListener == null) {
                    AppConfig.getInstance(context).setRemoveAds(true);
                } else {
                    onPurchasedListener.onProductPurchased(productId, details);
                }
                logPurchaseEvent.logPurchased(details);
            }

            @Override
            public void onPurchaseHistoryRestored() {
                LogUtils.log("onPurchaseHistoryRestored");
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                if (onPurchasedListener != null) {
                    onPurchasedListener.onBillingError(errorCode, error);
                }
                logPurchaseEvent.logError(errorCode);
            }

            @Override
            public void onBillingInitialized() {
                // context is the application context, so this tests the Application object; if it
                // implements the callback, it takes over and the history check below does not run.
                if (context instanceof OnIapInitCompleted) {
                    ((OnIapInitCompleted) context).onIapInitCompleted();
                } else {
                    checkPurchaseHistory();
                }
            }
        });
        bp.initialize();
    }


    /**
     * Refreshes owned purchases, then sets removeAds when any pack is active and clears it
     * otherwise. A weekly purchase counts for 7 days (604,800,000 ms): bought 6 days ago gives
     * true, 8 days ago gives false.
     */
    private void checkPurchaseHistory() {
        bp.loadOwnedPurchasesFromGoogle();
        boolean removeAds = bp.isPurchased(VipPack.LIFETIME.getSkuId(context))
                || bp.isSubscribed(VipPack.MONTHLY.getSkuId(context))
                || (bp.isPurchased(VipPack.WEEk.getSkuId(context)) && bp.getPurchaseTransactionDetails(VipPack.WEEk.getSkuId(context)).purchaseInfo.purchaseData.purchaseTime.getTime() + (7 * 24 * 60 * 60 * 1000) > System.currentTimeMillis());
        AppConfig.getInstance(context).setRemoveAds(removeAds);
    }


    /**
     * Replaces any earlier listener, as only one is kept.
     */
    public void addOnBillingListener(OnPurchasedListener onPurchasedListener) {
        this.onPurchasedListener = onPurchasedListener;
    }

    /**
     * Returns null when billing was never initialized.
     */
    public String getOrderId(String skuId) {
        if (bp == null) {
            return null;
        }
        return bp.getPurchaseTransactionDetails(skuId).purchaseInfo.purchaseData.orderId;
    }

    public Date getOrderTime(String skuId) {
        if (bp == null) {
            return null;
        }
        return bp.getPurchaseTransactionDetails(skuId).purchaseInfo.purchaseData.purchaseTime;
    }

    public void onPurchase(Activity activity, String skuId) {
        if (bp != null) {
            // Consumes first so the same product can be bought again, and the order matters
            // because purchase would otherwise find it still owned.
            bp.consumePurchase(skuId);
            bp.purchase(activity, skuId);
        }
    }

    public void onOneTimePurchase(Activity activity, String skuId) {
        if (bp != null) {
            bp.purchase(activity, skuId);
        }
    }


    public void onSubscription(Activity activity, String skuId) {
        if (bp != null) {
            bp.subscribe(activity, skuId);
        }
    }

    public void onAutoSubscription(Activity activity, String message) {
        // The product id comes from the package name, for example com.example.app gives
        // com.example.app.remove_ads.
        String skuId = activity.getPackageName() + ".remove_ads";
        // If ads are already removed, the listener is told of a purchase with null details and no
        // billing flow starts.
        if (AppConfig.getInstance(activity).isRemoveAds()) {
            if (onPurchasedListener != null) {
                onPurchasedListener.onProductPurchased(skuId, null);
            }
            return;
        }

        if (bp != null) {
            try {
                // An existing subscription only restores the flag and shows the message.
                if (bp.isSubscribed(skuId)) {
                    AppConfig.getInstance(activity).setRemoveAds(true);
                    Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
                } else {
                    bp.subscribe(activity, skuId);
                }
            } catch (NullPointerException e) {
                // A NullPointerException during the check falls back to opening the subscribe
                // flow, while any other exception is only printed.
                bp.subscribe(activity, skuId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void onAutoSubscription(Activity activity) {
        onAutoSubscription(activity, "You have removed the ad, you do not need to pay again.");
    }


    public void autoSubscipton(Activity activity) {
        Intent intent = new Intent(activity, RemoveAdsActivity.class);
        // The activity is started from the application context, so the new-task flag is needed for
        // startActivity to be allowed.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityOptions activityOptions = ActivityOptions.makeCustomAnimation(this.context, android.R.anim.fade_in, android.R.anim.fade_out);
        this.context.startActivity(intent, activityOptions.toBundle());
    }

    public SkuDetails getSubscriptionListingDetails(String skuId) {
        return bp.getSubscriptionListingDetails(skuId);
    }


    public boolean isSubscribed(String skuId) {
        return bp != null && bp.isSubscribed(skuId);
    }

    public boolean isPurchase(String skuId) {
        return bp != null && bp.isPurchased(skuId);
    }


    public void updateSubscription(Activity activity, String oldSkuId, String newSkuId) {
        bp.updateSubscription(activity, oldSkuId, newSkuId);
    }


    public void loadOwnedPurchasesFromGoogle() {
        bp.loadOwnedPurchasesFromGoogle();
    }


    /**
     * Must be called from the hosting activity's onActivityResult so the library can finish
     * purchase and subscribe flows it started.
     */
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        bp.handleActivityResult(requestCode, resultCode, data);
    }



}

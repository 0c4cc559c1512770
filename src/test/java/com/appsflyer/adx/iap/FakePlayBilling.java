/*
 * Plays Google Play's in-app billing service for the tests. install registers it as the resolver
 * for Play's billing bind intent and as the binder returned on binding, so the code under test
 * talks to this object in-process. Owned purchases are stored as purchase JSON by type and sku and
 * returned by getPurchases. getBuyIntent records the requested sku and payload, and purchaseResult
 * echoes them back. purchaseResult therefore only makes sense after a buy intent was requested;
 * before that, boughtSku is null.
 */
package com.appsflyer.adx.iap;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play's billing service, faked for tests and bound only by a test's own install call: it
 * owns the purchases that the test gives it and answers a purchase with a buy screen, whose
 * outcome the test then hands back as Google Play would.
 */
public class FakePlayBilling extends IInAppBillingService.Stub {
    /**
     * Maps a type ("inapp" or "subs") to a map from sku to purchase JSON. Keying by sku is what
     * lets a repeated own replace the earlier purchase.
     */
    private final Map<String, Map<String, String>> owned = new HashMap<>();
    private final Application application;
    /**
     * Left package-private so tests in this package can check which sku a purchase asked for.
     */
    String boughtSku;
    private String boughtPayload;

    private FakePlayBilling(Application application) {
        this.application = application;
    }

    public static FakePlayBilling install(Application application) {
        FakePlayBilling play = new FakePlayBilling(application);
        // The resolve info lets package queries find the service, and the bind mapping hands this
        // object to the binding; both use this action and package.
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ResolveInfo service = new ResolveInfo();
        service.serviceInfo = new ServiceInfo();
        service.serviceInfo.packageName = "com.android.vending";
        service.serviceInfo.name = "InAppBillingService";
        shadowOf(application.getPackageManager()).addResolveInfoForIntent(bind, service);
        shadowOf(application).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName("com.android.vending", "InAppBillingService"), play);
        return play;
    }

    /**
     * Builds one purchase record as Play's JSON. The order id and token are derived from the sku,
     * so "x.week" gives "GPA.x.week" and "token.x.week". purchaseState 0 marks the item as
     * purchased, and packageName is fixed to the app's package.
     */
    private static String purchaseData(String sku, long purchaseTime, String payload) {
        try {
            return new JSONObject().put("orderId", "GPA." + sku).put("packageName", "com.appsflyer.adx")
                    .put("productId", sku).put("purchaseTime", purchaseTime).put("purchaseState", 0)
                    .put("developerPayload", payload).put("purchaseToken", "token." + sku).toString();
        } catch (JSONException e) {
            // put declares the checked JSONException, which cannot arise for these fixed keys and
            // values, so it is rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    /** type is "inapp" or "subs"; a sku owned again replaces its earlier purchase. */
    public void own(String type, String sku, long purchaseTime) {
        owned.computeIfAbsent(type, t -> new HashMap<>()).put(sku, purchaseData(sku, purchaseTime, ""));
    }

    /** What Google Play hands back when its buy screen closes; responseCode 0 is a purchase. */
    public Intent purchaseResult(int responseCode) {
        // The purchase data and signature are included even for a failing response code, so only
        // RESPONSE_CODE tells success from failure.
        return new Intent().putExtra("RESPONSE_CODE", responseCode)
                .putExtra("INAPP_PURCHASE_DATA", purchaseData(boughtSku, System.currentTimeMillis(), boughtPayload))
                .putExtra("INAPP_DATA_SIGNATURE", "signature");
    }

    private static Bundle ok() {
        Bundle bundle = new Bundle();
        bundle.putInt("RESPONSE_CODE", 0);
        return bundle;
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        // 0 reports billing as supported for every type and API version.
        return 0;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
        Bundle bundle = ok();
        // An empty details list, so no price information is ever returned.
        bundle.putStringArrayList("DETAILS_LIST", new ArrayList<String>());
        return bundle;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
        boughtSku = sku;
        boughtPayload = payload;
        Bundle bundle = ok();
        // The pending intent only gives the code under test something to launch. Tests read the
        // request code from the shadow instead of showing a screen.
        bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(application, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
        return bundle;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // A type never owned gives an empty list instead of a null. HashMap values carry no fixed
        // order.
        ArrayList<String> data = new ArrayList<>(owned.getOrDefault(type, new HashMap<String, String>()).values());
        Bundle bundle = ok();
        // The item list is left empty. The signature list has one entry per purchase so the two
        // lists pair up by index.
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<>(Collections.nCopies(data.size(), "signature")));
        return bundle;
    }

    @Override
    public int consumePurchase(int apiVersion, String packageName, String purchaseToken) {
        return 0;
    }

    @Override
    public int stub(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String payload) {
        // The old skus are ignored; the call is handled as a plain buy of the new sku.
        return getBuyIntent(apiVersion, packageName, sku, type, payload);
    }

    @Override
    public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extraParams) {
        // The extra params are ignored, as for a plain buy.
        return getBuyIntent(apiVersion, packageName, sku, type, payload);
    }

    @Override
    public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String continuationToken, Bundle extraParams) {
        // The history call answers OK with no lists at all.
        return ok();
    }

    @Override
    public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extraParams) {
        return 3; // not supported: purchases take getBuyIntent
    }
}

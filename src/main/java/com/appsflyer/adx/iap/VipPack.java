/*
 * Three billing products, each id built from the app's package: MONTHLY in package com.example.app
 * gives com.example.app.remove_ads.
 */
package com.appsflyer.adx.iap;

import android.content.Context;

/**
 * The products that make a user VIP. Each sku is the app's package name and the pack's suffix.
 */
public enum VipPack {
    LIFETIME(".lifetime"),
    MONTHLY(".remove_ads"),
    WEEk(".week");

    private final String suffix;

    VipPack(String suffix) {
        this.suffix = suffix;
    }

    public String getSkuId(Context context) {
        return context.getPackageName() + suffix;
    }
}

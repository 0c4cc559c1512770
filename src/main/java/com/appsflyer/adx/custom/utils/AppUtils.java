/*
 * Opens the full-screen ad screen for a placement, either at once or only when enough hours have
 * passed since it last opened.
 */
package com.appsflyer.adx.custom.utils;

import android.content.Context;
import android.content.Intent;

import com.appsflyer.adx.ads.SplashAdsActivity;
import com.appsflyer.adx.commons.AppConfig;

public class AppUtils {

    /**
     * Opens the placement's full-screen ad. Works from any context.
     */
    public static void showFullScreenAds(Context context, String placement) {
        Intent intent = new Intent(context, SplashAdsActivity.class);
        intent.putExtra("placement", placement);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the placement's full-screen ad at most once per maxHours. The time it last opened is
     * kept in AppConfig, in minutes since 1970.
     */
    public static void ShowAdByHours(Context context, String placement, int maxHours) {
        String key = "ad_by_hours_" + placement;
        int now = (int) (System.currentTimeMillis() / 60000);
        int last = AppConfig.getInstance(context).getInteger(key);
        // Each placement has its own key, and a never-used key reads 0, so the first call always
        // opens; with maxHours 2, a call 119 minutes later does nothing and one at 120 opens.
        if (now - last >= maxHours * 60) {
            AppConfig.getInstance(context).putInteger(key, now);
            showFullScreenAds(context, placement);
        }
    }
}

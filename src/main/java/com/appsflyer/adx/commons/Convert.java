/*
 * Turns dp into pixels by screen density, rounded: 10 dp at 1.5 gives 15.
 */
package com.appsflyer.adx.commons;

import android.content.Context;

public class Convert {

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}

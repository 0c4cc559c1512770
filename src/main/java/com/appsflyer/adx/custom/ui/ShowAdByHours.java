/*
 * On inflation, reads a placement from the tag and an hour limit from the content description. A
 * positive limit goes to AppUtils.ShowAdByHours, and zero or less shows a full-screen ad directly.
 */
package com.appsflyer.adx.custom.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.appsflyer.adx.custom.utils.AppUtils;

public class ShowAdByHours extends View {
    public ShowAdByHours(Context context) {
        super(context);
    }

    public ShowAdByHours(Context context, AttributeSet attrs) {
        super(context, attrs);
        String placement = (String) getTag();
        // The description must be integer text. A null description becomes "null" and fails to
        // parse.
        int maxHours = Integer.valueOf(String.valueOf(getContentDescription()));
        if (maxHours > 0) {
            AppUtils.ShowAdByHours(context, placement, maxHours);
        } else {
            AppUtils.showFullScreenAds(context, placement);
        }
    }
}

package com.appsflyer.adx.ads;

import android.graphics.Color;
import android.os.Bundle;

import com.appsflyer.adx.ads.suggest.SuggestActivity;
import com.appsflyer.adx.commons.AppConfig;

/**
 * STAND-IN for the ad network's full-screen ad, which is not part of this build. It shows the
 * "placement" extra on the "background_color" extra and closes on a tap; a VIP user sees no ad.
 */
public class SplashAdsActivity extends SuggestActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppConfig.getInstance(this).isRemoveAds()) {
            finish();
            return;
        }
        String backgroundColor = getIntent().getStringExtra("background_color");
        if (backgroundColor != null) {
            int color = Color.parseColor(backgroundColor);
            label.setBackgroundColor(color);
            label.setTextColor(Color.luminance(color) > 0.5f ? Color.BLACK : Color.WHITE);
        }
    }

    @Override
    protected String getLabel() {
        return "Ad: " + getIntent().getStringExtra("placement");
    }
}

package com.appsflyer.adx.ads.suggest;

/**
 * STAND-IN for the screen that shows an app found by the "keyword" extra on the ad server, which
 * is not part of this build. It shows the keyword and closes on a tap.
 */
public class AppDetailRandomActivity extends SuggestActivity {

    @Override
    protected String getLabel() {
        return "App: " + getIntent().getStringExtra("keyword");
    }
}

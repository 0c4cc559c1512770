/*
 * Sets up the example app once per process: it gives Firebase Remote Config a JSON default for the
 * home_animation key, then calls init on IapHelper, both before any screen is created.
 */
package com.appsflyer.adx.example;

import android.app.Application;

import com.appsflyer.adx.iap.IapHelper;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Collections;

public class ExampleApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Remote config for the tag "home_animation": it wins over the layout's own pairs.
        FirebaseRemoteConfig.getInstance().setDefaults(Collections.<String, Object>singletonMap("home_animation",
                "{\"name\":\"frame_{num}.png\",\"image\":2,\"interval\":300,\"target\":\"app_keyword\",\"keyword\":\"racing\"}"));
        IapHelper.getInstance(this).init();
    }
}

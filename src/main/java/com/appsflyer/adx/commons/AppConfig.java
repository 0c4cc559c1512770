/*
 * A process-wide store for the library's settings in the private adx_config preferences file: the
 * VIP flag, integer values by key, and the device locale's country.
 */
package com.appsflyer.adx.commons;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Locale;

/**
 * The library's settings, one instance per process, kept in the app's shared preferences.
 */
public class AppConfig {
    private static AppConfig instance;
    private SharedPreferences preferences;

    private AppConfig(Context context) {
        preferences = context.getSharedPreferences("adx_config", Context.MODE_PRIVATE);
    }

    public static AppConfig getInstance(Context context) {
        if (instance == null) {
            // The application context is kept, so the singleton never holds on to the activity
            // that first asked for it.
            instance = new AppConfig(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * The VIP flag: true once the user has bought the removal of ads.
     */
    public boolean isRemoveAds() {
        return preferences.getBoolean("remove_ads", false);
    }

    public void setRemoveAds(boolean removeAds) {
        // apply writes to disk in the background, and reads through this instance see the new
        // value at once.
        preferences.edit().putBoolean("remove_ads", removeAds).apply();
    }

    /**
     * Returns 0 when the key has no value.
     */
    public int getInteger(String key) {
        return preferences.getInt(key, 0);
    }

    public void putInteger(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    /**
     * The user's country code, upper case, as the device's locale gives it.
     */
    public String getCountry() {
        // May be empty for a locale that has no region.
        return Locale.getDefault().getCountry();
    }
}

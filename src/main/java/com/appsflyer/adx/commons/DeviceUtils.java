/*
 * A process-wide holder of the application context that looks up device and app facts on demand:
 * the Android ID, the advertising ID, this app's version name and the SIM's country.
 */
package com.appsflyer.adx.commons;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * Facts about this device and app, for the events that the library logs.
 */
public class DeviceUtils {
    private static DeviceUtils instance;
    private Context context;

    private DeviceUtils(Context context) {
        // Only the application context is kept, so the singleton holds no activity.
        this.context = context.getApplicationContext();
    }

    public static DeviceUtils getInstance(Context context) {
        if (instance == null) {
            instance = new DeviceUtils(context);
        }
        return instance;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Throws where Google Play services are missing, and when called on the main thread.
     */
    public String getAdvertisingId() throws Exception {
        return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
    }

    public String getVersionName() throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
    }

    public String getSimCountry() {
        // Gives the lower-case ISO code of the SIM's country, or an empty string when it is
        // unknown, unlike the upper-case AppConfig.getCountry.
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso();
    }
}

/*
 * Static helpers for view set-up and navigation: a country deny check against the locale, a store
 * link with a web fallback, and a test of whether a class can be loaded.
 */
package com.appsflyer.adx.commons;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class ToolUtils {

    /**
     * Deliberately no decoder: the library keeps some of its strings hidden from readers, and this
     * build ships no way to reveal them, so the value comes back as given.
     */
    public static String decode(String value) {
        return value;
    }

    /**
     * True when the user's country (AppConfig.getCountry) is one of the codes in countries. Codes
     * are whole words, compared in any case, and may be separated by any non-letters, e.g.
     * "vn,us" or "vn|us". A null or empty list denies nothing.
     */
    public static boolean checkDeny(Context context, String countries) {
        if (countries == null) return false;
        String country = AppConfig.getInstance(context).getCountry();
        // Any run of non-letters splits, so "us|vn" gives us and vn, and a leading separator gives
        // an empty first element that the next check skips; "vnx" stays one code and doesn't match
        // VN.
        for (String code : countries.split("[^A-Za-z]+")) {
            if (!code.isEmpty() && code.equalsIgnoreCase(country)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the package's page in the store app, or on the store's web site when no store app
     * takes it. Works from any context.
     */
    public static void goToPlayStore(Context context, String packageName) {
        try {
            // NEW_TASK lets a context that isn't an activity, such as the application, start the
            // screen.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        } catch (ActivityNotFoundException e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }

    public static boolean classExists(String className) {
        try {
            // Loading runs the class's static initialisers; errors other than
            // ClassNotFoundException reach the caller.
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}

/*
 * Writes plain messages at debug level, and named events with their parameters spelled out at info
 * level, all under one tag.
 */
package com.appsflyer.adx.commons;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

/**
 * Logging. No analytics SDK is bundled, so events go to the log under the tag "adx".
 */
public class LogUtils {
    private static final String TAG = "adx";

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logEvent(Context context, String name, Bundle params) {
        StringBuilder text = new StringBuilder("event ").append(name);
        // params must be non-null; for example, the output is event purchase_error error_code=3.
        for (String key : params.keySet()) {
            text.append(' ').append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, text.toString());
    }
}

/*
 * Fetches an image from a URL and decodes it into a Bitmap.
 */
package com.appsflyer.adx.commons;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class BitmapUtils {

    /**
     * Downloads and decodes an image. Returns null when the data is no image.
     */
    public static Bitmap getBitmapFromUrl(String url) throws IOException {
        // Blocks on the network, so it belongs off the main thread; the stream closes either way.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        }
    }
}

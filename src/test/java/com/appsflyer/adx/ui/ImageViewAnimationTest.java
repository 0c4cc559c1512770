package com.appsflyer.adx.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.appsflyer.adx.AdxTestCase;

import org.junit.Test;

import java.time.Duration;

public class ImageViewAnimationTest extends AdxTestCase {

    /** The widths of the frames shown at launch and after each of the next steps intervals. */
    private static String play(ImageViewAnimation view, int steps) {
        StringBuilder shown = new StringBuilder();
        view.addImages(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888));
        view.setInterval(100);
        view.launchAnimation();
        for (int i = 0; i <= steps; i++) {
            if (i > 0) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            shown.append(((BitmapDrawable) view.getDrawable()).getBitmap().getWidth());
        }
        return shown.toString();
    }

    @Test
    public void framesAdvanceEachInterval() {
        assertEquals("2121212", play(new ImageViewAnimation(activity), 6));
    }

    @Test
    public void repeatAndDelayStopAndPause() {
        ImageViewAnimation repeated = new ImageViewAnimation(activity);
        repeated.setRepeat(2);
        assertEquals("2121111111111", play(repeated, 12)); // stops after two rounds
        ImageViewAnimation delayed = new ImageViewAnimation(activity);
        delayed.setDelay(300);
        // Plays, then each pause holds the first frame until the delay's next turn.
        assertEquals("2121111212111121211112121111212", play(delayed, 30));
    }

    @Test
    public void oneFrameStaysStillAndNoneHides() {
        ImageViewAnimation still = new ImageViewAnimation(activity);
        Bitmap frame = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        still.addImage(frame);
        still.launchAnimation();
        assertEquals(frame, ((BitmapDrawable) still.getDrawable()).getBitmap());
        ImageViewAnimation empty = new ImageViewAnimation(activity);
        empty.launchAnimation();
        assertEquals(View.GONE, empty.getVisibility());
    }
}

/*
 * Tests ImageViewAnimation with two frames that differ only in width, 1 and 2. play records the
 * width of the shown frame at launch and after each 100 ms step, so a sequence such as "2121"
 * spells out the frame order. The tests also cover repeat counts, delays between rounds, stopping
 * while a restart is pending, and one or no frames.
 */
package com.appsflyer.adx.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;

import com.appsflyer.adx.AdxTestCase;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

public class ImageViewAnimationTest extends AdxTestCase {

    /** The widths of the frames shown at launch and after each of the next steps intervals. */
    private static String play(ImageViewAnimation view, int steps) {
        StringBuilder shown = new StringBuilder();
        // These widths make the recorded digit identify each frame.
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
        // Launch shows the width-2 frame, and each 100 ms the view switches, giving 2, 1, 2, 1, 2,
        // 1, 2 over six steps.
        assertEquals("2121212", play(new ImageViewAnimation(activity), 6));
    }

    @Test
    public void repeatAndDelayStopAndPause() {
        ImageViewAnimation repeated = new ImageViewAnimation(activity);
        repeated.setRepeat(2);
        // Two rounds give 2, 1, 2, 1; after that the width-1 frame stays for every later step.
        assertEquals("2121111111111", play(repeated, 12)); // stops after two rounds
        ImageViewAnimation delayed = new ImageViewAnimation(activity);
        delayed.setDelay(200);
        // Each round ends on the first frame, held for the delay and then one interval.
        assertEquals("2111211121112", play(delayed, 12));
        ImageViewAnimation both = new ImageViewAnimation(activity);
        both.setRepeat(2);
        both.setDelay(200);
        // After the second round the width-1 frame stays instead of the round starting again after
        // the delay.
        assertEquals("2111211111111", play(both, 12)); // no restart after the last round
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // its canvas refuses recycled bitmaps, as a device's does
    public void stoppedAnimationDrawsNoRecycledFrame() {
        ImageViewAnimation view = new ImageViewAnimation(activity);
        view.setDelay(200);
        // Two steps give "211", leaving the view paused in its delay.
        play(view, 2); // paused, its restart pending
        view.stopImage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The native canvas throws on a recycled bitmap, so this draw only passes if the restart
        // that was pending when stopImage ran did not leave one on the view.
        view.draw(new Canvas(Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void oneFrameStaysStillAndNoneHides() {
        ImageViewAnimation still = new ImageViewAnimation(activity);
        Bitmap frame = Bitmap.createBitmap(3, 3, Bitmap.Config.ARGB_8888);
        still.addImage(frame);
        still.launchAnimation();
        // A single frame is shown at launch as the very bitmap that was added.
        assertEquals(frame, ((BitmapDrawable) still.getDrawable()).getBitmap());
        ImageViewAnimation empty = new ImageViewAnimation(activity);
        empty.launchAnimation();
        // Launching with no frames hides the view.
        assertEquals(View.GONE, empty.getVisibility());
    }
}

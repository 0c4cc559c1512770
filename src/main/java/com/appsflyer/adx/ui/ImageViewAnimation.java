/*
 * Animates a list of bitmaps in an ImageView with a self-rescheduling runnable on a Handler bound
 * to the constructing thread. Frames are added first and launchAnimation starts the cycle. Each
 * step advances the index, and on wrapping to frame 0 it may pause for delay ms or, after repeat
 * cycles, stop. The stopRunnable flag is shared by the stepper, the delay runnable and stopImage,
 * and each step checks it before drawing and rescheduling.
 */
package com.appsflyer.adx.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.ArrayList;

public class ImageViewAnimation extends ImageView {

    private ArrayList<Bitmap> bitmapArray;
    public Context mContext;
    /**
     * Index of the frame shown last, starting at 0, so with three frames the first step shows 1,
     * then 2, then wraps to 0.
     */
    private int currentPosition;
    private Handler mHandler;
    private Handler mHandlerDelay;
    /**
     * Time in ms between frames.
     */
    private int interval = 1000;
    /**
     * Number of full cycles before stopping; 0 means it never stops.
     */
    private int repeat = 0;
    /**
     * Extra pause in ms on frame 0 at each wrap; 0 means none.
     */
    private int delay = 0;
    private int repeatCount = 0;
    public boolean stopRunnable = false;
    public Thread animationThread;

    public ImageViewAnimation(Context context) {
        this(context, null);
    }

    public ImageViewAnimation(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageViewAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        mContext = context;
        mHandler = new Handler();
        mHandlerDelay = new Handler();
        bitmapArray = new ArrayList<Bitmap>();
    }

    /**
     * Each run shows the next frame and posts itself again after interval, and it stops
     * rescheduling once stopRunnable is true.
     */
    Runnable mFrameStepper = new Runnable() {

        @Override
        public void run() {

            if (!stopRunnable) {
                setImageBitmap(bitmapArray.get(getNextImagePosition()));
                mHandler.postDelayed(mFrameStepper, interval);
            }
        }
    };

    public void setInterval(int milliseconds) {
        this.interval = milliseconds;
    }

    public void setRepeat(int repeat) {
        this.repeat = repeat;
    }

    public void setDelay(int delay) {
        this.delay = delay;
    }

    public void addImages(Bitmap... bitmaps) {
        for (Bitmap bitmap : bitmaps) {
            bitmapArray.add(bitmap);
        }
    }

    public void addImage(Bitmap bitmap) {
        bitmapArray.add(bitmap);
    }

    public void launchAnimation() {
        // Two or more frames start stepping at once, a single frame is shown still, and an empty
        // list hides the view.
        if (bitmapArray.size() > 1) {
            mFrameStepper.run();
        } else if (bitmapArray.size() == 1) {
            setImageBitmap(bitmapArray.get(0));
        } else {
            setVisibility(GONE);
        }
    }

    public int getNextImagePosition() {
        // Wraps to 0 after the last index: with size 3 the positions go 0, 1, 2, 0.
        if (bitmapArray.size() > currentPosition + 1) {
            currentPosition++;
        } else {
            currentPosition = 0;
            if (delay > 0) {
                // Pauses on the first frame, and the runnable below goes on after the delay
                stopRunnable = true;
                // The step already posted during the pause finds the flag set and does nothing, so
                // with interval 1000 and delay 2000 frame 0 stays about 3000 ms, until the next
                // step posted at 2000 runs at 3000.
                mHandlerDelay.postDelayed(
                        new Runnable() {
                            @Override
                            public void run() {
                                if (stopRunnable) {
                                    stopRunnable = false;
                                    mHandler.removeCallbacks(mFrameStepper);
                                    mHandler.postDelayed(mFrameStepper, interval);
                                } else {
                                    stopRunnable = true;
                                }
                            }
                        }
                        , delay);
            }
            // Each wrap counts one cycle, so with three frames and repeat 1 the frames go 1, 2, 0
            // and stop on 0, with all pending posts removed.
            if (repeat > 0 && ++repeatCount >= repeat) {
                stopRunnable = true;
                mHandler.removeCallbacksAndMessages(null);
                mHandlerDelay.removeCallbacksAndMessages(null);
            }
        }
        return currentPosition;
    }

    public void stopImage() {
        // Setting the flag makes any pending stepper post a no-op.
        stopRunnable = true;
        mHandlerDelay.removeCallbacksAndMessages(null);
        // The image is cleared before recycling so the view never draws a recycled bitmap.
        setImageBitmap(null);
        for (Bitmap bitmap : bitmapArray) {
            bitmap.recycle();
        }
    }

}

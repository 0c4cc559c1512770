/*
 * Shows a short-lived banner as its own activity: launch passes a JSON string in an extra, and
 * onCreate reads it with defaults of 5000 ms and no sound. If there is an icon URL, the bitmap is
 * fetched on a new thread and showNotify then runs on the UI thread. Otherwise, or when parsing
 * fails, showNotify runs at once. Either way, showNotify runs exactly once on the UI thread and
 * schedules the activity's own finish.
 */
package com.appsflyer.adx.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appsflyer.adx.commons.BitmapUtils;
import com.appsflyer.adx.commons.Convert;
import com.appsflyer.adx.commons.ToolUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class TransparentNotify extends Activity {

    private String iconUrl;

    private Bitmap icon;
    private long time;
    private boolean enableSound;
    private String title, description, activity, packageName;

    public TransparentNotify() {
    }

    /**
     * data is the notification's JSON: title, description, icon (an image url), duration (ms),
     * enable_sound, and activity (a class name of this app) or package_name (a store page) to open.
     */
    public static void launch(Context context, String data) {
        // The new-task flag lets callers start this from a non-activity context such as a service
        // or receiver.
        Intent intent = new Intent(context, TransparentNotify.class);
        intent.putExtra("data", data);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("data");
        // Defaults are set before parsing so missing keys, or a parse that fails part way, keep 5
        // seconds and silence.
        time = 5000;
        enableSound = false;
        try {
            JSONObject json = new JSONObject(data);
            // Keys are read in this order and fields read before a failure stay set:
            // {"duration":"abc","title":"Hi"} throws on duration, so the card shows empty texts
            // and closes after 5000 ms.
            if(json.has("duration"))
                time = json.getLong("duration");
            if (json.has("enable_sound"))
                enableSound = json.getBoolean("enable_sound");
            if (json.has("title"))
                title = json.getString("title");
            if (json.has("description"))
                description = json.getString("description");
            if(json.has("activity"))
                activity = json.getString("activity");
            if(json.has("package_name"))
                packageName = json.getString("package_name");

            if (json.has("icon")) {
                iconUrl = json.getString("icon");
                // Fetched on a worker thread, then shown on the main thread
                new Thread(new Runnable() {
                    @Override public void run() {
                        try {
                            // A failed download leaves icon null, and the card is still shown,
                            // just without an image.
                            icon = BitmapUtils.getBitmapFromUrl(iconUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        runOnUiThread(new Runnable() {
                            @Override public void run() {
                                showNotify();
                            }
                        });
                    }
                }).start();

            } else {
                showNotify();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            showNotify();
        } catch (Exception e) {
            e.printStackTrace();
            showNotify();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passing 0 and 0 turns off the window transition animation when the screen goes away.
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The same override on start makes the banner appear without the system's enter animation.
        overridePendingTransition(0, 0);
    }

    /**
     * A card at the top of the transparent screen. A tap opens the activity, or else the package's
     * store page, and closes the screen, which also closes by itself after the duration.
     */
    private void showNotify() {
        LinearLayout card = new LinearLayout(this);
        card.setOrientation(LinearLayout.HORIZONTAL);
        card.setGravity(Gravity.CENTER_VERTICAL);
        // Padding is in raw pixels, while the icon size below is converted from 48 dp.
        card.setPadding(30, 30, 30, 30);
        card.setBackgroundColor(Color.WHITE);

        if (icon != null) {
            ImageView image = new ImageView(this);
            image.setLayoutParams(new LinearLayout.LayoutParams(Convert.dpToPx(this, 48), Convert.dpToPx(this, 48)));
            image.setImageBitmap(icon);
            card.addView(image);
        }

        LinearLayout texts = new LinearLayout(this);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding(30, 0, 0, 0);
        TextView titleView = new TextView(this);
        titleView.setText(title);
        titleView.setTextColor(Color.BLACK);
        titleView.setTypeface(Typeface.DEFAULT_BOLD);
        TextView descriptionView = new TextView(this);
        descriptionView.setText(description);
        descriptionView.setTextColor(Color.DKGRAY);
        texts.addView(titleView);
        texts.addView(descriptionView);
        card.addView(texts);

        card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // activity wins over package_name, and a tap with neither only closes the screen.
                if (activity != null) {
                    startActivity(new Intent().setClassName(TransparentNotify.this, activity)
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                } else if (packageName != null) {
                    ToolUtils.goToPlayStore(TransparentNotify.this, packageName);
                }
                finish();
            }
        });

        // The card is pinned to the top of a full-screen frame, and only the card gets a
        // background here.
        FrameLayout root = new FrameLayout(this);
        root.addView(card, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        setContentView(root);

        if (enableSound) {
            Ringtone ringtone = RingtoneManager.getRingtone(this, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            // A device with no default notification sound gives null and stays silent.
            if (ringtone != null) {
                ringtone.play();
            }
        }

        // showNotify always runs on the UI thread, so this handler posts finish to the main looper
        // after time ms; a tap may already have finished the activity before then.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, time);
    }

}

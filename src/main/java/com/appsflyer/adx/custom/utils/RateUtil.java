/*
 * Shows a star rating dialog at most until it is answered, gated by the persisted "rate_value"
 * counter in AppConfig. show(context, count) raises the counter by one per call until it reaches
 * count. It then reads a localized section of the rating.json asset and builds an icon, text and
 * RatingBar layout in code, animates the stars, and offers submit and cancel buttons. Both buttons
 * and any exception store 10, which makes every later call return at once.
 */
package com.appsflyer.adx.custom.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.adx.commons.AppConfig;
import com.appsflyer.adx.commons.LogUtils;
import com.appsflyer.adx.commons.ToolUtils;
import com.appsflyer.adx.feedback.FeedbackActivity;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Locale;

import org.json.JSONObject;

public class RateUtil {

    public static void show(final Context context) {
        // With a count of 0 the waiting step is skipped whenever the stored value is not negative.
        show(context, 0);
    }

    public static void show(final Context context, int count) {
        int value = AppConfig.getInstance(context).getInteger("rate_value");

        // 10 marks the rating dialog as already handled
        if (value == 10) {
            return;
        }

        // The comparison uses the old value, and the stored value is that plus one. Starting from
        // 0 with count 3, calls one to three store 1, 2 and 3 and return, and call four shows the
        // dialog.
        if (value < count) {
            AppConfig.getInstance(context).putInteger("rate_value", ++value);
            return;
        }

        try {


            // Checking the listing first avoids an exception from open. A missing file returns
            // without storing 10, so the next call checks again.
            String[] filelist = context.getAssets().list("");

            if (!Arrays.asList(filelist).contains("rating.json")) {
                LogUtils.log("No rating file");
                return;
            }

            InputStream is = context.getAssets().open("rating.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();

            JSONObject json = new JSONObject(new String(buffer));
            // A language code with no section falls back to "en". If "en" is also absent,
            // getJSONObject throws and the catch below marks the dialog handled.
            String lang = Locale.getDefault().getLanguage();
            if (!json.has(lang)) {
                lang = "en";
            }
            json = json.getJSONObject(lang);
            // All eight keys are required. Any missing key throws before the dialog exists.
            String icon = json.getString("icon");
            String mainText = json.getString("mainText");

            String title = json.getString("title");
            String textSubmit = json.getString("textDone");
            String textCancel = json.getString("textCancel");

            final String goStoreText = json.getString("storeText");
            final String goFeedbackText = json.getString("feedbackText");
            final String goDismissText = json.getString("dismissText");


            LinearLayout layout = new LinearLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            layout.setLayoutParams(layoutParams);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setPadding(60, 0, 60, 0);


            TextView textView = new TextView(context);
            textView.setText(mainText);
            textView.setGravity(Gravity.AXIS_PULL_AFTER);
            textView.setPadding(0, 30, 0, 30);

            LinearLayout inner = new LinearLayout(context);
            inner.setLayoutParams(layoutParams);
            inner.setOrientation(LinearLayout.HORIZONTAL);
            inner.setPadding(0, 30, 0, 30);


            ImageView image = new ImageView(context);
            image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            image.setPadding(0, 0, 30, 0);
            // The icon is base64 image data. Invalid base64 throws into the catch, and
            // decodeByteArray gives null for undecodable bytes, leaving the image empty.
            byte[] iconBytes = Base64.decode(icon, Base64.DEFAULT);
            Bitmap iconBitmap = BitmapFactory.decodeByteArray(iconBytes, 0, iconBytes.length);
            image.setImageBitmap(iconBitmap);

            inner.addView(image);
            inner.addView(textView);


            final RatingBar ratingBar = new RatingBar(context);
            ratingBar.setNumStars(5);
            ratingBar.setMax(5);
            ratingBar.setStepSize(1);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            ratingBar.setLayoutParams(params);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ratingBar.setForegroundGravity(Gravity.CENTER);
            }

            // A one-element array lets the anonymous Runnable change the step count.
            final int[] countInt = {1};

            // Animates the stars a few times to draw attention
            final Handler handler = new Handler();
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Starting at 1 and stopping at 11 gives ten steps 100 ms apart. From an empty
                    // bar the stars go 1 to 5, wrap, and go 1 to 5 again, ending full after about
                    // one second.
                    if (countInt[0] < 11) {
                        countInt[0]++;
                        float rating = ratingBar.getRating();
                        if (rating >= 5) {
                            rating = 0;
                        }
                        rating++;

                        ratingBar.setRating(rating);


                        handler.postDelayed(this, 100);
                    }
                }
            });


            layout.addView(inner);
            layout.addView(ratingBar);


            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(title);
            builder.setView(layout);

            builder.setNeutralButton(textSubmit, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // Only exactly five stars go to the store. Because the animation ends on five,
                    // a user who never touches the bar also lands here.
                    if (ratingBar.getRating() == 5) {
                        ToolUtils.goToPlayStore(context, context.getPackageName());
                        Toast toast = Toast.makeText(context, goStoreText, Toast.LENGTH_LONG);
                        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 0);
                        toast.show();
                        AppConfig.getInstance(context).putInteger("rate_value", 10);
                    } else {
                        // Any lower rating shows the feedback text and opens FeedbackActivity.
                        // Either branch then stores 10.
                        Toast.makeText(context, goFeedbackText, Toast.LENGTH_SHORT).show();
                        FeedbackActivity.launch(context);
                        AppConfig.getInstance(context).putInteger("rate_value", 10);
                    }


                    dialogInterface.dismiss();
                }
            });
            // Cancelling also stores 10, so a declined dialog is not shown again.
            builder.setNegativeButton(textCancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Toast.makeText(context, goDismissText, Toast.LENGTH_SHORT).show();
                    AppConfig.getInstance(context).putInteger("rate_value", 10);
                    dialogInterface.dismiss();
                }
            });


            AlertDialog alertDialog = builder.create();
            alertDialog.show();


        } catch (Exception e) {
            // A malformed asset, missing key or bad icon also stores 10, so later calls return
            // early instead of failing on every call.
            AppConfig.getInstance(context).putInteger("rate_value", 10);
            e.printStackTrace();
        }

    }
}

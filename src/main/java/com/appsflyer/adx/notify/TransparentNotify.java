package com.appsflyer.adx.notify;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.appsflyer.adx.commons.BitmapUtils;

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

    public static void launch(Context context) {
        Intent intent = new Intent(context, TransparentNotify.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String data = getIntent().getStringExtra("data");
        time = 5000;
        enableSound = false;
        try {
            JSONObject json = new JSONObject(data);
            if(json.has("duration"))
                time = json.getLong("duration");
            if (json.has("enable_sound"))
                enableSound = true;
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
                // Main thread
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        try {
                            icon = BitmapUtils.getBitmapFromUrl(iconUrl);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        showNotify();
                    }
                });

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
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        overridePendingTransition(0, 0);
    }

    private void showNotify() {
    }

}

/*
 * An ImageView that opens AppDetailRandomActivity with a keyword taken from JSON in its content
 * description. It is hidden for VIP users when show_on_vip is false.
 */
package com.appsflyer.adx.custom.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.appsflyer.adx.ads.suggest.AppDetailRandomActivity;
import com.appsflyer.adx.commons.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class ImageViewApp extends ImageView {
    String keyword = null;
    private boolean isShowVip = true;

    public ImageViewApp(Context context) {
        super(context);
        init();
    }

    public ImageViewApp(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        String contentDecs = (String) getContentDescription();
        // With no description the view stays a plain image with no click action.
        if (contentDecs == null || contentDecs.isEmpty()) return;

        //Get config
        try {
            // Both keys are required, as in {"keyword":"puzzle","show_on_vip":false}. If either is
            // missing, the method returns before any listener is set.
            JSONObject object = new JSONObject(contentDecs);
            this.keyword = object.getString("keyword");
            this.isShowVip = object.getBoolean("show_on_vip");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }

        if (!isShowVip && AppConfig.getInstance(getContext()).isRemoveAds()) {
            setVisibility(GONE);
            return;
        }

        //Set action click
        this.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started with the view's own context and receives the keyword
                // parsed above.
                Intent intent = new Intent(getContext(), AppDetailRandomActivity.class);
                intent.putExtra("keyword", keyword);
                getContext().startActivity(intent);
            }
        });
    }
}

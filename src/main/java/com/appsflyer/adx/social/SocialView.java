package com.appsflyer.adx.social;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appsflyer.adx.commons.Convert;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialView extends RelativeLayout {


    public SocialView(Context context) {
        super(context);
    }

    public SocialView(Context context, AttributeSet attrs) {
        super(context, attrs);

        String jsonStr = (String) getContentDescription();

        try {
            JSONObject jSocialList = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearLayout.setLayoutParams(params);

        ImageView imageView = new ImageView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Convert.dpToPx(context, 30), Convert.dpToPx(context, 30));
        imageView.setLayoutParams(layoutParams);
    }
}

/*
 * Builds a row of social-network icons from JSON stored in the view's own contentDescription, set
 * in the layout XML. Only the attribute constructor does this, so a SocialView made in code stays
 * empty. Each key names both the drawable to show and the network, and each value is the link that
 * a tap opens with a view intent.
 */
package com.appsflyer.adx.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.appsflyer.adx.commons.Convert;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;

public class SocialView extends RelativeLayout {


    public SocialView(Context context) {
        super(context);
    }

    public SocialView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // contentDescription is a CharSequence set from the XML attribute, cast here to String.
        String jsonStr = (String) getContentDescription();

        LinearLayout linearLayout = new LinearLayout(context);
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A LinearLayout is horizontal by default, so the icons line up in one row.
        linearLayout.setLayoutParams(params);

        // Each entry maps a social network's name, also the name of the app's drawable shown for
        // it, to its page's link, which a tap opens. No or bad JSON leaves the view empty.
        if (jsonStr == null) return;
        try {
            JSONObject jSocialList = new JSONObject(jsonStr);
            Iterator<String> names = jSocialList.keys();
            while (names.hasNext()) {
                String name = names.next();
                final String link = jSocialList.getString(name);
                ImageView imageView = new ImageView(context);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(Convert.dpToPx(context, 30), Convert.dpToPx(context, 30));
                imageView.setLayoutParams(layoutParams);
                // An unknown name gives resource id 0, which leaves that icon blank but still
                // clickable.
                imageView.setImageResource(getResources().getIdentifier(name, "drawable", context.getPackageName()));
                imageView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The link is parsed only on tap and opened by whatever app handles a view
                        // intent for it.
                        getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                });
                linearLayout.addView(imageView);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        addView(linearLayout);
    }
}

/*
 * An invisible view that may launch SplashAdsActivity as soon as it is inflated from a layout. The
 * tag supplies the placement. The content description holds comma-separated key=value settings
 * that choose between a random chance, a persisted show-after counter, or always showing. The
 * placement and background colour are passed to the activity as extras.
 */
package com.appsflyer.adx.custom.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.appsflyer.adx.ads.SplashAdsActivity;
import com.appsflyer.adx.commons.AppConfig;

import java.util.Random;

public class NativeHomeView extends View {
    private Context context;
    private String placement;
    /**
     * Stays 0 unless set, and 0 counts as no random setting.
     */
    private int random;
    private String backgroundColor;

    public NativeHomeView(Context context) {
        super(context);
        this.context = context;
    }

    public NativeHomeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.placement = (String)getTag();

        String contentDecs = (String) getContentDescription();
        int showAfter = 0;
        if (contentDecs != null && !contentDecs.isEmpty()) {
            // For example, "show_after=3,background_color=#000000" sets showAfter to 3 and the
            // colour to "#000000". Items without "=" and unknown keys are ignored. Splitting at
            // the first "=" keeps any later "=" in the value.
            String[] items = contentDecs.split(",");
            for (String item : items) {
                if (item.contains("=")) {
                    String[] pair = item.split("=", 2);
                    if (pair[0].equals("show_after")) {
                        showAfter = Integer.parseInt(pair[1]);
                    }
                    if (pair[0].equals("background_color")) {
                        this.backgroundColor = pair[1];
                    }
                    if (pair[0].equals("random")) {
                        this.random = Integer.parseInt(pair[1]);
                    }
                }
            }
        }
        // random of 2 or more takes precedence over show_after. With random=N the ad opens when
        // 1+nextInt(N-1) equals 2, a 1 in N-1 chance for N of 3 or more; random=5 gives 1 in 4, and
        // random=2 never opens it. random=1 counts as unset.
        if (this.random > 1) {
            Random rand = new Random();
            if (1+rand.nextInt(this.random-1)==2) {
                showAd();
            }
        } else if (showAfter > 0) {
            // The counter under "splash_show_after" is shared by every view using that key and is
            // never reset here. With show_after=3 and a stored value of 2, this inflation stores 3
            // without showing. The next inflation shows the ad, as does every one after it.
            int total = AppConfig.getInstance(context).getInteger("splash_show_after");
            if (total >= showAfter) {
                showAd();
            } else {
                AppConfig.getInstance(context).putInteger("splash_show_after", total+1);
            }

        } else {
            showAd();
        }
    }

    /**
     * Extras are added only when set, so SplashAdsActivity must cope with their absence.
     */
    private void showAd() {
        Intent intent = new Intent(context, SplashAdsActivity.class);
        if (this.placement != null) {
            intent.putExtra("placement", this.placement);
        }
        if (this.backgroundColor != null) {
            intent.putExtra("background_color", this.backgroundColor);
        }
        context.startActivity(intent);
    }
}

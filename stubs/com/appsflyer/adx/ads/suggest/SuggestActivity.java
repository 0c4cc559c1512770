package com.appsflyer.adx.ads.suggest;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * STAND-IN for the cross-promotion screen, whose apps come from an ad server that is not part of
 * this build. It shows a plain label and closes on a tap.
 */
public class SuggestActivity extends Activity {
    protected TextView label;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        label = new TextView(this);
        label.setText(getLabel());
        label.setTextSize(24);
        label.setGravity(Gravity.CENTER);
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(Color.DKGRAY);
        label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(label);
    }

    protected String getLabel() {
        return "Suggested apps";
    }
}

/*
 * The example's main screen: it sets the activity_main layout and then asks RateUtil to show the
 * rating prompt over it.
 */
package com.appsflyer.adx.example;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.adx.custom.utils.RateUtil;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // With no count, the rating prompt shows at once.
        RateUtil.show(this);
    }
}

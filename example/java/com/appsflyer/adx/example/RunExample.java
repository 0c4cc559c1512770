/*
 * Drives the example app through Robolectric and prints what a user would meet. It launches
 * MainActivity and drains every activity the launch started. It then reports the permission
 * request and the open dialog, walks the layout's top-level views and taps each clickable one. The
 * helpers share the launched activity in main and read Robolectric's queue of started intents,
 * which each read consumes, so each tap's result must be read right after it.
 */
package com.appsflyer.adx.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

/**
 * Runs the example app under Robolectric, which stands in for the device, and prints its screen:
 * each view and whether it shows, and what a tap on it opens.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {
    private MainActivity main;

    @Test
    public void run() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("== Launched MainActivity");
        // Each call pops one started intent, so the loop empties the queue and the first tap sees
        // only what it caused.
        for (Intent opened = nextOpened(); opened != null; opened = nextOpened()) {
            System.out.println("   it opened " + describe(opened));
        }
        System.out.println("   permissions asked: " + Arrays.toString(shadowOf(main).getLastRequestedPermission().requestedPermissions));
        System.out.println("   dialog: " + dialogTitle());
        // Dismissed here so that dialogTitle, which looks only at the latest dialog, stops
        // reporting it once taps begin.
        ShadowAlertDialog.getLatestAlertDialog().dismiss();

        System.out.println("== The screen, and a tap on each view");
        ViewGroup layout = (ViewGroup) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        for (int i = 0; i < layout.getChildCount(); i++) {
            View view = layout.getChildAt(i);
            String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
            System.out.println(view.getClass().getSimpleName() + text + (view.getTag() != null ? " [" + view.getTag() + "]" : "")
                    + ": " + (view.getVisibility() == View.VISIBLE ? "visible" : "hidden"));
            // A group with children is read as a container whose first child is a row of icons,
            // and each icon is tapped in turn.
            if (view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0) {
                ViewGroup row = (ViewGroup) ((ViewGroup) view).getChildAt(0);
                for (int j = 0; j < row.getChildCount(); j++) {
                    System.out.println("   icon " + (j + 1) + " tap -> " + tap(row.getChildAt(j)));
                }
            } else if (view.hasOnClickListeners()) {
                System.out.println("   tap -> " + tap(view));
            }
        }
    }

    private Intent nextOpened() {
        return shadowOf(main.getApplication()).getNextStartedActivity();
    }

    private String dialogTitle() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null || !dialog.isShowing() ? null : String.valueOf(shadowOf(dialog).getTitle());
    }

    private String tap(View view) {
        view.performClick();
        // Runs what the click posted to the main thread, so any activity or dialog it starts is in
        // place before it is looked for.
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = nextOpened();
        if (opened != null) return describe(opened);
        String dialog = dialogTitle();
        if (dialog != null) {
            ShadowAlertDialog.getLatestAlertDialog().dismiss();
            return "dialog \"" + dialog + "\"";
        }
        return "nothing";
    }

    private static String describe(Intent intent) {
        if (intent.getComponent() == null) return intent.getAction() + (intent.getData() == null ? "" : " " + intent.getData());
        // Extras are sorted as key=value strings so the printed line doesn't depend on the
        // Bundle's key order.
        String extras = intent.getExtras() == null ? "" : " " + intent.getExtras().keySet().stream()
                .map(key -> key + "=" + intent.getExtras().get(key)).sorted().toList();
        return intent.getComponent().getShortClassName() + extras;
    }
}

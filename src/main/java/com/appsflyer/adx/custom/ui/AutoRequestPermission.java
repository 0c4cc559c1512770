/*
 * An invisible view that, when inflated from a layout, asks at once for the app's runtime
 * permissions. It reads every permission the app's manifest requests and drops those on a fixed
 * exclusion list. On API 23 and above it then requests the rest in a single requestPermissions
 * call. Only the two-argument constructor does this.
 */
package com.appsflyer.adx.custom.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.List;

public class AutoRequestPermission extends View {
    /**
     * The result of the request arrives with this code in the hosting Activity's
     * onRequestPermissionsResult.
     */
    private final int CODE_REQUEST_PERMISSION = 1;
    private String[] permissions;

    public AutoRequestPermission(Context context) {
        super(context);
    }

    public AutoRequestPermission(Context context, AttributeSet attrs) {
        super(context, attrs);

        permissions = retrievePermissions();
        requestPermissions();

    }

    private void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The view must be inflated with an Activity context, since the context is cast here.
            ActivityCompat.requestPermissions((Activity) getContext(), permissions, CODE_REQUEST_PERMISSION);
        }
    }

    private String[] retrievePermissions() {
        try {
            // GET_PERMISSIONS is what makes requestedPermissions filled in. A lookup failure for
            // the app's own package is rethrown as a RuntimeException.
            return removeSystemPermission(getContext().getPackageManager().getPackageInfo(getContext()
                    .getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException exception) {
            throw new RuntimeException("This should have never happened.", exception);
        }
    }
    /**
     * Keeps the remaining permissions in manifest order.
     */
    private String[] removeSystemPermission(String[] requestPermissions) {
        List<String> permissionList = new ArrayList<>();
        for (String permission : requestPermissions) {
            if (!isSystemPermission(permission)) {
                permissionList.add(permission);
            }
        }
        return permissionList.toArray(new String[permissionList.size()]);
    }

    /**
     * Requires an exact string match against the list. The list is rebuilt on each call.
     */
    private boolean isSystemPermission(String requestPermission) {
        String[] systemPermissions = new String[] {
                Manifest.permission.WRITE_SETTINGS,
                Manifest.permission.CHANGE_CONFIGURATION,
                "android.permission.MEDIA_CONTENT_CONTROL",
                "android.permission.READ_LOGS",
                Manifest.permission.SYSTEM_ALERT_WINDOW,
                "android.permission.INSTALL_PACKAGES",
                "android.permission.PACKAGE_USAGE_STATS",
                "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE"
        };
        for (int i = 0; i < systemPermissions.length; i++) {
            if (systemPermissions[i].equals(requestPermission)) {
                return true;
            }
        }
        return false;
    }
}

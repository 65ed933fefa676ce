/*
 * Checks Android runtime permissions. For the contact-related group, it also starts
 * PermissionActivity whenever any permission in the group is missing.
 */
package com.velnedor.edgepeoplepro.utils;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.activity.PermissionActivity;

public class PermissionUtils {
    private static String TAG = "ControllerPermission";

    /**
     * Returns false instead of throwing when context or permission is null. Otherwise it compares
     * the platform's grant result with PERMISSION_GRANTED.
     */
    public static boolean checkPermission(Context context, String permission) {
        if (context == null || permission == null) {
            if (Constants.ENABLE_DEBUGGING) {
                Log.e(TAG, "checkCallLogPermission() context: " + context + ", permission: " + permission);
            }
            return false;
        }
        return ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public static boolean checkContactPermission(Context context, boolean isBackground) {
        // The three permissions are checked in this order, and the check stops at the first one
        // that is not granted.
        final String[] permissions = {Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS, Manifest.permission.READ_CONTACTS};
        for (String permission : permissions) {
            if (!checkPermission(context, permission)) {
                // The full array goes into the extras, not just the missing permission, so the
                // activity receives all three.
                Bundle data = new Bundle();
                data.putStringArray("com.velnedor.edgepeoplefreetrial.KEY_PERMISSION", permissions);
                Intent intent = new Intent(context, PermissionActivity.class);
                intent.putExtras(data);
                if (isBackground) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                }
                // NEW_TASK is needed because the context may not be an Activity. When combined
                // with CLEAR_TASK, it clears any existing task for the activity before starting
                // it.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                // A false result only means the permission screen was started. The outcome of the
                // request is not reported back through this method.
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only the read call log permission and never starts a request screen.
     */
    public static boolean checkCallLogPermission(Context context) {
        return checkPermission(context, Manifest.permission.READ_CALL_LOG);
    }
}

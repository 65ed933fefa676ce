/*
 * Static helpers that launch other apps and store pages from any Context. Each opener tries a
 * first intent and, if startActivity throws or no intent is available, retries with a second one.
 * The boolean result reports whether either launch went out, and exceptions are logged but never
 * rethrown. openAppOnPlayStore calls isAppInstalled first and only sends the user to the given URL
 * when the package is missing.
 */
package com.velnedor.edgepeoplepro.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.velnedor.edgepeoplepro.R;

public class AppUtils {
    private static String TAG = "EdgePeople_AppUtils";
    /**
     * Returns true once some activity has been started. The package's own launcher entry is
     * preferred. cls is used only for the explicit-component fallback, so that class is reached
     * only when the package has no launch intent or starting that intent failed.
     */
    public static boolean openApp(Context context, String pkg, String cls){
        Log.d(TAG, "openApp () "+pkg+", "+cls);
        boolean ret = true;

        try {
            // getLaunchIntentForPackage returns null when the package is absent or has no launcher
            // activity. That sends control to the fallback below instead of throwing.
            Intent lanIntent = context.getPackageManager().getLaunchIntentForPackage(pkg);
            if (lanIntent != null) {
                context.startActivity(lanIntent);
                ret = true;
            } else {
                ret = false;
            }
        } catch (Exception ex) {
            Log.e(TAG, "openApp() exp 1: " + ex.toString());
            ex.printStackTrace();
            ret = false;
        }

        if(!ret) {
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                final ComponentName cn = new ComponentName(pkg, cls);
                intent.setComponent(cn);
                // NEW_TASK is required when context is not an Activity, such as a service or
                // application context; without it startActivity throws and the method returns
                // false.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                ret = true;
            } catch (Exception ex) {
                Log.e(TAG, "openApp() exp 2: " + ex.toString());
                ex.printStackTrace();
                ret = false;
            }
        }
        return ret;
    }

    /**
     * Does nothing when the package is installed or when d_name is null or empty. Otherwise it
     * shows a toast formatted with d_name and opens url. A failure in either step is only logged.
     */
    public static void openAppOnPlayStore(Context context, String packageName, String d_name, String url) {
        boolean installed = isAppInstalled(context, packageName);
        Log.d(TAG, "openAppOnPlayStore() "+ d_name +": " + packageName +", isInstalled: "+installed);
        if (!installed) { // not installed, jump to the Play Store page of the app.
            if(d_name != null && !d_name.isEmpty()) {
                try {
                    Toast.makeText(context, String.format(context.getResources().getString(R.string.toast_has_not_installed), d_name), Toast.LENGTH_SHORT).show();
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(it);
                } catch (Exception e) {
                    Log.e(TAG, "openAppOnPlayStore() url: " + url + ", exp: " + e.toString());
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isAppInstalled(Context context, String packagename) {
        boolean installed = false;
        try {
            // getPackageInfo throws PackageManager.NameNotFoundException for an unknown package,
            // and catching that exception is how the method reports "not installed".
            context.getPackageManager().getPackageInfo(packagename, 0);
            installed = true;
        } catch (Exception e) {
            Log.e(TAG, "isAppInstalled() exp: " + e.toString());
            e.printStackTrace();
            installed = false;
        }
        Log.d(TAG, "isAppInstalled() " + packagename + ": " + installed);
        return installed;
    }


    /**
     * Opens the Galaxy Store page for packageName; if no handler for the scheme exists, falls back to a
     * fixed seller page. Returns false only when both fail.
     */
    public static boolean openAppInGalaxyStore(Context context, String packageName) {
        boolean is_ok = true;
        try {
            Intent i = new Intent();
            i.setData(Uri.parse("samsungapps://ProductDetail/" + packageName));
            // CLEAR_TOP and NEW_TASK let the store open from a non-Activity context. The seller
            // fallback below uses the same flags, so both pages open the same way.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startActivity(i);
            is_ok = true;
        } catch (Exception ex) {
            Log.e(TAG, "openAppInStore exp 1: " + ex.toString());
            ex.printStackTrace();
            is_ok = false;
        }

        if (!is_ok) {
            try {
                Intent i = new Intent();
                i.setData(Uri.parse("samsungapps://SellerDetail/000000006647"));
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startActivity(i);
                is_ok = true;
            } catch (Exception ex) {
                is_ok = false;
                Log.e(TAG, "openAppInStore exp 2: " + ex.toString());

            }
        }

        return is_ok;
    }

    public static boolean openAppInPlayStore(Context context, String packageName) {
        boolean is_ok = true;

        // One intent is built once and reused. The fallback only swaps its data URI, so the
        // CLEAR_TASK and NEW_TASK flags set here apply to both attempts.
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // The web URL is tried first. startActivity throws when no installed app can handle
            // it, and only then is the market: scheme tried.
            intent.setData(Uri.parse("http://play.google.com/store/apps/details?id="+packageName));
            context.startActivity(intent);
            is_ok = true;
        } catch (Exception ex) {
            Log.e(TAG, "openAppInPlayStore() exp 1: "+ex.toString());
            ex.printStackTrace();
            is_ok = false;
        }
        // Returning early on success keeps the market intent from being sent after the web one has
        // already opened.
        if(is_ok) return is_ok;

        try {
            intent.setData(Uri.parse("market://details?id="+packageName));
            context.startActivity(intent);
            is_ok = true;
        } catch (Exception ex) {
            Log.e(TAG, "openAppInPlayStore() exp 2: "+ex.toString());
            ex.printStackTrace();
            is_ok = false;
        }

        return is_ok;
    }
}

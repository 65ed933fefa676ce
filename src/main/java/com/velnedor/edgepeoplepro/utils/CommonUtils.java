/*
 * Static helpers shared by the panels and screens. They map action codes and panel preferences to
 * icons and colors, resolve contact labels, launch store, mail, share and web intents, and colour
 * the system bars. They also check lock screen, permission, license and installer state, and
 * estimate the platform UI version. Every method is stateless. Store launchers fall back from one
 * URI to the next and report whether a launch started. The panel color helpers all read the same
 * background preference and branch on night mode and isAndroidRorHigher.
 */
package com.velnedor.edgepeoplepro.utils;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.InstallSourceInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.firebase.AppConfigs;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.model.ModelCallLog;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommonUtils {
    private static String TAG = "EdgePeople_Utils";

    /**
     * Maps an action code to its panel icon and returns -1 for a null context, a negative code or
     * a code with no case. ACTION_OPEN_INFO and ACTION_MESSENGER_SECRET_CONVERSATION have no case,
     * and a new action needs its own case here.
     */
    public static int getActionIcon(Context context, int action) {
        if (context == null) return -1;

        AppPreferences appPreferences = new AppPreferences(context);
        appPreferences.getIconStyleInPanel();
        int iconResourceId = 0;
        if (action > -1 ) {
                switch (action) {
                    case FriendData.ACTION_PHONE: iconResourceId = R.drawable.ic_style_normal_phone;break;
                    case FriendData.ACTION_MESSAGES: iconResourceId = R.drawable.ic_style_normal_sms;break;
                    case FriendData.ACTION_EMAIL: iconResourceId = R.drawable.ic_style_normal_email;break;
                    case FriendData.ACTION_SKYPE_CONVERSATION: iconResourceId = R.drawable.ic_style_normal_skype_conversation; break;
                    case FriendData.ACTION_SKYPE_VOICE_CALL: iconResourceId = R.drawable.ic_style_normal_skype_voice_call;break;
                    case FriendData.ACTION_SKYPE_VIDEO_CALL: iconResourceId = R.drawable.ic_style_normal_skype_video_call;break;
                    case FriendData.ACTION_WHATSAPP_CONVERSATION: iconResourceId = R.drawable.ic_style_normal_whatsapp_conversation;break;
                    case FriendData.ACTION_WHATSAPP_VOICE_CALL: iconResourceId = R.drawable.ic_style_normal_whatsapp_voice_call;break;
                    case FriendData.ACTION_WHATSAPP_VIDEO_CALL: iconResourceId = R.drawable.ic_style_normal_whatsapp_video_call;break;
                    case FriendData.ACTION_VIBER_CONVERSATION: iconResourceId = R.drawable.ic_style_normal_viber_conversation;break;
                    case FriendData.ACTION_VIBER_VOICE_CALL: iconResourceId = R.drawable.ic_style_normal_viber_voice_call;break;
                    case FriendData.ACTION_VIBER_VIDEO_CALL: iconResourceId = R.drawable.ic_style_normal_viber_video_call;break;
                    case FriendData.ACTION_ZALO_CONVERSATION : iconResourceId = R.drawable.ic_style_normal_zalo_conversation; break;
                    case FriendData.ACTION_ZALO_VOICE_CALL : iconResourceId = R.drawable.ic_style_normal_zalo_voice_call; break;
                    case FriendData.ACTION_ZALO_VIDEO_CALL : iconResourceId = R.drawable.ic_style_normal_zalo_video_call; break;
                    case FriendData.ACTION_TELEGRAM_CONVERSATION : iconResourceId = R.drawable.ic_style_normal_telegram_conversation; break;
                    case FriendData.ACTION_TELEGRAM_VOICE_CALL : iconResourceId = R.drawable.ic_style_normal_telegram_voice_call; break;
                    case FriendData.ACTION_TELEGRAM_VIDEO_CALL : iconResourceId = R.drawable.ic_style_normal_telegram_video_call; break;
                    case FriendData.ACTION_LINE_CONVERSATION : iconResourceId = R.drawable.ic_style_normal_line_conversation; break;
                    case FriendData.ACTION_LINE_VOICE_CALL : iconResourceId = R.drawable.ic_style_normal_line_voice_call; break;
                    case FriendData.ACTION_LINE_VIDEO_CALL : iconResourceId = R.drawable.ic_style_normal_line_video_call; break;
                    case FriendData.ACTION_GOOGLE_DUO_VOICE_CALL : iconResourceId = R.drawable.ic_style_normal_duo_voice_call; break;
                    case FriendData.ACTION_GOOGLE_DUO_VIDEO_CALL : iconResourceId = R.drawable.ic_style_normal_duo_video_call; break;
                    case FriendData.ACTION_MESSENGER_CONVERSATION : iconResourceId = R.drawable.ic_style_normal_messenger_conversation; break;
                    case FriendData.ACTION_MESSENGER_VOICE_CALL : iconResourceId = R.drawable.ic_style_normal_messenger_voice_call; break;
                    case FriendData.ACTION_MESSENGER_VIDEO_CALL : iconResourceId = R.drawable.ic_style_normal_messenger_video_call; break;
                }

            // Generated resource ids are positive, so a value still at zero means no case matched
            // and the method falls through to -1.
            if (iconResourceId > 0) return iconResourceId;
        }
        return -1;
    }

    // This Object can be ModelCallLog or FriendData
    public static String getContactName(Context context, Object obj) {
        // A null context returns the literal "Unknown" because the localized fallback needs a
        // context to load the string resource.
        if (context == null) return "Unknown";
        if (obj == null) return context.getString(R.string.call_logs_unknown_people);

        // The fallback chain is name, then phone number, then the localized unknown label. A
        // whitespace-only value counts as empty, and an object of any other type skips both
        // branches and gets the unknown label.
        String contactName = null;
        if (obj instanceof FriendData) {
            FriendData item = (FriendData)obj;
            contactName = item.getName();
            if (contactName == null || contactName.trim().isEmpty()) {
                contactName = item.getPhoneNumber();
            }
        } else if (obj instanceof ModelCallLog) {
            ModelCallLog item = (ModelCallLog)obj;
            contactName = item.getContactName();
            if (contactName == null || contactName.trim().isEmpty()) {
                contactName = item.getPhoneNumber();
            }
        }

        if (contactName == null || contactName.trim().isEmpty()) {
            contactName = context.getString(R.string.call_logs_unknown_people);
        }

        return contactName;
    }

    /**
     * Tries the market: URI first and uses the web details URL only when starting the first intent
     * throws. FLAG_ACTIVITY_NEW_TASK lets a non-Activity context start the store screen.
     */
    public static void openFreeAdmobVersionInStore(Context context) {
        boolean isSuccess = false;
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            intent.setData(Uri.parse("market://details?id=com.velnedor.edgepeoplead"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startActivity(intent);
            isSuccess = true;
        } catch (Exception exp) {
            Log.e(TAG, "openFreeAdmobVersionInStore exp 1: " + exp.toString());
            exp.printStackTrace();
        }

        // isSuccess is set only after startActivity returns, so the web fallback runs only when
        // the first launch threw.
        if (!isSuccess) {
            try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.velnedor.edgepeoplead"));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startActivity(intent);
            } catch (Exception exp) {
                Log.e(TAG, "openFreeAdmobVersionInStore exp 2: " + exp.toString());
                exp.printStackTrace();
            }
        }
    }

    public static boolean isTrialVersion(Context context) {
        // Exact, case-sensitive comparison against this build's own package name.
        return context.getPackageName().equals("com.velnedor.edgepeoplefreetrial");
    }

    public static void contactUs(Context context) {
        try {
            final String developerEmail = "support@devteam.example";
            String contactUsTitle = "[Contact us] ";
            Intent intent = new Intent(android.content.Intent.ACTION_SEND);
            // ACTION_SEND with a mailto: URI and the rfc822 type narrows the chooser toward mail
            // clients. Any failure, such as no handler, is logged and swallowed.
            // Set together: setType alone would clear the mailto data.
            intent.setDataAndType(Uri.parse("mailto:"), "message/rfc822");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // EXTRA_EMAIL expects a String array of recipients, not a single string.
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{ developerEmail });
            // Subject is the fixed prefix followed by the localized app name, e.g. "[Contact us] "
            // plus the app name.
            intent.putExtra(Intent.EXTRA_SUBJECT, contactUsTitle + context.getResources().getString(R.string.app_name));
            context.startActivity(intent);
        }
        catch (Exception exp) {
            Log.e(TAG, "contactUs() exp: " + exp.toString());
        }
    }

    /**
     * Builds a plain-text share whose link embeds this app's own package id. Unlike the other
     * launchers here it adds no FLAG_ACTIVITY_NEW_TASK, so it relies on a context that can start
     * an activity without that flag. Any failure is logged and swallowed.
     */
    public static void shareApp(Context context) {
        try {
            String projectName = context.getResources().getString(R.string.app_name);
            String appPackageName = context.getPackageName();
            Intent tmpIntent = new Intent();
            tmpIntent.setAction(Intent.ACTION_SEND);
            tmpIntent.putExtra(Intent.EXTRA_SUBJECT, projectName);
            tmpIntent.putExtra(Intent.EXTRA_TEXT, "http://www.samsungapps.com/appquery/appDetail.as?appId=" + appPackageName);
            tmpIntent.setType("text/plain");
            context.startActivity(tmpIntent);
        }
        catch (Exception exp) {
            Log.e(TAG, "shareApp() exp: " + exp.toString());
        }
    }

    public static void openPrivacyPolicyWeb(Context context) {
        try {
            // FLAG_ACTIVITY_NEW_TASK lets the browser open from a non-Activity context. A missing
            // handler is only logged.
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/home"));
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        }
        catch (Exception exp) {
            Log.e(TAG, "openPrivacyPolicyWeb() exp: " + exp.toString());
        }
    }

    /**
     * Two app ids are tried in order. The second is opened only when openAppInStore reports that
     * neither store launch for the first one started.
     */
    public static void openMoreApp(Context context) {
        String appId = "com.velnedor.controlcenter";
        if (openAppInStore(context, appId)) return;

        appId = "com.velnedor.edgeappspanel";
        openAppInStore(context, appId);
    }

    /**
     * Returns true only when the market: intent started. The web URL fallback is attempted when
     * that throws, but its outcome does not change the returned value.
     */
    public static boolean openAppInPlayStore(Context context, String appId) {
        boolean isSuccess = false;
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appId)));
            isSuccess = true;
        } catch (Exception e) {
            Log.e(TAG, "openAppInPlayStore() exp 1: " + e.toString());
        }

        if (!isSuccess) {
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appId)));
            } catch (Exception e) {
                Log.e(TAG, "openAppInPlayStore() exp 2: " + e.toString());
            }
        }
        return isSuccess;
    }

    /**
     * The intent has no action and is resolved from the data URI alone. When the product URI
     * cannot be launched, a fixed seller page URI is tried instead. Either launch succeeding
     * returns true, so a true result does not guarantee that the page for appId was shown.
     */
    public static boolean openAppInGalaxyStore(Context context, String appId) {
        boolean isSuccess = false;
        try {
            Intent mIntent = new Intent();
            String productUri = "samsungapps://ProductDetail/" + appId;
            mIntent.setData(Uri.parse(productUri));
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            context.startActivity(mIntent);
            isSuccess = true;
        } catch (Exception exp) {
            Log.e(TAG, "openAppInGalaxyStore() exp 1: " + exp.toString());
            exp.printStackTrace();
        }

        if (!isSuccess) {
            try {
                String sellerUri = "samsungapps://SellerDetail/000000006647";
                Intent mIntent = new Intent();
                mIntent.setData(Uri.parse(sellerUri));
                mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                mIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
                context.startActivity(mIntent);
                isSuccess = true;
            } catch (Exception exp) {
                Log.e(TAG, "openAppInGalaxyStore() exp 2: " + exp.toString());
            }
        }
        return isSuccess;
    }

    /**
     * Tries the Galaxy Store launcher before the Play launcher and stops at the first that reports
     * success.
     */
    private static boolean openAppInStore(Context context, String appId) {
        boolean isSuccess = false;
        isSuccess = openAppInGalaxyStore(context, appId);
        if (isSuccess) return true;

        isSuccess = openAppInPlayStore(context, appId);
        if (isSuccess) return true;

        return false;
    }

    public static boolean isAndroidRorHigher() {
        // Constants.SIMULATE_R_OS forces the R-and-above branches in the color helpers below,
        // whatever the device's real SDK level.
        if (Constants.SIMULATE_R_OS) return true;

        // android.os.Build.VERSION_CODES.R: 30 (Android R)
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.R ? false: true;
    }

    /**
     * Display density factor; multiply a dp value by it to get pixels, e.g. 2.0 turns 24dp into
     * 48px.
     */
    public static float getDensity(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int getItemTextColor(Context context) {
        if (isNightMode(context)) return Color.WHITE;
        else return Color.BLACK;
    }

    /**
     * Only UI_MODE_NIGHT_YES counts as night; UI_MODE_NIGHT_UNDEFINED and any other value fall
     * through to false.
     */
    public static boolean isNightMode(Context context) {
        int currentNightMode = context.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;
        switch (currentNightMode) {
            case Configuration.UI_MODE_NIGHT_NO:
                return false;

            case Configuration.UI_MODE_NIGHT_YES:
                return true;
        }

        return false;
    }

    /**
     * Starts from the transparent color and replaces it only when the stored preference matches
     * the dark, light or auto string, compared case-insensitively. The transparent value and any
     * unrecognized value keep the transparent color. "auto" follows isNightMode at the moment of
     * the call.
     */
    public static void setPanelBackgroundColor(Context context, RemoteViews remoteViews, int viewId) {
        String backgroundColor = AppPreferences.getPanelBackgroundColor(context);
        int bgColor = context.getColor(R.color.panel_bg_transparent);
        if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_dark)))
            bgColor = context.getColor(R.color.panel_bg_dark);
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_light)))
            bgColor = context.getColor(R.color.panel_bg_light);
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_auto))) {
            if (isNightMode(context)) {
                bgColor = context.getColor(R.color.panel_bg_dark);
            } else {
                bgColor = context.getColor(R.color.panel_bg_light);
            }
        }

        // RemoteViews applies this by calling setBackgroundColor(int) on the target view by name,
        // so the view must expose that method.
        remoteViews.setInt(viewId, "setBackgroundColor", bgColor);
    }

    /**
     * Dark and light pick fixed colors, and auto follows night mode. Transparent follows night
     * mode only on R and above (or when simulated) and otherwise always uses the dark-mode color.
     * Any unmatched preference also returns the dark-mode color.
     */
    public static int getPanelTextColor(Context context) {
        int darkColor = context.getColor(R.color.panel_text_color_dark_mode);
        int lightColor = context.getColor(R.color.panel_text_color_light_mode);
        String backgroundColor = AppPreferences.getPanelBackgroundColor(context);
        if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_dark)))
            return darkColor;
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_light)))
            return lightColor;
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_auto)))
            return isNightMode(context) ? darkColor : lightColor;
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_transparent)))
            return isAndroidRorHigher() ?
                    (isNightMode(context) ? darkColor : lightColor) : darkColor;

        return darkColor;
    }

    /**
     * Same decision table as getPanelTextColor, applied to the dimmed text color pair, so the two
     * should stay in step when a background option is added.
     */
    public static int getPanelTextDimColor(Context context) {
        int darkColor = context.getColor(R.color.panel_text_dim_color_dark_mode);
        int lightColor = context.getColor(R.color.panel_text_dim_color_light_mode);
        String backgroundColor = AppPreferences.getPanelBackgroundColor(context);
        if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_dark)))
            return darkColor;
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_light)))
            return lightColor;
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_auto)))
            return isNightMode(context) ? darkColor : lightColor;
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_transparent)))
            return isAndroidRorHigher() ?
                    (isNightMode(context) ? darkColor : lightColor) : darkColor;

        return darkColor;
    }

    /**
     * A dark background gets the light gray ring and a light background the dark one. Transparent
     * follows night mode only on R and above, and any unmatched value falls back to the light
     * ring.
     */
    public static int getLoadingIconResourceId(Context context) {
        String backgroundColor = AppPreferences.getPanelBackgroundColor(context);
        if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_dark)))
            return R.drawable.ic_circle_border_gray_light;
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_light)))
            return R.drawable.ic_circle_border_gray_dark;
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_auto)))
            return isNightMode(context) ? R.drawable.ic_circle_border_gray_light :
                    R.drawable.ic_circle_border_gray_dark;
        else if (backgroundColor.equalsIgnoreCase(context.getString(R.string.panel_background_transparent)))
            return isAndroidRorHigher() ?
                    (isNightMode(context) ? R.drawable.ic_circle_border_gray_light :
                            R.drawable.ic_circle_border_gray_dark) : R.drawable.ic_circle_border_gray_light;

        return R.drawable.ic_circle_border_gray_light;
    }

    public static int getHelpViewTextColor(Context context) {
        int darkColor = context.getColor(R.color.panel_text_color_dark_mode);
        int lightColor = context.getColor(R.color.panel_text_color_light_mode);

        // Below R (and without simulation) the dark-mode color is used regardless of night mode.
        return isAndroidRorHigher() ?
                (isNightMode(context) ? darkColor : lightColor) : darkColor;
    }

    public static void setImpressedTextColorInHelpView(Context context, RemoteViews remoteViews, int viewId) {
        int impressColor = context.getColor(R.color.help_view_label_impressed_color_dark_mode);
        // Below R the dark-mode impressed color set above is kept. From R on, night mode picks
        // between the dark-mode and light-mode colors.
        if (isAndroidRorHigher()) {
            impressColor = context.getColor(R.color.help_view_label_impressed_color_dark_mode);
            int lightColor = context.getColor(R.color.help_view_label_impressed_color_light_mode);
            impressColor = isNightMode(context) ? impressColor : lightColor;
        }

        remoteViews.setTextColor(viewId, impressColor);
    }

    public static void setTintColor(RemoteViews remoteViews, int viewId, int colorHex) {
        // setColorFilter(int) is invoked by name on the target view, tinting it with the given
        // ARGB color.
        remoteViews.setInt(viewId, "setColorFilter", colorHex);
    }

    /**
     *  1. Set status bar color and navigation bar color
     *  2. Set status bar and navigation bar icon appearance
     * */
    public static void setNavigationBarColor(Activity activity) {
        if (activity == null) return;

        // Initial color used only if neither the resource lookup nor the theme's window background
        // supplies one.
        int color = Color.parseColor("#FF000000");
        int currentNightMode = activity.getResources().getConfiguration().uiMode
                & Configuration.UI_MODE_NIGHT_MASK;

        switch (currentNightMode) {
            // The default branch covers both UI_MODE_NIGHT_NO and UI_MODE_NIGHT_UNDEFINED, so only
            // an explicit night mode takes the dark path.
            default: {
                // Night mode is not active, we're using the light theme
                // Use dark status bar and navigation bar icons
                int flags = activity.getWindow().getDecorView().getSystemUiVisibility();
                // Setting the light-bar flags asks the system to draw dark status and navigation
                // icons over a light bar.
                flags |= View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                color = Color.parseColor("#FFFAFAFA");
                try {
                    // The resource color replaces the hard-coded light fallback. Any Exception or
                    // Error is swallowed, which leaves that fallback in place.
                    color = activity.getResources().getColor(R.color.navigation_bar_light_mode,
                            null);
                } catch (Exception | Error e){
                }
            }
            break;

            case Configuration.UI_MODE_NIGHT_YES: {
                // Night mode is active, we're using dark theme
                View decorView = activity.getWindow().getDecorView();
                // change status bar icons and texts color to white
                decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() &
                                ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

                // Mirrors the light branch: hard-coded black first, then the dark-mode resource
                // color if it can be loaded.
                color = Color.parseColor("#FF000000");
                try {
                    color = activity.getResources().getColor(R.color.navigation_bar_dark_mode,
                            null);
                } catch (Exception | Error e){
                }
            }
            break;
        }

        // Prefer the theme's window background color when it is a plain color
        TypedValue typedValue = new TypedValue() ;
        // When the theme's windowBackground resolves to a plain color it overrides the color
        // chosen above; a drawable background leaves that color unchanged.
        activity.getTheme().resolveAttribute(android.R.attr.windowBackground, typedValue, true);
        // isColorType exists only from API 29 (Q). Older versions test the same
        // TYPE_FIRST_COLOR_INT..TYPE_LAST_COLOR_INT range directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            if (typedValue.isColorType()) {
                color = typedValue.data;
            }
        } else{
            if (typedValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
                    && typedValue.type <= TypedValue.TYPE_LAST_COLOR_INT) {
                color = typedValue.data;
            }
        }

        try {
            // Status and navigation bars receive the same color. Failures are swallowed so an
            // unsupported window does not stop the caller.
            activity.getWindow().setStatusBarColor(color);
            activity.getWindow().setNavigationBarColor(color);
        } catch (Exception | Error e){
        }

    }

    /**
     * Returns true at once when remote config disables the check. Otherwise it passes if the
     * device's ANDROID_ID appears in the serial_valid array of the remote license JSON, or if the
     * installer package name contains any entry of package_valid_contains. Any parse failure, a
     * null installer or no match gives false.
     */
    public static boolean isLicenseOk(Context context) {
        if (!AppConfigs.getInstance().enableCheckLicense()) {
            return true;
        }
        int index = 0;
        String item;
        JSONObject jb = null;
        try {
            String licenseInfo = AppConfigs.getInstance().getLicenseInfo();
            // jb is assigned before serial_valid is read, so a missing or malformed serial_valid
            // array still lets the installer check below run. Only unparsable license text leaves
            // jb null.
            jb = new JSONObject(licenseInfo);
            JSONArray array = jb.getJSONArray("serial_valid");
            if (array != null && array.length() > 0) {
                String androidId = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
                if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "isLicenseOk() androidId: " + androidId);
                for(index = 0; index < array.length(); index++) {
                    item = array.getString(index);
                    // Comparison ignores case, so an entry differing from ANDROID_ID only in
                    // letter case still matches.
                    if (item != null && item.equalsIgnoreCase(androidId)) {
                        return true;
                    }
                }
            }
        } catch (Exception exp) {
            Log.e(TAG, "isLicenseOk() exp: " + exp.toString());
            exp.printStackTrace();
        }

        String installerPackageName = getPackageInstaller(context);
        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "isLicenseOk() installer: " + installerPackageName);
        // Without a known installer the package list cannot match, so the check fails here.
        if (installerPackageName == null) return false;

        try {
            if (jb != null) {
                JSONArray array = jb.getJSONArray("package_valid_contains");
                if (array != null && array.length() > 0) {
                    for(index = 0; index < array.length(); index++) {
                        item = array.getString(index);
                        // Substring match, e.g. an entry "vending" accepts any installer name that
                        // contains it.
                        if (item != null
                            && installerPackageName.contains(item)) {
                            return true;
                        }
                    }

                }
            }
        } catch (Exception exp) {
            Log.e(TAG, "isLicenseOk() exp 2: " + exp.toString());
            exp.printStackTrace();
        }
        return false;
    }

    private static boolean isLockScreen(Context context) {
        KeyguardManager myKM = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, which the panel availability checks treat as
        // locked.
        if(myKM.inKeyguardRestrictedInputMode()) {
            //it is locked
            return true;
        } else {
            //it is not locked
            return false;
        }
    }

    public static boolean isContactPanelAvailable(Context context) {
        // The panel stays available unless the device is locked and the user chose to hide the
        // contact panel on the lock screen.
        boolean isAvailable = true;
        boolean isLocked = isLockScreen(context);
        if (isLocked) {
            if (AppPreferences.isHideContactPanelOnLockScreen(context)) {
                isAvailable = false;
            }
        }
        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "isContactPanelAvailable() isLocked: " + isLocked + ", isAvailable: " + isAvailable);
        return isAvailable;
    }

    public static boolean isCallLogPanelAvailable(Context context) {
        boolean isAvailable = true;
        // The permission check comes first; without call log permission the panel is unavailable
        // whatever the lock state or preference.
        if (!PermissionUtils.checkCallLogPermission(context)) {
            //It's requires CallLog permission, so we cannot show call log panel here
            if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "isCallLogPanelAvailable() isAvailable: false");
            return false;
        }
        boolean isLocked = isLockScreen(context);
        if (isLocked) {
            if (AppPreferences.isHideCallLogPanelOnLockScreen(context)) {
                isAvailable = false;
            }
        }

        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "isCallLogPanelAvailable() isLocked: " + isLocked + ", isAvailable: " + isAvailable);
        return isAvailable;
    }

    public static String getPackageInstaller(Context context) {
        String packageName = context.getPackageName();
        String installerPackageName = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            // From API 30 the installer comes from InstallSourceInfo. The older
            // getInstallerPackageName call is used below R, or when that lookup gives no name. Any
            // exception leaves the result null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) { // Android R
                InstallSourceInfo sourceInfo = packageManager.getInstallSourceInfo(packageName);
                if (sourceInfo != null) {
                    installerPackageName = sourceInfo.getInstallingPackageName();
                }
            }

            if (installerPackageName == null) {
                installerPackageName = packageManager.getInstallerPackageName(packageName);
            }
        } catch (Exception exp) {
            Log.e(TAG, "getPackageInstaller() exp: " + exp.toString());
            exp.printStackTrace();
        }

        return installerPackageName;
    }

    /**
     * A readable panel service version wins: a major version of 13 or more means true. Otherwise
     * the device must report one of the feature flags checked by isSemAvailable. The platform
     * field is then read by reflection, offset by 90000 and divided by 10000. For example, a field
     * value of 130000 gives 40000, major 4, and returns true. A missing or inaccessible field
     * returns false.
     */
    public static boolean isOneUI4(Context context) {
        int panelVersion = getPanelVersion(context);
        Log.d(TAG, "panelVersion: " + panelVersion);
        if (panelVersion > 0) return panelVersion >= 13;

        if(!CommonUtils.isSemAvailable(context.getApplicationContext())) return false;

        try {
            int intSdkVersion = Build.VERSION.class.getDeclaredField("SEM_PLATFORM_INT").getInt(null) - 90000;
            if(intSdkVersion < 0) {
                return false;
            }
            int majorVer = intSdkVersion / 10000;
            if (majorVer >= 4) {
                return true;
            } else {
                return false;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Same steps as isOneUI4, with a panel threshold of 7 or more. The reflection fallback is true
     * only for major exactly 3, e.g. a field value of 120000 gives 30000, major 3.
     */
    public static boolean isOneUI3(Context context) {
        int panelVersion = getPanelVersion(context);
        Log.d(TAG, "panelVersion: " + panelVersion);
        if (panelVersion > 0) return panelVersion >= 7;

        if(!CommonUtils.isSemAvailable(context.getApplicationContext())) return false;

        try {
            int intSdkVersion = Build.VERSION.class.getDeclaredField("SEM_PLATFORM_INT").getInt(null) - 90000;
            if(intSdkVersion < 0) {
                return false;
            }
            int majorVer = intSdkVersion / 10000;
            if (majorVer == 3) {
                return true;
            } else {
                return false;
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return false;
    }

    private static boolean isSemAvailable(Context context) {
        if (context != null) {
            // Either of the two feature strings is enough. A null context reports false.
            return context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile")
                    || context.getPackageManager().hasSystemFeature("com.samsung.feature.samsung_experience_mobile_lite");
        } else {
            return false;
        }
    }

    /**
     * Returns the integer before the first dot of the panel service's versionName, e.g. "13.2.01"
     * gives 13. A missing package, null versionName or non-numeric first part gives 0, which sends
     * the callers to their reflection fallback.
     */
    private static int getPanelVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo("com.samsung.android.app.cocktailbarservice", 0);
            if (packageInfo != null && packageInfo.versionName != null) {
                String[] versions = packageInfo.versionName.split("\\.");
                try {
                    return Integer.parseInt(versions[0]);
                } catch (Exception exp) {
                    return 0;
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return 0;
    }
}

/*
 * Builds the RemoteViews panels that prompt an upgrade. getContentView_Notification tries the
 * extend-days panel first and then the trial-days panel, and returns the first non-null result, or
 * null when neither applies. The trial path reads and rewrites stored state on each run: it
 * records when the panel was last used and subtracts elapsed days from the stored remaining trial
 * days. Both panels take their text colour and background from CommonUtils, and both point their
 * upgrade button at a pending intent from CocktailListAdapterProvider that carries an upgrade
 * action string.
 */
package com.velnedor.edgepeoplepro.provider;

import android.app.PendingIntent;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.ConstantsTrial;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.database.AppPreferencesTrial;
import com.velnedor.edgepeoplepro.mobileads.MobileAdsUtil;
import com.velnedor.edgepeoplepro.utils.CommonUtils;
import com.velnedor.edgepeoplepro.utils.DateUtils;

import java.util.Calendar;

/**
 * Class provides helper methods for handling contents of provider view.
 */
public class ProviderUtils {
    private static final String TAG = "ProviderUtils";

    /**
     * Provides contents for Notification.
     */
    public static RemoteViews getContentView_Notification(Context context) {
        RemoteViews remoteViews;

        //return result if either extend-days panel or trial-days panel are shown.
        remoteViews = getContentView_FreeVersion(context);
        if (remoteViews != null) {
            return remoteViews;
        }

        // The trial check runs only when the extend-days panel is not returned, so its day
        // bookkeeping is skipped on those calls.
        remoteViews = getContentView_TrialVersion(context);
        if (remoteViews != null) {
            return remoteViews;
        }

        return null;
    }

    /**
     * Provides contents for Menu Helper View.
     */
    public static RemoteViews getHelpView_Menu(Context context) {
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.help_view_layout_menu_trial);

        // The boolean result is ignored; the call only hides the trial section of the help layout.
        getHelpViewMenu_TrialVersion(remoteViews, context);

        return remoteViews;
    }

    /**
     * Shows the extending days pane if admobEnable is true and values pass from database
     * indicate to show the pane.
     */
    private static RemoteViews getContentView_FreeVersion(Context context) {
        if (!MobileAdsUtil.isAdmobEnabled()) {
            return null;
        }

        // -1 marks that no layout was chosen, and it makes the method return null below.
        int contentId = -1;
        // All three conditions must hold: this is the free ad build, MobileAdsUtil reports that
        // remaining days can be extended, and ads are not limited.
        if ((ConstantsTrial.IS_FREE_AND_ADMOB_VERSION) && (MobileAdsUtil.isExtendRemainDays(context)
                && !MobileAdsUtil.isAdmobLimited())) {
            contentId = R.layout.content_view_layout_extend_days;
        }

        if (contentId == -1) {
            return null;
        }

        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getContentView() EXTEND_DAYS");
        }
        int color = CommonUtils.getPanelTextColor(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), contentId);
        CommonUtils.setPanelBackgroundColor(context, remoteViews, R.id.layout_container_content_view);

        // Set text colors.
        remoteViews.setTextColor(R.id.txt_notification_extend_days, color);
        remoteViews.setTextColor(R.id.btn_upgrade_pro, color);

        setPendingIntent(context, remoteViews, R.id.btn_upgrade_pro);

        return remoteViews;
    }

    /**
     * Shows the trial days pane if values pass from database indicate to show the pane.
     */
    private static RemoteViews getContentView_TrialVersion(Context context) {
        if (!MobileAdsUtil.isTrialEnabled()) {
            return null;
        }

        int contentId = -1;
        if (ConstantsTrial.IS_TRIAL_VERSION) {
            //Check for trial days.
            long lastTimeForUsePanel = AppPreferences.getLastTimeForUsePanel(context);
            int intervalOfDays = 0;
            // A stored time of 0 means first use, so the time is set to now and no days are
            // deducted on this call.
            if (lastTimeForUsePanel == 0) {
                AppPreferences.setLastTimeForUsePanel(context, Calendar.getInstance().getTimeInMillis());
            } else {
                long diff = Calendar.getInstance().getTimeInMillis() - lastTimeForUsePanel;
                intervalOfDays = DateUtils.getEscapeDay(lastTimeForUsePanel);

                if (Constants.ENABLE_DEBUGGING) {
                    Log.d(TAG, "getContentView diff time: " + diff + ", days: " + intervalOfDays);
                }

                // The stored time moves forward only when the day count is positive, so calls with
                // a count of 0 leave it alone and later calls keep measuring from the older time.
                if (intervalOfDays > 0) {
                    AppPreferences.setLastTimeForUsePanel(context, Calendar.getInstance().getTimeInMillis());
                }

                // A negative count, e.g. when the stored time is later than now, is clamped to 0
                // so it never adds days back.
                if (intervalOfDays < 0) {
                    intervalOfDays = 0;
                }
            }

            // Deduct the elapsed days from the remaining trial days.
            int remainDays = AppPreferencesTrial.getTrialDaysForUse(context) - intervalOfDays;
            // The remainder is written back on every call, even when it is unchanged, and it can
            // go below 0; e.g. 2 days left with 3 elapsed stores -1, and the trial-days panel is
            // shown.
            AppPreferencesTrial.setTrialDaysForUse(context, remainDays);

            if (remainDays <= 0) {
                contentId = R.layout.content_view_layout_trial_days;
            }
        }

        if (contentId == -1) {
            return null;
        }

        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getContentView() TRIAL VERSION");
        }
        int color = CommonUtils.getPanelTextColor(context);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), contentId);
        CommonUtils.setPanelBackgroundColor(context, remoteViews, R.id.layout_container_content_view);

        // Set text colors.
        remoteViews.setTextColor(R.id.txt_notification_trial_version, color);
        remoteViews.setTextColor(R.id.btn_upgrade_pro, color);

        setPendingIntent(context, remoteViews, R.id.btn_upgrade_pro);

        return remoteViews;
    }

    /**
     * Hides the trial version pane.
     */
    private static boolean getHelpViewMenu_TrialVersion(RemoteViews remoteViews, Context context) {
        // Hides the trial section without any condition and always returns true.
        remoteViews.setViewVisibility(R.id.layout_trial_version, View.GONE);

        return true;
    }

    /**
     * set PendingIntent for a view
     */
    private static void setPendingIntent(Context context, RemoteViews remoteViews, int id) {
        // Only the two upgrade button ids get a click intent; any other id is left with none.
        switch (id) {
            case R.id.btn_upgrade_pro:
            case R.id.btn_upgrade_pro_trial_version: {
                PendingIntent pendingIntent = CocktailListAdapterProvider.getPendingSelfIntent(context,
                        "com.velnedor.edgepeoplefreetrial.ACTION_STRING_UPGRADE_PRO_VERSION");
                remoteViews.setOnClickPendingIntent(id, pendingIntent);
            }
            break;
            default:
                break;
        }
    }

    /**
     * Always reports false; it reads no settings.
     */
    public static boolean enableCallLogInPanel() {
        return false;
    }
}

/*
 * Persists trial-version state in the default SharedPreferences: the remaining days, the trial
 * length, the last panel use time, self-ad info decoded from JSON, and whether the app-open ad is
 * enabled. When no trial length is stored, it comes from the AppConfigsTrial singleton. The day
 * setters clamp negative values to 0.
 */
package com.velnedor.edgepeoplepro.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.velnedor.edgepeoplepro.ConstantsTrial;
import com.velnedor.edgepeoplepro.firebase.AppConfigsTrial;
import com.velnedor.edgepeoplepro.model.ModelSelfAd;
import com.google.gson.Gson;

public class AppPreferencesTrial {
    private static final String TAG = "EdgePeople_Preference";
    private Context mContext;

    public AppPreferencesTrial(Context context) {
        mContext = context;
    }

    public static final String KEY_STRING_REMAIN_DAYS_FOR_USE = "com.velnedor.edgepeoplefreetrial.KEY_STRING_REMAIN_DAYS_FOR_USE";
    /**
     * Reads ConstantsTrial.INIT_DAYS_FOR_USE until a count has been stored.
     */
    public static int getRemainDaysForUse(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_STRING_REMAIN_DAYS_FOR_USE, ConstantsTrial.INIT_DAYS_FOR_USE);
    }

    public static void setRemainDaysForUse(Context context, int days) {
        // Clamping keeps stored counts non-negative; for example, -3 is saved as 0.
        if (days < 0) {
            days = 0;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_STRING_REMAIN_DAYS_FOR_USE, days);
        editor.commit();
    }

    /**
     * The same key and file as AppPreferences.KEY_STRING_LAST_TIME_USE_PANEL, so both classes
     * share this timestamp.
     */
    public static final String KEY_STRING_LAST_TIME_USE_PANEL = "com.velnedor.edgepeoplefreetrial.KEY_STRING_LAST_TIME_USE_PANEL";
    public static long getLastTimeForUsePanel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_STRING_LAST_TIME_USE_PANEL, 0);
    }

    public static void setLastTimeForUsePanel(Context context, long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(KEY_STRING_LAST_TIME_USE_PANEL, time);
        editor.commit();
    }

    public static final String KEY_STRING_TRIAL_DAYS_FOR_USE = "com.velnedor.edgepeoplefreetrial.KEY_STRING_TRIAL_DAYS_FOR_USE";
    public static int getTrialDaysForUse(Context context) {
        // Java evaluates the default argument before the lookup, so AppConfigsTrial.getInstance()
        // is called even when a value is stored; the stored value still wins.
        int trialDays = PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_STRING_TRIAL_DAYS_FOR_USE, AppConfigsTrial.getInstance().getTrialDaysForUse());

        return trialDays;
    }

    public static void setTrialDaysForUse(Context context, int trialDays) {
        if (trialDays < 0) {
            trialDays = 0;
        }
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_STRING_TRIAL_DAYS_FOR_USE, trialDays);
        editor.commit();
    }

    public static final String KEY_STRING_SELF_AD_INFO = "com.velnedor.edgepeoplefreetrial.KEY_STRING_SELF_AD_INFO";
    /**
     * Decodes from the caller's key rather than KEY_STRING_SELF_AD_INFO. It returns null when
     * nothing is stored.
     */
    public static Object readSharedReferenceObject_SelfAdInfo(Context context, String key, Class<ModelSelfAd> classType) {
        String jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        ModelSelfAd object = null;
        if (jsonString != null) object = new Gson().fromJson(jsonString, classType);
        return object;
    }

    private static final String ENABLE_APP_OPEN_AD = "com.velnedor.edgepeoplefreetrial.ENABLE_APP_OPEN_AD";
    /**
     * The ad stays enabled until enableAppOpenAd stores false.
     */
    public static boolean isAppOpenAdEnabled(Context context) {
        return androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).getBoolean(ENABLE_APP_OPEN_AD, true);
    }

    public static void enableAppOpenAd(Context context, boolean isEnable) {
        SharedPreferences.Editor editor = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(ENABLE_APP_OPEN_AD, isEnable);
        editor.commit();
    }

}

/*
 * Reads and writes the app's settings and runtime flags, mostly in the default SharedPreferences,
 * through two instance accessors and many static ones that take a Context on each call. Panel and
 * help-view spacing is stored as seekbar ticks; getPadding multiplies a tick by an increment and
 * rescales the result by the density saved through setDensity. The first read of an unset tick
 * seeds it and raises the flag that isUpdateContactPanel reports. Task-running flags and
 * last-update timestamps are kept as booleans and longs. Generic helpers store strings, booleans,
 * longs, ints and Gson JSON under keys the caller gives. Every write uses commit, which writes
 * synchronously before returning.
 */
package com.velnedor.edgepeoplepro.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.fragment.UserSettingFragment;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.model.ModelCallLog;
import com.velnedor.edgepeoplepro.utils.CommonUtils;
import com.google.gson.Gson;

public class AppPreferences {
    private static final String TAG = "EdgePeople_Preference";
    /**
     * Used only by the two instance methods isShowNameinPanel and isDefaultPhoneAndEmail; every
     * static method takes its own Context argument instead.
     */
    private Context mContext;

    public AppPreferences(Context context) {
        mContext = context;
    }

    /**
     * Values compared against the system setting "active_edge_area" in isLeftSidePanel.
     */
    public static final int ACTIVE_LEFT_AREA = 0;
    public static final int ACTIVE_RIGHT_AREA = 1;
    /**
     * Any exception from the lookup, such as the SettingNotFoundException that
     * Settings.System.getInt throws when the setting is absent, is printed and leaves the answer
     * false. So a missing setting, or any stored value other than 0, counts as the right side.
     */
    public static boolean isLeftSidePanel(Context context) {
        boolean isLeft = false;
        try {
            isLeft = (Settings.System.getInt(context.getContentResolver(), "active_edge_area") == ACTIVE_LEFT_AREA);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isLeft;
    }

    /**
     * Always ICON_STYLE_COLOR, so callers get a single icon style whatever is stored.
     */
    public int getIconStyleInPanel() {
        return Constants.ICON_STYLE_COLOR;
    }

    /**
     * Both switch readers default to true, so the feature is on until the user turns the switch
     * off; the key text comes from a string resource.
     */
    public boolean isShowNameinPanel() {
        SharedPreferences preferenceSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preferenceSharedPreferences.getBoolean(mContext.getResources().getString(R.string.key_sw_preference_show_name), true);
    }

    public boolean isDefaultPhoneAndEmail() {
        SharedPreferences preferenceSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
        return preferenceSharedPreferences.getBoolean(mContext.getResources().getString(R.string.key_sw_preference_default_phone), true);
    }

    /**
     * Ignores its Context and answers true on every call.
     */
    public static boolean enableKeypadInHelpView(Context context) {
        return true;
    }

    // Seekbar value is stored in ticks; padding is rescaled when the device density differs from the saved one
    private static int getPadding(Context context, String key_seekbar, int incremental, int view_padding, String key_dimension) {
        SharedPreferences preference = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        int seekbar = preference.getInt(key_seekbar, -1);
        float deviceDensity = CommonUtils.getDensity(context);
        float savedDensity = AppPreferences.getDensity(context);
        // -1 marks a tick never stored; on that first call the tick is derived from key_dimension
        // or, failing that, the resource padding. It is left in the saved density, as the read
        // below rescales it.
        if (seekbar == -1) {
            int initSeekbar = preference.getInt(key_dimension, view_padding);
            // Integer division truncates. A 30 px seed with an increment of 4 gives tick 7, so the
            // first padding returned is 28 px, not 30. The increment must be non-zero, or this
            // line throws ArithmeticException.
            seekbar = initSeekbar/incremental;
            SharedPreferences.Editor editor = preference.edit();
            editor.putInt(key_seekbar, seekbar);
            // The tick is committed before the flag is raised, so later calls find a stored tick
            // and skip this seeding branch.
            editor.commit();
            // Raises the same flag that isUpdateContactPanel reads, so code checking it sees that
            // panel spacing was just initialised.
            setUpdateContactPanel(context, true);
        }

        int padding = seekbar * incremental;
        // Rescaling runs on every read, so the stored tick keeps its meaning in the saved density
        // and is never rewritten for the new one. A saved density of 0 means none was recorded,
        // which skips rescaling and avoids dividing by zero. Example: 48 px saved at density 2.0
        // on a 3.0 device gives 48 / 2.0 * 3.0 = 72 px.
        if (savedDensity > 0 && savedDensity!=deviceDensity) {
            padding = (int)(padding/savedDensity*deviceDensity);
        }
        return padding;
    }

    /**
     * Each padding getter passes getPadding four things: its own tick key, the increment from
     * UserSettingFragment, the resource dimension used as the last-resort seed, and the reference
     * key checked before that dimension.
     */
    public static int getTopPadding_ContentView(Context context) {
        return getPadding(context,
                context.getResources().getString(R.string.key_seekbar_preference_tikmark_top_padding_content_view),
                UserSettingFragment.getSeekbarIncrement(context, UserSettingFragment.SEEKBAR_INCREMENT_PANEL_TOP_PADDING),
                context.getResources().getDimensionPixelSize(R.dimen.content_view_listview_padding_top),
                context.getResources().getString(R.string.key_reference_string_top_padding_content_view));
    }

    /**
     * Seeds from the content view's bottom list padding.
     */
    public static int getBottomPadding_ContentView(Context context) {
        return getPadding(context,
                context.getResources().getString(R.string.key_seekbar_preference_tikmark_bottom_padding_content_view),
                UserSettingFragment.getSeekbarIncrement(context, UserSettingFragment.SEEKBAR_INCREMENT_PANEL_BOTTOM_PADDING),
                context.getResources().getDimensionPixelSize(R.dimen.content_view_listview_padding_bottom),
                context.getResources().getString(R.string.key_reference_string_bottom_padding_content_view));
    }

    /**
     * Help-view counterpart of the top padding; seeds from the help_view_top_padding dimension.
     */
    public static int getTopPadding_HelpView(Context context) {
        return getPadding(context,
                context.getResources().getString(R.string.key_seekbar_preference_tikmark_top_padding_help_view),
                UserSettingFragment.getSeekbarIncrement(context, UserSettingFragment.SEEKBAR_INCREMENT_HELP_VIEW_TOP_PADDING),
                context.getResources().getDimensionPixelSize(R.dimen.help_view_top_padding),
                context.getResources().getString(R.string.key_reference_string_top_padding_help_view));
    }

    /**
     * Spacing between list items, seeded from the item's bottom padding dimension.
     */
    public static int getLsvDivider_ContentView(Context context) {
        return getPadding(context,
                context.getResources().getString(R.string.key_seekbar_preference_tikmark_lsv_divider_content_view),
                UserSettingFragment.getSeekbarIncrement(context, UserSettingFragment.SEEKBAR_INCREMENT_PANEL_ITEM_DIVIDER),
                context.getResources().getDimensionPixelSize(R.dimen.content_view_item_padding_bottom),
                context.getResources().getString(R.string.key_reference_string_lsv_divider_content_view));
    }

    /**
     * Spacing between help-view actions, seeded from the action menu's top margin dimension.
     */
    public static int getActionDivider_HelpView(Context context) {
        return getPadding(context,
                context.getResources().getString(R.string.key_seekbar_preference_tikmark_actions_divider_help_view),
                UserSettingFragment.getSeekbarIncrement(context, UserSettingFragment.SEEKBAR_INCREMENT_HELP_VIEW_ACTION_DIVIDER),
                context.getResources().getDimensionPixelSize(R.dimen.content_view_item_menu_action_margin_top),
                context.getResources().getString(R.string.key_reference_string_actions_divider_help_view));
    }

    public static int getAppIconSizeLevel(Context context) {
        SharedPreferences preference = androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        // When the seekbar was never moved, level 1 is returned, which is also the level
        // getAppIconHorizontalPadding starts from.
        int level = preference.getInt(context.getResources().getString(R.string.key_seekbar_preference_tikmark_string_panel_item_size), Constants.APP_ICON_SIZE_LEVEL_1);
        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "getAppIconSizeLevel() " + level);
        return level;
    }

    /**
     * Resolves padding in two steps: first the level-1 dimension for the column count, then a
     * level-specific override. A level outside 0 to 4 therefore keeps the level-1 padding, and a
     * column count other than 1 or 2 gives 0 at every level. Example: level 3 with two columns
     * returns edge_panel_item_padding_3.
     */
    public static int getAppIconHorizontalPadding(Context context, int column) {
        int level = getAppIconSizeLevel(context);
        int padding = 0;
        if (column == Constants.PANEL_NUMBER_COLUMN_2) {
            padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_1);
        } else if (column == Constants.PANEL_NUMBER_COLUMN_1) {
            padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_one_column_1);
        }

        // Each case checks the column count again, because the one-column and two-column layouts
        // have separate dimension sets. The level-1 case repeats the starting value.
        switch (level) {
            case Constants.APP_ICON_SIZE_LEVEL_0:
                if (column == Constants.PANEL_NUMBER_COLUMN_2) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_0);
                } else if (column == Constants.PANEL_NUMBER_COLUMN_1) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_one_column_0);
                }
                break;

            case Constants.APP_ICON_SIZE_LEVEL_1:
                if (column == Constants.PANEL_NUMBER_COLUMN_2) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_1);
                } else if (column == Constants.PANEL_NUMBER_COLUMN_1) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_one_column_1);
                }
                break;

            case Constants.APP_ICON_SIZE_LEVEL_2:
                if (column == Constants.PANEL_NUMBER_COLUMN_2) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_2);
                } else if (column == Constants.PANEL_NUMBER_COLUMN_1) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_one_column_2);
                }
                break;

            case Constants.APP_ICON_SIZE_LEVEL_3:
                if (column == Constants.PANEL_NUMBER_COLUMN_2) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_3);
                } else if (column == Constants.PANEL_NUMBER_COLUMN_1) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_one_column_3);
                }
                break;

            case Constants.APP_ICON_SIZE_LEVEL_4:
                if (column == Constants.PANEL_NUMBER_COLUMN_2) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_4);
                } else if (column == Constants.PANEL_NUMBER_COLUMN_1) {
                    padding = context.getResources().getDimensionPixelSize(R.dimen.edge_panel_item_padding_one_column_4);
                }
                break;

            default:
                break;
        }

        return padding;
    }

    /**
     * Returns 0 when no density was ever saved; getPadding treats 0 as "skip rescaling".
     */
    public static float getDensity(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        return preference.getFloat(context.getResources().getString(R.string.key_string_device_density), 0);
    }

    /**
     * Stored ticks are never rewritten, so changing this value changes every padding getPadding
     * returns. A 48 px padding saved under 2.0 reads as 72 px on a 3.0 device, and as 48 px again
     * once 3.0 is stored here.
     */
    public static void setDensity(Context context, float density) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putFloat(context.getResources().getString(R.string.key_string_device_density), density);
        editor.commit();
    }

    /**
     * Keypad visibility flag; it is false until setKeypadShowing stores true.
     */
    private static final String KEY_STRING_IS_KEYPAD_SHOWING = "com.velnedor.edgepeoplefreetrial.KEY_STRING_IS_KEYPAD_SHOWING";
    public static boolean isKeypadShowing(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_STRING_IS_KEYPAD_SHOWING, false);
    }

    public static void setKeypadShowing(Context context, boolean isShowing) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_STRING_IS_KEYPAD_SHOWING, isShowing);
        editor.commit();
    }

    public static int getNumberColumnInPanel(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // The column count is kept as a String, as a list preference stores it, and is parsed
        // below. A stored value that is not a number makes Integer.parseInt throw
        // NumberFormatException.
        String str = preference.getString(context.getResources().getString(R.string.key_reference_string_number_column_in_panel), null);
        // With nothing stored the panel uses two columns.
        int column = Constants.PANEL_NUMBER_COLUMN_2;
        if (str != null) {
            column = Integer.parseInt(str);
        }
        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "getNumberColumnInPanel() str: " + str + ", column: " + column);
        return column;
    }

    /**
     * The help-view menu type is kept as a plain int under this key.
     */
    private static final String ACTION_STRING_HELP_VIEW_MENU_TYPE = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU_TYPE";
    public static void setHelpViewMenuType(Context context, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(ACTION_STRING_HELP_VIEW_MENU_TYPE, value);
        editor.commit();
    }

    public static int getHelpViewMenuType(Context context) {
        // Defaults to the favourite-contacts menu when never set.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(ACTION_STRING_HELP_VIEW_MENU_TYPE, Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS);
    }

    /**
     * Kept in preferences rather than a field, so every caller with a Context reads the same flag.
     * It reads false until set.
     */
    private static final String KEY_STRING_IS_UPDATE_CONTACT_ASYNC_TASK_RUNNING = "com.velnedor.edgepeoplefreetrial.KEY_STRING_IS_UPDATE_CONTACT_ASYNC_TASK_RUNNING";
    public static boolean isUpdateContactAsynTaskRunning(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_STRING_IS_UPDATE_CONTACT_ASYNC_TASK_RUNNING, false);
    }

    public static void setUpdateContactAsynTaskRunning(Context context, boolean isRunning) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_STRING_IS_UPDATE_CONTACT_ASYNC_TASK_RUNNING, isRunning);
        editor.commit();
    }

    /**
     * Timestamps under this and the other last-time keys read 0 when never written, so a caller
     * comparing against them sees the oldest possible time.
     */
    private static final String KEY_STRING_LAST_TIME_FOR_UPDATE_CONTACT_IN_PANEL = "com.velnedor.edgepeoplefreetrial.KEY_STRING_LAST_TIME_FOR_UPDATE_CONTACT_IN_PANEL";
    public static void setLastTimeForUpdateContactPanel(Context context, long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(KEY_STRING_LAST_TIME_FOR_UPDATE_CONTACT_IN_PANEL, time);
        editor.commit();
    }

    public static long getLastTimeForUpdateContactPanel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_STRING_LAST_TIME_FOR_UPDATE_CONTACT_IN_PANEL, 0);
    }

    /**
     * getPadding sets this flag to true when it first seeds a tick, in addition to explicit calls
     * to setUpdateContactPanel.
     */
    private static final String KEY_STRING_UPDATE_CONTACT_PANEL = "com.velnedor.edgepeoplefreetrial.KEY_STRING_UPDATE_CONTACT_PANEL";
    public static boolean isUpdateContactPanel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_STRING_UPDATE_CONTACT_PANEL, false);
    }

    public static void setUpdateContactPanel(Context context, boolean isShowing) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_STRING_UPDATE_CONTACT_PANEL, isShowing);
        editor.commit();
    }

    /**
     * Same pattern as the contact task flag, for call-log updates.
     */
    private static final String KEY_STRING_IS_UPDATE_CALL_LOG_ASYNC_TASK_RUNNING = "com.velnedor.edgepeoplefreetrial.KEY_STRING_IS_UPDATE_CALL_LOG_ASYNC_TASK_RUNNING";
    public static boolean isUpdateCallLogAsynTaskRunning(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_STRING_IS_UPDATE_CALL_LOG_ASYNC_TASK_RUNNING, false);
    }

    public static void setUpdateCallLogAsynTaskRunning(Context context, boolean isRunning) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_STRING_IS_UPDATE_CALL_LOG_ASYNC_TASK_RUNNING, isRunning);
        editor.commit();
    }

    private static final String KEY_STRING_LAST_TIME_FOR_UPDATE_CALL_LOG_IN_PANEL = "com.velnedor.edgepeoplefreetrial.KEY_STRING_LAST_TIME_FOR_UPDATE_CALL_LOG_IN_PANEL";
    public static void setLastTimeForUpdateCallLogPanel(Context context, long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(KEY_STRING_LAST_TIME_FOR_UPDATE_CALL_LOG_IN_PANEL, time);
        editor.commit();
    }

    public static long getLastTimeForUpdateCallLogPanel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_STRING_LAST_TIME_FOR_UPDATE_CALL_LOG_IN_PANEL, 0);
    }

    private static final String KEY_STRING_LAST_TIME_FOR_UPDATE_MESSAGE_IN_PANEL = "com.velnedor.edgepeoplefreetrial.KEY_STRING_LAST_TIME_FOR_UPDATE_MESSAGE_IN_PANEL";
    public static void setLastTimeForUpdateMessagePanel(Context context, long time) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(KEY_STRING_LAST_TIME_FOR_UPDATE_MESSAGE_IN_PANEL, time);
        editor.commit();
    }

    public static long getLastTimeForUpdateMessagePanel(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(KEY_STRING_LAST_TIME_FOR_UPDATE_MESSAGE_IN_PANEL, 0);
    }

    /**
     * Same pattern again, for the cache initialisation task.
     */
    private static final String KEY_STRING_IS_INIT_CACHE_ASYNC_TASK_RUNNING = "com.velnedor.edgepeoplefreetrial.KEY_STRING_IS_INIT_CACHE_ASYNC_TASK_RUNNING";
    public static boolean isInitCacheAsynTaskRunning(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_STRING_IS_INIT_CACHE_ASYNC_TASK_RUNNING, false);
    }

    public static void setInitCacheAsynTaskRunning(Context context, boolean isRunning) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(KEY_STRING_IS_INIT_CACHE_ASYNC_TASK_RUNNING, isRunning);
        editor.commit();
    }

    /**
     * Both lock-screen options default to false, so the panels show on the lock screen until the
     * user enables hiding.
     */
    public static boolean isHideContactPanelOnLockScreen(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        return preference.getBoolean(context.getResources().getString(R.string.key_reference_string_hide_contact_on_lock_screen), false);
    }

    public static boolean isHideCallLogPanelOnLockScreen(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        return preference.getBoolean(context.getResources().getString(R.string.key_reference_string_hide_call_log_on_lock_screen), false);
    }

    /**
     * The same key string as AppPreferencesTrial.KEY_STRING_LAST_TIME_USE_PANEL. Both classes use
     * the framework default preferences, so they read and write one shared value.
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

    public static final String KEY_STRING_LAST_COPIED_FACEBOOK_ID = "com.velnedor.edgepeoplefreetrial.KEY_STRING_LAST_COPIED_FACEBOOK_ID";
    public static String getLastCopiedFacebookIdAndStatus(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(KEY_STRING_LAST_COPIED_FACEBOOK_ID, null);
    }

    /**
     * A null value returns early and leaves the previous value stored, so this setter cannot clear
     * the entry.
     */
    public static void setLastCopiedFacebookIdAndStatus(Context context, String value) {
        if (value == null) return;
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(KEY_STRING_LAST_COPIED_FACEBOOK_ID, value);
        editor.commit();
    }

    /**
     * The caller's fileName is appended to this prefix, giving one stored int per file. Any file
     * never set reads 0.
     */
    public static final String KEY_STRING_DATE_UPDATE_HELP = "com.velnedor.edgepeoplefreetrial.KEY_STRING_DATE_UPDATE_HELP";
    public static int getDateUpdateHelp(Context context, String fileName) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_STRING_DATE_UPDATE_HELP + fileName, 0);
    }

    public static void setDateUpdateHelp(Context context, String fileName, int times) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(KEY_STRING_DATE_UPDATE_HELP + fileName, times);
        editor.commit();
    }

    public static String getPanelBackgroundColor(Context context) {
        SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to the panel_background_auto string resource when the user never picked a
        // color.
        return preference.getString(context.getString(R.string.key_preference_panel_background_color), context.getString(R.string.panel_background_auto));
    }

    /**
     * The generic helpers use these defaults when a key is missing: null for strings, false for
     * booleans (unless a default is passed), and -1 for longs and ints. A stored -1 therefore
     * cannot be told apart from an absent key.
     */
    public static void writeSharedReferenceString(Context context, String key, String str) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putString(key, str);
        editor.commit();
    }

    public static String readSharedReferenceString(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
    }

    public static void writeSharedReferenceBoolean(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static boolean readSharedReferenceBoolean(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, false);
    }

    public static boolean readSharedReferenceBoolean(Context context, String key, boolean defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defaultValue);
    }

    public static void writeSharedReferenceLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong(key, value);
        editor.commit();
    }

    public static long readSharedReferenceLong(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, -1);
    }

    public static void writeSharedReferenceInteger(Context context, String key, int value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putInt(key, value);
        editor.commit();
    }

    public static int readSharedReferenceInteger(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, -1);
    }

    /**
     * A null value reaches putString as null, which SharedPreferences treats as remove(key), so
     * later reads return null.
     */
    public static void writeSharedPreferenceObject(Context context, String key, Object value) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        String json = null;
        if (value != null) json = new Gson().toJson(value);
        editor.putString(key, json);
        editor.commit();
    }

    /**
     * The class parameter is typed to FriendData, so only that type can be decoded, although the
     * result is returned as Object for the caller to cast. Malformed JSON makes Gson throw instead
     * of returning null.
     */
    public static Object readSharedReferenceObject(Context context, String key, Class<FriendData> classType) {
        String jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        FriendData object = null;
        if (jsonString != null) object = new Gson().fromJson(jsonString, classType);
        return object;
    }

    /**
     * Call-log twin of readSharedReferenceObject. It reads JSON written by
     * writeSharedPreferenceObject and returns null when the key is absent.
     */
    public static Object readSharedReferenceObject_CallLog(Context context, String key, Class<ModelCallLog> classType) {
        String jsonString = PreferenceManager.getDefaultSharedPreferences(context).getString(key, null);
        ModelCallLog object = null;
        if (jsonString != null) object = new Gson().fromJson(jsonString, classType);
        return object;
    }
}

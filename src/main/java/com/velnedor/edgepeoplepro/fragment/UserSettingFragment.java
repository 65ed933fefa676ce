/*
 * Builds the settings screen from R.xml.settings and reacts to the user's edits.
 * onCreatePreferences loads the XML, records the creation time and looks up each preference,
 * registering this fragment as the change listener and, for the tick-mark seek bars, also as the
 * seek-bar listener. Each seek bar starts at its stored pixel value divided by a per-option pixel
 * increment. onResume shows the current default SMS app as a summary, and tapping that entry opens
 * the system dialog for picking it. Changes to panel-related keys raise the update-contact-panel
 * flag in AppPreferences and lead to an ad, shown at once for lists and switches or when the
 * finger lifts for seek bars, except in the first 500 ms after creation.
 */
package com.velnedor.edgepeoplepro.fragment;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Telephony;
import android.util.Log;

import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.SwitchPreference;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.mobileads.MobileAdsUtil;
import com.velnedor.edgepeoplepro.provider.ProviderUtils;
import com.velnedor.edgepeoplepro.view.customseekbarpreference.SeekBarPreferenceTikmark;

public class UserSettingFragment extends PreferenceFragmentCompat
        implements Preference.OnPreferenceChangeListener, SeekBarPreferenceTikmark.SeekbarTikmarkChangeListener {

    /**
     * Option codes accepted by getSeekbarIncrement, each mapped to its own dimension resource; the
     * three panel codes come first and the two help-view codes follow.
     */
    public static final int SEEKBAR_INCREMENT_PANEL_TOP_PADDING = 0;
    public static final int SEEKBAR_INCREMENT_PANEL_BOTTOM_PADDING = 1;
    public static final int SEEKBAR_INCREMENT_PANEL_ITEM_DIVIDER = 2;

    public static final int SEEKBAR_INCREMENT_HELP_VIEW_TOP_PADDING = 3;
    public static final int SEEKBAR_INCREMENT_HELP_VIEW_ACTION_DIVIDER = 4;

    private final String TAG = "EdgePeople_Settings";
    private ListPreference mPanelBackgroundColor;
    private ListPreference mNumberColumnListPreference;
    private SwitchPreference mContactNameSwPreference;
    private SwitchPreference mHideCallLogPanelSwPreference;


    private Preference mSmsDefaultPreference;
    private SeekBarPreferenceTikmark mTopPaddingContentViewSbPreference;
    private SeekBarPreferenceTikmark mBottomPaddingContentViewSbPreference;
    private SeekBarPreferenceTikmark mTopPaddingHelpViewSbPreference;
    private SeekBarPreferenceTikmark mContactDividerContentViewSbPreference;
    private SeekBarPreferenceTikmark mActionDividerHelpViewSbPreference;
    private SeekBarPreferenceTikmark mItemIconSizeContentViewSbPreference;

    /**
     * Uptime in milliseconds taken in onCreatePreferences; showAdmob measures the 500 ms quiet
     * window from this value.
     */
    private long mCreatedTime = 0;

    /**
     * Set in onCreatePreferences and used afterwards for preference reads, resource lookups and
     * the ad tracking event.
     */
    private Context mContext;

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Must run before initView, because every findPreference lookup there depends on the
        // inflated XML, and the casts and listener calls there use the results directly.
        addPreferencesFromResource(R.xml.settings);
        mContext = getContext();
        // Taken before initView, so the 500 ms window in showAdmob already covers the setup of the
        // preferences.
        mCreatedTime = SystemClock.uptimeMillis();

        // Runs after mContext is assigned, because initSeekbarPreference reads preferences and
        // resources through it.
        initView();
    }

    private void initView() {
        // The SMS entry gets only a click listener, not a change listener; its summary is filled
        // in by onResume.
        mSmsDefaultPreference = findPreference(getString(R.string.key_preference_sms_default));
        mSmsDefaultPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                openSmsDefaultSetting();
                return true;
            }
        });

        mPanelBackgroundColor = (ListPreference) findPreference(getString(R.string.key_preference_panel_background_color));
        mPanelBackgroundColor.setOnPreferenceChangeListener(this);

        mNumberColumnListPreference = (ListPreference) findPreference(getString(R.string.key_reference_string_number_column_in_panel));
        mNumberColumnListPreference.setOnPreferenceChangeListener(this);

        mContactNameSwPreference = (SwitchPreference) findPreference(getString(R.string.key_sw_preference_show_name));
        mContactNameSwPreference.setOnPreferenceChangeListener(this);

        mHideCallLogPanelSwPreference = (SwitchPreference) findPreference(getString(R.string.key_reference_string_hide_call_log_on_lock_screen));
        // The call-log switch is only shown or hidden here; it gets no change listener, so
        // toggling it never reaches onPreferenceChange.
        if (ProviderUtils.enableCallLogInPanel()) {
            mHideCallLogPanelSwPreference.setVisible(true);
        } else {
            mHideCallLogPanelSwPreference.setVisible(false);
        }

        initSeekbarPreference();
    }

    private void initSeekbarPreference() {

        int topPadding = AppPreferences.getTopPadding_ContentView(mContext);
        // Turns the stored pixel value into a tick level by integer division, so an increment of 8
        // px gives level 3 for a stored 24 px and also for 25 px, since the remainder is dropped.
        int level = topPadding / getSeekbarIncrement(mContext, SEEKBAR_INCREMENT_PANEL_TOP_PADDING);
        Log.d(TAG, "initSeekbarPreferenceTikmark top contentview: " + topPadding + ", level: " + level);
        mTopPaddingContentViewSbPreference = (SeekBarPreferenceTikmark) findPreference(mContext.getString(R.string.key_seekbar_preference_tikmark_top_padding_content_view));
        mTopPaddingContentViewSbPreference.setCurrentValue(level);
        mTopPaddingContentViewSbPreference.setOnPreferenceChangeListener(this);
        mTopPaddingContentViewSbPreference.setSeekbarChangeListener(this);

        int bottomPadding = AppPreferences.getBottomPadding_ContentView(mContext);
        level = bottomPadding / getSeekbarIncrement(mContext, SEEKBAR_INCREMENT_PANEL_BOTTOM_PADDING);
        Log.d(TAG, "initSeekbarPreferenceTikmark bottom contentview: " + bottomPadding + ", level: " + level);
        mBottomPaddingContentViewSbPreference = (SeekBarPreferenceTikmark) findPreference(mContext.getString(R.string.key_seekbar_preference_tikmark_bottom_padding_content_view));
        mBottomPaddingContentViewSbPreference.setCurrentValue(level);
        mBottomPaddingContentViewSbPreference.setOnPreferenceChangeListener(this);
        mBottomPaddingContentViewSbPreference.setSeekbarChangeListener(this);

        int topPadding_helpView = AppPreferences.getTopPadding_HelpView(mContext);
        level = topPadding_helpView / getSeekbarIncrement(mContext, SEEKBAR_INCREMENT_HELP_VIEW_TOP_PADDING);
        Log.d(TAG, "initSeekbarPreferenceTikmark top helpview: " + topPadding_helpView + ", level: " + level);
        mTopPaddingHelpViewSbPreference = (SeekBarPreferenceTikmark) findPreference(mContext.getString(R.string.key_seekbar_preference_tikmark_top_padding_help_view));
        mTopPaddingHelpViewSbPreference.setCurrentValue(level);
        mTopPaddingHelpViewSbPreference.setOnPreferenceChangeListener(this);
        mTopPaddingHelpViewSbPreference.setSeekbarChangeListener(this);

        int divider = AppPreferences.getLsvDivider_ContentView(mContext);
        level = divider / getSeekbarIncrement(mContext, SEEKBAR_INCREMENT_PANEL_ITEM_DIVIDER);
        Log.d(TAG, "initSeekbarPreferenceTikmark divider contentview: " + divider + ", level: " + level);
        mContactDividerContentViewSbPreference = (SeekBarPreferenceTikmark) findPreference(mContext.getString(R.string.key_seekbar_preference_tikmark_lsv_divider_content_view));
        mContactDividerContentViewSbPreference.setCurrentValue(level);
        mContactDividerContentViewSbPreference.setOnPreferenceChangeListener(this);
        mContactDividerContentViewSbPreference.setSeekbarChangeListener(this);

        int divider_action = AppPreferences.getActionDivider_HelpView(mContext);
        level = divider_action / getSeekbarIncrement(mContext, SEEKBAR_INCREMENT_HELP_VIEW_ACTION_DIVIDER);
        Log.d(TAG, "initSeekbarPreferenceTikmark divider action: " + divider_action + ", level: " + level);
        mActionDividerHelpViewSbPreference = (SeekBarPreferenceTikmark) findPreference(mContext.getString(R.string.key_seekbar_preference_tikmark_actions_divider_help_view));
        mActionDividerHelpViewSbPreference.setCurrentValue(level);
        mActionDividerHelpViewSbPreference.setOnPreferenceChangeListener(this);
        mActionDividerHelpViewSbPreference.setSeekbarChangeListener(this);

        // Unlike the five seek bars above, this one gets listeners only, and no starting level is
        // computed for it here.
        mItemIconSizeContentViewSbPreference = (SeekBarPreferenceTikmark) findPreference(mContext.getString(R.string.key_seekbar_preference_tikmark_string_panel_item_size));
        mItemIconSizeContentViewSbPreference.setOnPreferenceChangeListener(this);
        mItemIconSizeContentViewSbPreference.setSeekbarChangeListener(this);

        // Stores the display density of this fragment's resources in AppPreferences, so the value
        // can be read later without this fragment's resources.
        float density = getResources().getDisplayMetrics().density;
        AppPreferences.setDensity(mContext, density);
    }

    /**
     * Maps an option code to a dimension resource and returns it in pixels for the current
     * display; an unknown code leaves value_id at -1, and the method returns 0 without touching
     * resources.
     */
    public static int getSeekbarIncrement(Context context, int option) {
        int value_id = -1;
        switch (option) {
            case SEEKBAR_INCREMENT_PANEL_TOP_PADDING:
                value_id = R.dimen.edge_panel_layout_seekbar_increment_top_padding;
                break;
            case SEEKBAR_INCREMENT_PANEL_BOTTOM_PADDING:
                value_id = R.dimen.edge_panel_layout_seekbar_increment_bottom_padding;
                break;
            case SEEKBAR_INCREMENT_PANEL_ITEM_DIVIDER:
                value_id = R.dimen.edge_panel_layout_seekbar_increment_item_divider;
                break;
            case SEEKBAR_INCREMENT_HELP_VIEW_TOP_PADDING:
                value_id = R.dimen.help_view_seekbar_increment_top_padding;
                break;
            case SEEKBAR_INCREMENT_HELP_VIEW_ACTION_DIVIDER:
                value_id = R.dimen.help_view_seekbar_increment_action_divider;
                break;
        }

        if (value_id != -1) {
            Resources resources = context.getResources();
            // getDimensionPixelSize rounds the scaled dimension to whole pixels, and a non-zero
            // dimension never comes back as 0.
            return resources.getDimensionPixelSize(value_id);
        }

        return 0;
    }

    private void openSmsDefaultSetting() {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Targets the system settings dialog for choosing the default SMS app by an explicit
            // component; if no such activity exists, startActivity throws and the catch below only
            // logs it.
            intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.SmsDefaultDialog"));

            getActivity().startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openSmsDefaultSetting exp: " + e.toString());
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {

        // Refreshed on every resume, so the summary follows a change the user made in the dialog
        // opened by openSmsDefaultSetting.
        String defaultPhoneApp = Telephony.Sms.getDefaultSmsPackage(getActivity());
        PackageManager packageManager = getActivity().getPackageManager();
        ApplicationInfo application = null;
        try {
            // Any exception from this lookup is only logged and leaves application null, so the
            // summary falls back to the raw package name.
            application = packageManager.getApplicationInfo(defaultPhoneApp, 0);
        } catch (Exception e) {
            Log.e(TAG, "onResume() exp: " + e.toString());
            e.printStackTrace();
        }

        String label = defaultPhoneApp;
        if (application != null) {
            label = packageManager.getApplicationLabel(application).toString();
        }

        if (mSmsDefaultPreference != null) {
            mSmsDefaultPreference.setSummary(label);
        }

        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        boolean isUpdateContactPanel = false;

        String key = preference.getKey();
        boolean isSeekbarChanged;

        // Each key is read from string resources on every call and compared with the changed
        // preference's key.
        final String numberColumnKey = getString(R.string.key_reference_string_number_column_in_panel);
        final String showNameKey = getString(R.string.key_sw_preference_show_name);
        final String panelBackgroundColorKey = getString(R.string.key_preference_panel_background_color);
        final String topPadding_ContentView_Key = getString(R.string.key_seekbar_preference_tikmark_top_padding_content_view);
        final String bottomPadding_ContentView_Key = getString(R.string.key_seekbar_preference_tikmark_bottom_padding_content_view);
        final String topPadding_HelpView_Key = getString(R.string.key_seekbar_preference_tikmark_top_padding_help_view);
        final String dividerContentView_Key = getString(R.string.key_seekbar_preference_tikmark_lsv_divider_content_view);
        final String dividerHelpView_Key = getString(R.string.key_seekbar_preference_tikmark_actions_divider_help_view);
        final String itemSize_ContentView_Key = getString(R.string.key_seekbar_preference_tikmark_string_panel_item_size);

        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "onPreferenceChange() key: " + key);
        if (key != null) {
            if (key.equals(numberColumnKey)
                    || key.equals(showNameKey)) {
                isUpdateContactPanel = true;
                isSeekbarChanged = false;
            } else if (key.equals(topPadding_ContentView_Key)
                    || key.equals(bottomPadding_ContentView_Key)
                    || key.equals(topPadding_HelpView_Key)
                    || key.equals(dividerContentView_Key)
                    || key.equals(dividerHelpView_Key)) {
                isUpdateContactPanel = true;
                isSeekbarChanged = true;
            } else if (key.equals(panelBackgroundColorKey)) {
                isSeekbarChanged = false;
                isUpdateContactPanel = true;
            } else if (key.equals(itemSize_ContentView_Key)) {
                isSeekbarChanged = true;
                isUpdateContactPanel = true;
            } else {
                isSeekbarChanged = false;
            }

            if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "onPreferenceChange() isUpdateContactPanel: " + isUpdateContactPanel);
            if (isUpdateContactPanel) {
                // This only ever sets the flag to true; nothing in this fragment clears it again.
                AppPreferences.setUpdateContactPanel(getContext(), true);
            }
        } else {
            isSeekbarChanged = false;
        }

        // Overwritten on every change, so the most recent change alone decides whether
        // onStopTrackingTouch will show an ad.
        if (isSeekbarChanged) {
            mIsSeekbarChanged = true;
        } else {
            mIsSeekbarChanged = false;
        }

        // Lists and switches show the ad immediately; a seek-bar change defers it until the finger
        // is lifted.
        if (!mIsSeekbarChanged) {
            showAdmob();
        }

        return true;
    }

    /**
     * Shared between onPreferenceChange, which sets it, and onStopTrackingTouch, which reads and
     * clears it.
     */
    private boolean mIsSeekbarChanged = false;

    @Override
    public void onProgressChanged(String key, int value, boolean fromUser) {

    }

    @Override
    public void onStartTrackingTouch(String key) {

    }

    @Override
    public void onStopTrackingTouch(String key) {
        // The key is ignored, so lifting the finger on any seek bar shows the ad when the latest
        // recorded change came from a seek bar.
        if (mIsSeekbarChanged) {
            showAdmob();
        }

        // Cleared after every touch ends, so one seek-bar change leads to at most one ad here,
        // even if more touches follow without a new change.
        mIsSeekbarChanged = false;
    }

    /**
     * Shows an ad, except within 500 ms after the preferences were created.
     */
    private void showAdmob() {
        // With mCreatedTime at 10000, a change at uptime 10300 gives 300 and is skipped, while a
        // change at 10600 gives 600. In that second case the ad is shown and a tracking event is
        // sent as well.
        if (SystemClock.uptimeMillis() - mCreatedTime >= 500) {
            Log.d(TAG, "onPreferenceChange => ShowAd");
            MobileAdsUtil.showAd(getActivity(), MobileAdsUtil.TYPE_AD_NONE, true);
            Controller.trackAppByFirebase(mContext, "count_show_ad_change_setting", new Bundle());
        }
    }
}

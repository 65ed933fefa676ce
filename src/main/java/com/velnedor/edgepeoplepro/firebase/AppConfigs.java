/*
 * Serves remotely configured values to the app, each read from an attached FirebaseRemoteConfig
 * and backed by a local default when no config is attached or a lookup yields nothing usable.
 * Callers get the shared object through getInstance and must hand it a config with
 * setFirebaseRemoteConfig first, since nothing else in the class sets it and every getter treats a
 * null config as absent. Guide texts pass through preProcessGuide and fall back to string
 * resources. Messaging-app info is parsed from JSON and cached in a static map, or else generated
 * by OTTUtils. The help date, the license switch and the license JSON are plain reads with fixed
 * defaults.
 */
package com.velnedor.edgepeoplepro.firebase;

import android.content.Context;
import android.util.Log;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.model.ModelOTT;
import com.velnedor.edgepeoplepro.utils.OTTUtils;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.HashMap;

public class AppConfigs {
    private String TAG = "EdgePeople_AppConfigs";
    /**
     * Created lazily by getInstance; no constructor is declared, so the config field of a new
     * instance starts null.
     */
    private static AppConfigs mInstance;
    /**
     * Stays null until setFirebaseRemoteConfig is called; every reader checks it and takes its
     * fallback while it is null.
     */
    private FirebaseRemoteConfig mFirebaseRemoteConfig;
    /**
     * Creates the instance on the first call and returns that same instance on every later call.
     */
    public static AppConfigs getInstance() {
        if (mInstance == null) {
            mInstance = new AppConfigs();
        }

        return mInstance;
    }

    public FirebaseRemoteConfig getFirebaseRemoteConfig() {
        return mFirebaseRemoteConfig;
    }

    /**
     * Affects all later reads, but models already stored in the static OTT map keep being returned
     * and are not read again from the new config.
     */
    public void setFirebaseRemoteConfig(FirebaseRemoteConfig firebaseRemoteConfig) {
        mFirebaseRemoteConfig = firebaseRemoteConfig;
    }

    /**
     * Remote keys for the four linked-contacts guide steps; each step getter pairs one key with
     * its own string resource.
     */
    private static final String KEY_GUIDE_ADD_LINKED_CONTACTS_STEP_1 = "new_guide_1_add_linked_contacts";
    private static final String KEY_GUIDE_ADD_LINKED_CONTACTS_STEP_2 = "new_guide_2_add_linked_contacts";
    private static final String KEY_GUIDE_ADD_LINKED_CONTACTS_STEP_3 = "new_guide_3_add_linked_contacts";
    private static final String KEY_GUIDE_ADD_LINKED_CONTACTS_STEP_4 = "new_guide_4_add_linked_contacts";

    private static final String KEY_GUIDE_ADD_EMAIl_1 = "guide_add_email_1";
    private static final String KEY_GUIDE_ADD_EMAIl_2 = "guide_add_email_2";

    private static final String KEY_GUIDE_EDIT_FRIEND = "guide_edit_friend";
    private static final String KEY_GUIDE_REMOVE_FRIEND = "guide_remove_friend";
    private static final String KEY_GUIDE_REORDER_FRIEND = "guide_reorder_friend";

    /**
     * Reads the step text from remote config and turns separators into line breaks. It returns the
     * bundled resource only if no config is attached or the processed value is null. Every guide
     * getter below follows these same steps, each with its own key and resource.
     */
    public String getGuideStepForAddLinkedContacts_1(Context context) {
        String guideStr = null;
        if (mFirebaseRemoteConfig != null) {
            guideStr = mFirebaseRemoteConfig.getString(KEY_GUIDE_ADD_LINKED_CONTACTS_STEP_1);
            guideStr = preProcessGuide(guideStr);
        }
        // guideStr is still null here when the config is missing, so the resource text is used.
        if (guideStr == null) {
            guideStr = context.getString(R.string.guide_add_ott_to_contact_step_1);
        }
        return guideStr;
    }

    public String getGuideStepForAddLinkedContacts_2(Context context) {
        String guideStr = null;
        if (mFirebaseRemoteConfig != null) {
            guideStr = mFirebaseRemoteConfig.getString(KEY_GUIDE_ADD_LINKED_CONTACTS_STEP_2);
            guideStr = preProcessGuide(guideStr);
        }
        if (guideStr == null) {
            guideStr = context.getString(R.string.guide_add_ott_to_contact_step_2);
        }
        return guideStr;
    }

    public String getGuideStepForAddLinkedContacts_3(Context context) {
        String guideStr = null;
        if (mFirebaseRemoteConfig != null) {
            guideStr = mFirebaseRemoteConfig.getString(KEY_GUIDE_ADD_LINKED_CONTACTS_STEP_3);
            guideStr = preProcessGuide(guideStr);
        }
        if (guideStr == null) {
            guideStr = context.getString(R.string.guide_add_ott_to_contact_step_3);
        }
        return guideStr;
    }

    public String getGuideStepForAddLinkedContacts_4(Context context) {
        String guideStr = null;
        if (mFirebaseRemoteConfig != null) {
            guideStr = mFirebaseRemoteConfig.getString(KEY_GUIDE_ADD_LINKED_CONTACTS_STEP_4);
            guideStr = preProcessGuide(guideStr);
        }
        if (guideStr == null) {
            guideStr = context.getString(R.string.guide_add_ott_to_contact_step_4);
        }
        return guideStr;
    }

    public String getGuideStepForAddEmail_1(Context context) {
        String guideStr = null;
        if (mFirebaseRemoteConfig != null) {
            guideStr = mFirebaseRemoteConfig.getString(KEY_GUIDE_ADD_EMAIl_1);
            guideStr = preProcessGuide(guideStr);
        }
        if (guideStr == null) {
            guideStr = context.getString(R.string.guide_add_email_step_1);
        }
        return guideStr;
    }

    public String getGuideStepForAddEmail_2(Context context) {
        String guideStr = null;
        if (mFirebaseRemoteConfig != null) {
            guideStr = mFirebaseRemoteConfig.getString(KEY_GUIDE_ADD_EMAIl_2);
            guideStr = preProcessGuide(guideStr);
        }
        if (guideStr == null) {
            guideStr = context.getString(R.string.guide_add_email_step_2);
        }
        return guideStr;
    }

    public String getGuideStepForEditFriend(Context context) {
        String guideStr = null;
        if (mFirebaseRemoteConfig != null) {
            guideStr = mFirebaseRemoteConfig.getString(KEY_GUIDE_EDIT_FRIEND);
            guideStr = preProcessGuide(guideStr);
        }
        if (guideStr == null) {
            guideStr = context.getString(R.string.guide_edit_friend_steps);
        }
        return guideStr;
    }

    public String getGuideStepForRemoveFriend(Context context) {
        String guideStr = null;
        if (mFirebaseRemoteConfig != null) {
            guideStr = mFirebaseRemoteConfig.getString(KEY_GUIDE_REMOVE_FRIEND);
            guideStr = preProcessGuide(guideStr);
        }
        if (guideStr == null) {
            guideStr = context.getString(R.string.guide_remove_friend_steps);
        }
        return guideStr;
    }

    public String getGuideStepForReorderFriend(Context context) {
        String guideStr = null;
        if (mFirebaseRemoteConfig != null) {
            guideStr = mFirebaseRemoteConfig.getString(KEY_GUIDE_REORDER_FRIEND);
            guideStr = preProcessGuide(guideStr);
        }
        if (guideStr == null) {
            guideStr = context.getString(R.string.guide_reorder_friend_steps);
        }
        return guideStr;
    }

    /**
     * String.split treats this marker as a regex; a run of '>' characters has no special meaning
     * there, so it matches literally.
     */
    private String SEPERATE_CHARACTER = ">>>>>";
    // Turns each separator in the remote guide text into a line break.
    private String preProcessGuide(String guideStr) {
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "preProcessGuide() guideStr: " + guideStr);
        }
        if (guideStr == null) {
            return null;
        }
        StringBuilder stringBuilder = null;
        // Example: "Open Contacts>>>>>Tap Add" splits into two parts and becomes "Open
        // Contacts\nTap Add". String.split drops trailing empty parts, so "Step 1>>>>>" yields
        // just "Step 1", while two adjacent markers in the middle leave an empty line.
        String[] strings = guideStr.split(SEPERATE_CHARACTER);
        if (strings != null && strings.length > 0) {
            for (int i = 0; i < strings.length; i++) {
                if (Constants.ENABLE_DEBUGGING) {
                    Log.d(TAG, "preProcessGuide() " + i + ": " + strings[i]);
                }
                // The first part seeds the builder so the result gets no leading newline; each
                // later part is prefixed with exactly one.
                if (stringBuilder == null) {
                    stringBuilder = new StringBuilder(strings[i]);
                } else {
                    stringBuilder.append("\n").append(strings[i]);
                }
            }
            if (stringBuilder != null) {
                if (Constants.ENABLE_DEBUGGING) {
                    Log.d(TAG, "preProcessGuide() result 1: " + stringBuilder);
                }
                return stringBuilder.toString();
            }
        }
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "preProcessGuide() result 2: " + guideStr);
        }
        // Reached when split yields no parts, as for text made only of separators, so the input
        // comes back unchanged.
        return guideStr;
    }

    /**
     * Static, so one cache is shared by all callers for the life of the process. It holds only
     * successfully parsed models keyed by remote key, so once a key parses it is never read from
     * the config again.
     */
    private static HashMap<String, ModelOTT> mHashMap;

    private static final String KEY_MESSENGER_INFO = "messenger_info";
    private static final String KEY_WHATSAPP_INFO = "whatsapp_info";
    private static final String KEY_TELEGRAM_INFO = "telegram_info";
    private static final String KEY_SKYPE_INFO = "skype_info";
    private static final String KEY_GOOGLE_DUO_INFO = "google_duo_info";
    private static final String KEY_VIBER_INFO = "viber_info";
    private static final String KEY_LINE_INFO = "line_info";
    private static final String KEY_ZALO_INFO = "zalo_info";

    /**
     * Maps the app type to its remote key, then returns the cached model if there is one,
     * otherwise parses that key's JSON through OTTUtils and caches the result. With no config, a
     * type without a key, or a failed parse, it returns OTTUtils.generateModelOTT for the type
     * instead.
     */
    public ModelOTT getOTTInfo(int ottAppType) {
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getOTTInfo() type: " + ottAppType);
        }
        ModelOTT ott = null;
        if (mFirebaseRemoteConfig != null) {
            String ottKey = null;
            // A type with no matching case leaves ottKey null, which skips both the cache and the
            // remote lookup.
            switch (ottAppType) {
                case ModelOTT.TYPE_MESSENGER:
                    ottKey = KEY_MESSENGER_INFO;
                    break;
                case ModelOTT.TYPE_WHATSAPP:
                    ottKey = KEY_WHATSAPP_INFO;
                    break;
                case ModelOTT.TYPE_TELEGRAM:
                    ottKey = KEY_TELEGRAM_INFO;
                    break;
                case ModelOTT.TYPE_SKYPE:
                    ottKey = KEY_SKYPE_INFO;
                    break;
                case ModelOTT.TYPE_GOOGLE_DUO:
                    ottKey = KEY_GOOGLE_DUO_INFO;
                    break;
                case ModelOTT.TYPE_VIBER:
                    ottKey = KEY_VIBER_INFO;
                    break;
                case ModelOTT.TYPE_LINE:
                    ottKey = KEY_LINE_INFO;
                    break;
                case ModelOTT.TYPE_ZALO:
                    ottKey = KEY_ZALO_INFO;
                    break;
            }
            if (Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "getOTTInfo() key: " + ottKey);
            }
            if (ottKey != null) {
                if (mHashMap != null) {
                    ott = mHashMap.get(ottKey);
                    if (ott != null) {
                        if (Constants.ENABLE_DEBUGGING) {
                            Log.d(TAG, "getOTTInfo() from hashmapp");
                        }
                    }
                }
                if (ott == null) {
                    String json = mFirebaseRemoteConfig.getString(ottKey);
                    if (json != null) {
                        ott = OTTUtils.getModelOTT(json);
                        if (ott != null) {
                            if (Constants.ENABLE_DEBUGGING) {
                                Log.d(TAG, "getOTTInfo() from firebase");
                            }
                            if (mHashMap == null) {
                                mHashMap = new HashMap<>();
                            }
                            // Only non-null models are stored, so a key whose parse failed is read
                            // and parsed again on the next call.
                            mHashMap.put(ottKey, ott);
                        }
                    }
                }
            }
        }
        // The generated model is never put in the map, so it is rebuilt on each call that reaches
        // here.
        if (ott == null) {
            if (Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "getOTTInfo() from firebase");
            }
            ott = OTTUtils.generateModelOTT(ottAppType);
        }
        return ott;
    }

    private static final String DATE_UPDATE_HELP = "date_update_help";
    /**
     * Parses the remote value as an int, e.g. "20" gives 20. A missing config gives 0, and text
     * that is not an integer is logged and also gives 0.
     */
    public int getDateUpdateHelp() {
        int date = 0;
        if (mFirebaseRemoteConfig != null) {
            try {
                // The catch of Exception covers the NumberFormatException that parseInt throws on
                // non-numeric text.
                date = Integer.parseInt(mFirebaseRemoteConfig.getString(DATE_UPDATE_HELP));
            } catch (Exception e) {
                Log.e(TAG, "getDateUpdateHelp() exp: " + e.toString());
            }
        }
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getDateUpdateHelp() " + date);
        }
        return date;
    }

    private final String ENABLE_CHECK_LICENSE = "enable_check_license";
    /**
     * Returns true when no config is attached; otherwise the remote boolean decides.
     */
    public boolean enableCheckLicense() {
        boolean enable = true;
        if (mFirebaseRemoteConfig != null) {
            enable = mFirebaseRemoteConfig.getBoolean(ENABLE_CHECK_LICENSE);
        }
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "enableCheckLicense() " + enable);
        }
        return enable;
    }

    private final String LICENSE_INFO = "license_info";
    /**
     * Returns the raw JSON text without parsing it, or null when no config is attached.
     */
    public String getLicenseInfo() {
        if (mFirebaseRemoteConfig == null) {
            return null;
        }
        String json = mFirebaseRemoteConfig.getString(LICENSE_INFO);
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getLicenseInfo() " + json);
        }
        return json;
    }
}

/*
 * Holds the app-wide constants that the rest of the program reads: build package names, runtime
 * switches, intent action and extra keys, command and mode codes, size limits, analytics event
 * names, and a block of details for each supported messaging app. Nothing here runs logic, and
 * every member is static, so callers read values by class name without making an instance. Only
 * four members are not final: the boolean switches, which start false and can be reassigned while
 * the app runs. The prefixed key and action strings are written out in full, each as the same
 * dotted prefix followed by the constant's own name.
 */
package com.velnedor.edgepeoplepro;

public class Constants {
    /**
     * A non-final switch that starts false; since any code may assign it, readers get whatever
     * value was last written rather than a fixed setting.
     */
    public static boolean SIMULATE_R_OS = false;
    public static final String FREE_ADMOB_VERSION_PACKAGE_NAME = "com.velnedor.edgepeoplead";
    public static final String PRO_VERSION_PACKAGE_NAME = "com.velnedor.edgepeoplepro";
    public static final String TRIAL_PACKAGE_NAME = "com.velnedor.edgepeoplefreetrial";
    /**
     * Ends with an underscore so that text appended to it reads as one token, for example this
     * prefix followed by Panel.
     */
    public static final String COMMON_TAG = "EdgePeople_";



    /**
     * Like SIMULATE_R_OS, these three are non-final and start false, so they can be reassigned
     * while the app runs.
     */
    public static boolean ENABLE_TESTING = false;
    public static boolean ENABLE_FIREBASE_TESTING = false;
    public static boolean ENABLE_DEBUGGING = false;

    /**
     * Each prefixed key is the shared prefix plus the constant's own name, so two keys can only
     * collide if two constants share a name; a new key that keeps this pattern stays distinct from
     * the rest.
     */
    public static final String KEY_STRING_EXTRA_CONTACT_NAME = "com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_CONTACT_NAME";
    public static final String KEY_STRING_EXTRA_UPDATE_LIST = "com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_UPDATE_LIST";

    /**
     * The general avatar limit; the call-log limit of 96 and the letter limit of 128 further down
     * are both smaller than this 200.
     */
    public static final int MAX_AVATAR_SIZE = 200;

    public static final String CACHE_NAME_FACTORY = "com.velnedor.edgepeoplefreetrial.CACHE_NAME_FACTORY";

    public static final String KEY_STRING_IS_UPDATE_CONTACT_ASYNC_TASK_RUNNING = "com.velnedor.edgepeoplefreetrial.KEY_STRING_IS_UPDATE_CONTACT_ASYNC_TASK_RUNNING";
    public static final String KEY_STRING_LAST_TIME_FOR_UPDATE_CONTACT_IN_PANEL = "com.velnedor.edgepeoplefreetrial.KEY_STRING_LAST_TIME_FOR_UPDATE_CONTACT_IN_PANEL";


    /**
     * The key's value is text, while the three command codes below are ints 1, 2 and 3; none of
     * them is 0, so a default of 0 matches none of the three.
     */
    public static final String KEY_STRING_CLICKED_CALL_LOG_COMMAND_CODE = "com.velnedor.edgepeoplefreetrial.KEY_STRING_CLICKED_CALL_LOG_COMMAND_CODE";

    public static final int COMMAND_CODE_CLICKED_CALL_LOG_SHOW_HISTORY = 1;

    public static final int COMMAND_CODE_CLICKED_CALL_LOG_SHOW_ACTION_MENU = 2;

    public static final int COMMAND_CODE_CALL_LOG_LOAD_MORE = 3;

    /**
     * Has the same text as the prefix used by the key and action strings, but each of those
     * repeats the prefix in full, so editing this value alone leaves them unchanged.
     */
    public static final String PRE_STRING = "com.velnedor.edgepeoplefreetrial.";


    /**
     * When Contact selected in panel
     */
    public static final String FIREBASE_ANALYTIC_COUNT_INTERACT_PANEL = "count_interact_panel";
    /**
     * These values are analytics event names, and the analytics library accepts at most 40
     * characters per event name; the messenger conversation name is the longest here at exactly 40
     * (count_ 6, click_ 12, messenger_ 22, conversation_ 35, panel 40), so a longer app name in
     * that pattern would go over the limit.
     */
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_PHONE_IN_PANEL = "count_click_phone_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_SMS_IN_PANEL = "count_click_sms_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_EMAIL_IN_PANEL = "count_click_email_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_CONTACT_INFO_IN_PANEL = "count_click_contact_info_panel";

    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_MESSENGER_CONVERSATION_IN_PANEL = "count_click_messenger_conversation_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_MESSENGER_VIDEO_CALL_IN_PANEL = "count_click_messenger_video_call_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_MESSENGER_VOICE_CALL_IN_PANEL = "count_click_messenger_voice_call_panel";

    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_WHATSAPP_CONVERSATION_IN_PANEL = "count_click_whatsapp_conversation_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_WHATSAPP_VIDEO_CALL_IN_PANEL = "count_click_whatsapp_video_call_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_WHATSAPP_VOICE_CALL_IN_PANEL = "count_click_whatsapp_voice_call_panel";

    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_LINE_CONVERSATION_IN_PANEL = "count_click_line_conversation_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_LINE_VIDEO_CALL_IN_PANEL = "count_click_line_video_call_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_LINE_VOICE_CALL_IN_PANEL = "count_click_line_voice_call_panel";

    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_VIBER_CONVERSATION_IN_PANEL = "count_click_viber_conversation_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_VIBER_VIDEO_CALL_IN_PANEL = "count_click_viber_video_call_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_VIBER_VOICE_CALL_IN_PANEL = "count_click_viber_voice_call_panel";

    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_SKYPE_CONVERSATION_IN_PANEL = "count_click_skype_conversation_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_SKYPE_VIDEO_CALL_IN_PANEL = "count_click_skype_video_call_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_SKYPE_VOICE_CALL_IN_PANEL = "count_click_skype_voice_call_panel";

    /**
     * Unlike the other apps in this group, this one has only video and voice call events and no
     * conversation event.
     */
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_DUO_VIDEO_CALL_IN_PANEL = "count_click_duo_video_call_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_DUO_VOICE_CALL_IN_PANEL = "count_click_duo_voice_call_panel";

    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_ZALO_CONVERSATION_IN_PANEL = "count_click_zalo_conversation_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_ZALO_VIDEO_CALL_IN_PANEL = "count_click_zalo_video_call_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_ZALO_VOICE_CALL_IN_PANEL = "count_click_zalo_voice_call_panel";

    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_TELEGRAM_CONVERSATION_IN_PANEL = "count_click_telegram_conversation_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_TELEGRAM_VIDEO_CALL_IN_PANEL = "count_click_telegram_video_call_panel";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_TELEGRAM_VOICE_CALL_IN_PANEL = "count_click_telegram_voice_call_panel";


    /**
     *  Firebase Analytic Constants for the help view
     */
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_FAVORITE_CONTACT_HELP_VIEW = "count_click_contact_help_view";

    /**
     * The recorded value, not the constant name, is what reaches analytics, and here the name says
     * CLICK while the value begins with count_show; renaming the constant leaves existing event
     * data unchanged, while editing the value starts a new event.
     */
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_SHOW_KEYPAD_HELP_VIEW = "count_show_keypad_help_view";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_HIDE_KEYPAD_HELP_VIEW = "count_hide_keypad_help_view";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_CALL_FROM_KEYPAD_HELP_VIEW = "count_call_from_keypad_help_view";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_SMS_FROM_KEYPAD_HELP_VIEW = "count_sms_from_keypad_help_view";

    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_CALL_LOG_HELP_VIEW = "count_click_call_log_help_view";
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_MESSAGE_HELP_VIEW = "count_click_message_help_view";

    /**
     * Event name for the upgrade action, kept separate from the panel and help-view groups above.
     */
    public static final String FIREBASE_ANALYTIC_COUNT_CLICK_UPGRADE_PRO_VERSION = "count_click_upgrade_pro";



    /**
     * Key for the flag that, going by its name, records whether the cache-setup task is running;
     * like the other prefixed keys, it is the shared prefix plus its own name.
     */
    public static final String KEY_STRING_IS_INIT_CACHE_ASYNC_TASK_RUNNING = "com.velnedor.edgepeoplefreetrial.KEY_STRING_IS_INIT_CACHE_ASYNC_TASK_RUNNING";
    public static final String KEY_STRING_IS_UPDATE_CALL_LOG_ASYNC_TASK_RUNNING = "com.velnedor.edgepeoplefreetrial.KEY_STRING_IS_UPDATE_CALL_LOG_ASYNC_TASK_RUNNING";
    public static final String KEY_STRING_LAST_TIME_FOR_UPDATE_CALL_LOG_IN_PANEL = "com.velnedor.edgepeoplefreetrial.KEY_STRING_LAST_TIME_FOR_UPDATE_CALL_LOG_IN_PANEL";
    public static final String KEY_STRING_LAST_TIME_FOR_UPDATE_MESSAGE_IN_PANEL = "com.velnedor.edgepeoplefreetrial.KEY_STRING_LAST_TIME_FOR_UPDATE_MESSAGE_IN_PANEL";


    /**
     * Both limits are below the general MAX_AVATAR_SIZE of 200: 96 for call-log avatars and 128
     * for letter avatars.
     */
    public static final int MAX_AVATAR_SIZE_CALL_LOG = 96;
    public static final int MAX_AVATAR_SIZE_LETTER = 128;

    /**
     * The five icon size levels are the consecutive ints 0 to 4, so any valid level falls in that
     * range and a sixth level would take 5.
     */
    public static final int APP_ICON_SIZE_LEVEL_0 = 0;
    public static final int APP_ICON_SIZE_LEVEL_1 = 1;
    public static final int APP_ICON_SIZE_LEVEL_2 = 2;

    public static final int APP_ICON_SIZE_LEVEL_3 = 3;
    public static final int APP_ICON_SIZE_LEVEL_4 = 4;

    /**
     * Zero-based: each value is one less than the number in its name, so COLUMN_1 is 0 and
     * COLUMN_2 is 1.
     */
    public static final int PANEL_NUMBER_COLUMN_1 = 0;
    public static final int PANEL_NUMBER_COLUMN_2 = 1;


    /**
     * Two icon styles, 0 and 1; 0 is the color style.
     */
    public static final int ICON_STYLE_COLOR = 0;
    public static final int ICON_STYLE_WHITE = 1;

    /**
     * Caps the call log at 30 entries; the second constant fixes the number of actions for a
     * call-log entry at 2.
     */
    public static final int LIMIT_NUMBER_OF_CALL_LOG = 30;
    public static final int NUMBER_ACTIONS_FOR_CALL_LOG = 2;


    public static final String KEY_STRING_EXTRA_AVATAR_CHANGE_CONTACT_ID = "com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_AVATAR_CHANGE_CONTACT_ID";

    public static final String KEY_STRING_IS_KEYPAD_SHOWING = "com.velnedor.edgepeoplefreetrial.KEY_STRING_IS_KEYPAD_SHOWING";


    /**
     * Four extra keys for call-log data: phone number, contact name, photo URI and contact id, all
     * built on the shared prefix.
     */
    public static final String KEY_STRING_CALL_LOG_EXTRA_DATA_PHONE_NUMBER = "com.velnedor.edgepeoplefreetrial.KEY_STRING_CALL_LOG_EXTRA_DATA_PHONE_NUMBER";
    public static final String KEY_STRING_CALL_LOG_EXTRA_DATA_CONTACT_NAME = "com.velnedor.edgepeoplefreetrial.KEY_STRING_CALL_LOG_EXTRA_DATA_CONTACT_NAME";
    public static final String KEY_STRING_CALL_LOG_EXTRA_DATA_CONTACT_PHOTO_URI = "com.velnedor.edgepeoplefreetrial.KEY_STRING_CALL_LOG_EXTRA_DATA_CONTACT_PHOTO_URI";
    public static final String KEY_STRING_CALL_LOG_EXTRA_DATA_CONTACT_ID = "com.velnedor.edgepeoplefreetrial.KEY_STRING_CALL_LOG_EXTRA_DATA_CONTACT_ID";


    /**
     * Action strings for the call-log help view; each ends with its own constant name, so the four
     * stay distinct.
     */
    public static final String ACTION_HELP_VIEW_CALL_LOG_OPEN_CONTACT_INFO = "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_OPEN_CONTACT_INFO";
    public static final String ACTION_HELP_VIEW_CALL_LOG_MAKE_A_CALL = "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_MAKE_A_CALL";
    public static final String ACTION_HELP_VIEW_CALL_LOG_SEND_A_SMS = "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_SEND_A_SMS";
    public static final String ACTION_HELP_VIEW_CALL_LOG_BACK_2_MENU = "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_BACK_2_MENU";


    public static final String ACTION_STRING_OPEN_CONTACT_US = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_OPEN_CONTACT_US";
    public static final String ACTION_STRING_UPGRADE_PRO_VERSION = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_UPGRADE_PRO_VERSION";

    public static final String ACTION_STRING_CHANGE_AVATAR = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_AVATAR";

    public static final String ACTION_STRING_CHANGE_LIST_SIZE = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_LIST_SIZE";

    /**
     * The click and long-click adapter actions differ only in their last part, as do the hide and
     * show visibility actions, so each pair needs a whole-string match to tell its two apart.
     */
    public static final String ACTION_STRING_COCKTAIL_LIST_ADAPTER_CLICK = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_LIST_ADAPTER_CLICK";
    public static final String ACTION_STRING_COCKTAIL_LIST_ADAPTER_LONG_CLICK = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_LIST_ADAPTER_LONG_CLICK";
    public static final String ACTION_STRING_COCKTAIL_VISIBILITY_HIDE = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_VISIBILITY_HIDE";
    public static final String ACTION_STRING_COCKTAIL_VISIBILITY_SHOW = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_VISIBILITY_SHOW";

    public static final String ACTION_STRING_HELP_VIEW_MENU = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU";
    public static final String ACTION_STRING_CHANGE_MENU_TYPE = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_MENU_TYPE";

    public static final String ACTION_STRING_HELP_VIEW_MENU_TYPE = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU_TYPE";
    public static final String ACTION_STRING_HELP_VIEW_FAVORITE_CONTACTS_MENU = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_FAVORITE_CONTACTS_MENU";
    public static final String ACTION_STRING_HELP_VIEW_KEYPAD_MENU = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_KEYPAD_MENU";
    public static final String ACTION_STRING_HELP_VIEW_MESSAGES_MENU = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MESSAGES_MENU";
    public static final String ACTION_STRING_HELP_VIEW_MESSAGE = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MESSAGE";
    public static final String ACTION_STRING_HELP_VIEW_CALL = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_CALL";
    public static final String ACTION_STRING_HELP_VIEW_CLEAR_PHONE_NUMBER = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_CLEAR_PHONE_NUMBER";
    public static final String ACTION_STRING_HELP_VIEW_DELETE_KEYPAD = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DELETE_KEYPAD";
    public static final String ACTION_STRING_DELETE_BUTTON_KEYPAD_LONG_CLICK = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_DELETE_BUTTON_KEYPAD_LONG_CLICK";

    /**
     * Thirteen keypad actions follow, one for each digit 0 to 9 plus asterisk, hashtag and plus,
     * each ending in its constant's name.
     */
    public static final String ACTION_STRING_HELP_VIEW_DIGIT_0 = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_0";
    public static final String ACTION_STRING_HELP_VIEW_DIGIT_1 = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_1";
    public static final String ACTION_STRING_HELP_VIEW_DIGIT_2 = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_2";
    public static final String ACTION_STRING_HELP_VIEW_DIGIT_3 = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_3";
    public static final String ACTION_STRING_HELP_VIEW_DIGIT_4 = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_4";
    public static final String ACTION_STRING_HELP_VIEW_DIGIT_5 = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_5";
    public static final String ACTION_STRING_HELP_VIEW_DIGIT_6 = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_6";
    public static final String ACTION_STRING_HELP_VIEW_DIGIT_7 = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_7";
    public static final String ACTION_STRING_HELP_VIEW_DIGIT_8 = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_8";
    public static final String ACTION_STRING_HELP_VIEW_DIGIT_9 = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_9";
    public static final String ACTION_STRING_HELP_VIEW_ASTERISK = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_ASTERISK";
    public static final String ACTION_STRING_HELP_VIEW_HASHTAG = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_HASHTAG";
    public static final String ACTION_STRING_HELP_VIEW_PLUS_KEY_PAD = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_PLUS_KEY_PAD";

    /**
     * The help-view menu types are numbered 1 to 4, not from 0, so the value 0 matches no menu
     * type here.
     */
    public static final int HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS = 1;
    public static final int HELP_VIEW_MENU_TYPE_CALL_LOGS = 2;
    public static final int HELP_VIEW_MENU_TYPE_MESSAGES = 3;
    public static final int HELP_VIEW_MENU_TYPE_KEYPAD = 4;

    public static final String ACTION_STRING_ADD_CONTACT_FROM_PANEL = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_ADD_CONTACT_FROM_PANEL";

    public static final String ACTION_STRING_HELP_VIEW_CALL_LOG_MENU = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_CALL_LOG_MENU";

    public static final String ACTION_STRING_ENABLE_CALL_LOG_PERMISSION = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_ENABLE_CALL_LOG_PERMISSION";
    public static final String KEY_STRING_EXTRA_COMMAND_TO_LIST_FRAGMENT = "com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_COMMAND_TO_LIST_FRAGMENT";
    public static final String KEY_STRING_EXTRA_DELETED_FRIEND_ID_TO_LIST_FRAGMENT = "com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_DELETED_FRIEND_ID_TO_LIST_FRAGMENT";

    /**
     * These command codes, 1200 and 1201, sit far from the call-log codes 1 to 3, so values from
     * the two groups never coincide.
     */
    public static final int COMMAND_OPEN = 1200;
    public static final int COMMAND_DELETE_FRIEND = 1201;

    public static final String ACTION_MOBILE_ADS_INITIALIZE_COMPLETE = "com.velnedor.edgepeoplefreetrial.ACTION_MOBILE_ADS_INITIALIZE_COMPLETE";
    public static final String ACTION_PULL_TO_REFRESH = "com.velnedor.edgepeoplefreetrial.ACTION_PULL_TO_REFRESH";

    public static final String ACTION_STRING_LOAD_MORE_CALL_LOG = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_LOAD_MORE_CALL_LOG";
    public static final String ACTION_STRING_PULL_TO_REFRESH_CALL_LOG = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_PULL_TO_REFRESH_CALL_LOG";


    public static final String KEY_STRING_UPDATE_CONTACT_PANEL = "com.velnedor.edgepeoplefreetrial.KEY_STRING_UPDATE_CONTACT_PANEL";

    /**
     * Zero-based codes 0 to 3 for the help topics; they share numbers with other groups in this
     * class, such as the icon size levels, so a code is only meaningful within its own group.
     */
    public static final int HELP_ADD_OTT = 0;
    public static final int HELP_ADD_EMAIL = 1;
    public static final int HELP_CHANGE_AVATAR = 2;
    public static final int HELP_REORDER_CONTACT = 3;





/* -------- Skype ----------------------------------------------------------------------- */

    public static final String SKYPE_APP_NAME = "Skype";
    /**
     * Each app block gives a package name and a store listing address whose id parameter repeats
     * that same package name, so the two must be changed together.
     */
    public static final String SKYPE_PACKAGE_NAME = "com.skype.raider";
    public static final String SKYPE_URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=com.skype.raider";
    /**
     * Every app block uses this same platform contacts data base URI; the blocks differ only in
     * mimetypes and activity names.
     */
    public static final String SKYPE_DATA_URI = "content://com.android.contacts/data/";

    /**
     * Mimetypes in the platform's single-item form, vnd.android.cursor.item/ followed by a type; a
     * constant ending in _2 gives an alternative type for the same action, from a second package
     * namespace.
     */
    public static final String SKYPE_MIMETYPE_CONVERSATION = "vnd.android.cursor.item/com.skype.android.chat.action";
    public static final String SKYPE_MIMETYPE_CONVERSATION_2 = "vnd.android.cursor.item/com.skype4life.message";
    public static final String SKYPE_MIMETYPE_VIDEO_CALL = "vnd.android.cursor.item/com.skype.android.videocall.action";
    public static final String SKYPE_MIMETYPE_VIDEO_CALL_2 = "vnd.android.cursor.item/com.skype4life.video";
    public static final String SKYPE_MIMETYPE_VOICE_CALL = "vnd.android.cursor.item/com.skype.android.skypecall.action";
    public static final String SKYPE_MIMETYPE_VOICE_CALL_2 = "vnd.android.cursor.item/com.skype4life.audio";
    public static final String SKYPE_MIMETYPE_TO_PHONE = "vnd.android.cursor.item/com.skype4life.phone";

    /**
     * All four primary class names in this block hold the same activity, as do all four _2 names,
     * so nothing in them tells the conversation, video and voice actions apart.
     */
    public static final String SKYPE_CLASS_NAME_MAIN_ACTIVITY = "com.skype.android.app.main.SplashActivity";
    public static final String SKYPE_CLASS_NAME_MAIN_ACTIVITY_2 = "com.skype4life.MainActivity";

    public static final String SKYPE_CLASS_NAME_CONVERSATION = "com.skype.android.app.main.SplashActivity";
    public static final String SKYPE_CLASS_NAME_CONVERSATION_2 = "com.skype4life.MainActivity";

    public static final String SKYPE_CLASS_NAME_VIDEO_CALL = "com.skype.android.app.main.SplashActivity";
    public static final String SKYPE_CLASS_NAME_VIDEO_CALL_2 = "com.skype4life.MainActivity";

    public static final String SKYPE_CLASS_NAME_VOICE_CALL = "com.skype.android.app.main.SplashActivity";
    public static final String SKYPE_CLASS_NAME_VOICE_CALL_2 = "com.skype4life.MainActivity";

/* -------- end Skype ----------------------------------------------------------------------- */





/* -------- Google Duo ----------------------------------------------------------------------- */

    public static final String GOOGLE_DUO_APP_NAME = "Google Duo";
    public static final String GOOGLE_DUO_PACKAGE_NAME = "com.google.android.apps.tachyon";
    public static final String GOOGLE_DUO_URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=com.google.android.apps.tachyon";
    public static final String GOOGLE_DUO_DATA_URI = "content://com.android.contacts/data/";

    /**
     * This app block defines only video and voice call mimetypes and no conversation type.
     */
    public static final String GOOGLE_DUO_MIMETYPE_VIDEO_CALL = "vnd.android.cursor.item/com.google.android.apps.tachyon.phone";
    public static final String GOOGLE_DUO_MIMETYPE_VOICE_CALL = "vnd.android.cursor.item/com.google.android.apps.tachyon.phone.audio";

    public static final String GOOGLE_DUO_CLASS_NAME_MAIN_ACTIVITY = "com.google.android.apps.tachyon.ui.main.MainActivity";

    /**
     * Four candidate activities for each call kind; the first two are the same for video and
     * voice, and only the third and fourth differ between the two.
     */
    public static final String GOOGLE_DUO_CLASS_NAME_VIDEO_CALL = "com.google.android.apps.tachyon.InternalCallRequestActivity";
    public static final String GOOGLE_DUO_CLASS_NAME_VIDEO_CALL_2 = "com.google.android.apps.tachyon.ProcessedCallRequestActivity";
    public static final String GOOGLE_DUO_CLASS_NAME_VIDEO_CALL_3 = "com.google.android.apps.tachyon.ContactsVideoActionActivity";
    public static final String GOOGLE_DUO_CLASS_NAME_VIDEO_CALL_4 = "com.google.android.apps.tachyon.ContactsVideoActionActivity2";

    public static final String GOOGLE_DUO_CLASS_NAME_VOICE_CALL = "com.google.android.apps.tachyon.InternalCallRequestActivity";
    public static final String GOOGLE_DUO_CLASS_NAME_VOICE_CALL_2 = "com.google.android.apps.tachyon.ProcessedCallRequestActivity";
    public static final String GOOGLE_DUO_CLASS_NAME_VOICE_CALL_3 = "com.google.android.apps.tachyon.ContactsAudioActionActivity";
    public static final String GOOGLE_DUO_CLASS_NAME_VOICE_CALL_4 = "com.google.android.apps.tachyon.ContactsAudioActionActivity2";

/* -------- end Google Duo ----------------------------------------------------------------------- */





/* -------- Viber ----------------------------------------------------------------------- */

    public static final String VIBER_APP_NAME = "Viber";
    public static final String VIBER_PACKAGE_NAME = "com.viber.voip";
    public static final String VIBER_URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=com.viber.voip";
    public static final String VIBER_DATA_URI = "content://com.android.contacts/data/";

    /**
     * Besides the message and call types, this block has two more: an out-call type and a
     * voice-message type.
     */
    public static final String VIBER_MIMETYPE_MESSAGE = "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_message";
    public static final String VIBER_MIMETYPE_VIDEO_CALL = "";
    public static final String VIBER_MIMETYPE_VOICE_CALL = "vnd.android.cursor.item/vnd.com.viber.voip.viber_number_call";
    public static final String VIBER_MIMETYPE_OUT_CALL = "vnd.android.cursor.item/vnd.com.viber.voip.viber_out_call_viber";
    public static final String VIBER_MIMETYPE_GOOGLE_VOICE_MESSAGE = "vnd.android.cursor.item/vnd.com.viber.voip.google_voice_message";

    /**
     * This block has no per-action class names; it gives a main activity plus two general class
     * names instead.
     */
    public static final String VIBER_CLASS_NAME_MAIN_ACTIVITY = "com.viber.voip.WelcomeActivity";

    public static final String VIBER_CLASS_NAME = "com.viber.voip.SystemDialogActivityPublic";
    public static final String VIBER_CLASS_NAME_2 = "com.viber.voip.WelcomeShareActivity";

/* -------- end Viber ----------------------------------------------------------------------- */





/* -------- LINE ----------------------------------------------------------------------- */

    public static final String LINE_APP_NAME = "Line";
    public static final String LINE_PACKAGE_NAME = "jp.naver.line.android";
    public static final String LINE_URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=jp.naver.line.android";
    public static final String LINE_DATA_URI = "content://com.android.contacts/data/";
    /**
     * The three mimetypes here end in profile, call.video and call.voice, while all three action
     * class names hold the same activity.
     */
    public static final String LINE_MIMETYPE_CONVERSATION = "vnd.android.cursor.item/vnd.jp.naver.line.android.profile";
    public static final String LINE_MIMETYPE_VIDEO_CALL = "vnd.android.cursor.item/vnd.jp.naver.line.android.call.video";
    public static final String LINE_MIMETYPE_VOICE_CALL = "vnd.android.cursor.item/vnd.jp.naver.line.android.call.voice";
    public static final String LINE_CLASS_NAME_MAIN_ACTIVITY = "jp.naver.line.android.activity.SplashActivity";
    public static final String LINE_CLASS_NAME_CONVERSATION = "com.linecorp.line.contacts.ContactLauncherActivity";
    public static final String LINE_CLASS_NAME_VIDEO_CALL = "com.linecorp.line.contacts.ContactLauncherActivity";
    public static final String LINE_CLASS_NAME_VOICE_CALL = "com.linecorp.line.contacts.ContactLauncherActivity";

/* -------- end LINE ----------------------------------------------------------------------- */





/* -------- Messenger ----------------------------------------------------------------------- */

    public static final String MESSENGER_APP_NAME = "Messenger";
    public static final String MESSENGER_PACKAGE_NAME = "com.facebook.orca";
    public static final String MESSENGER_URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=com.facebook.orca";
    public static final String MESSENGER_DATA_URI = "content://com.android.contacts/data/";
    public static final String MESSENGER_MIMETYPE_CONVERSATION = "vnd.android.cursor.item/com.facebook.messenger.chat";
    public static final String MESSENGER_MIMETYPE_VIDEO_CALL = "vnd.android.cursor.item/com.facebook.messenger.videocall";
    public static final String MESSENGER_MIMETYPE_VOICE_CALL = "vnd.android.cursor.item/com.facebook.messenger.audiocall";
    /**
     * Unlike the other class names, this one starts with a dot and has no package part, so it only
     * names a full class once it is joined to the package name.
     */
    public static final String MESSENGER_CLASS_NAME_MAIN_ACTIVITY = ".auth.StartScreenActivity";
    public static final String MESSENGER_CLASS_NAME_CONVERSATION = "com.facebook.messenger.intents.IntentHandlerActivity";
    public static final String MESSENGER_CLASS_NAME_VIDEO_CALL = "com.facebook.messenger.intents.IntentHandlerActivity";
    public static final String MESSENGER_CLASS_NAME_VOICE_CALL = "com.facebook.messenger.intents.IntentHandlerActivity";

/* -------- end Messenger ----------------------------------------------------------------------- */





/* -------- WhatsApp ----------------------------------------------------------------------- */

    public static final String WHATSAPP_APP_NAME = "WhatsApp";
    public static final String WHATSAPP_PACKAGE_NAME = "com.whatsapp";
    public static final String WHATSAPP_URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=com.whatsapp";
    public static final String WHATSAPP_DATA_URI = "content://com.android.contacts/data/";
    /**
     * The video and voice call class names hold the same activity and differ from the conversation
     * one, so the video and voice actions are told apart only by their mimetypes.
     */
    public static final String WHATSAPP_MIMETYPE_CONVERSATION = "vnd.android.cursor.item/vnd.com.whatsapp.profile";
    public static final String WHATSAPP_MIMETYPE_VIDEO_CALL = "vnd.android.cursor.item/vnd.com.whatsapp.video.call";
    public static final String WHATSAPP_MIMETYPE_VOICE_CALL = "vnd.android.cursor.item/vnd.com.whatsapp.voip.call";
    public static final String WHATSAPP_CLASS_NAME_MAIN_ACTIVITY = "com.whatsapp.Main";
    public static final String WHATSAPP_CLASS_NAME_CONVERSATION = "com.whatsapp.accountsync.ProfileActivity";
    public static final String WHATSAPP_CLASS_NAME_VIDEO_CALL = "com.whatsapp.accountsync.CallContactLandingActivity";
    public static final String WHATSAPP_CLASS_NAME_VOICE_CALL = "com.whatsapp.accountsync.CallContactLandingActivity";

/* -------- end WhatsApp ----------------------------------------------------------------------- */





/* -------- Zalo ----------------------------------------------------------------------- */

    public static final String ZALO_APP_NAME = "Zalo";
    public static final String ZALO_PACKAGE_NAME = "com.zing.zalo";
    public static final String ZALO_URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=com.zing.zalo";
    public static final String ZALO_DATA_URI = "content://com.android.contacts/data/";
    /**
     * All three action class names hold the same activity, which differs from the main activity.
     */
    public static final String ZALO_MIMETYPE_CONVERSATION = "vnd.android.cursor.item/com.zing.zalo.message";
    public static final String ZALO_MIMETYPE_VIDEO_CALL = "vnd.android.cursor.item/com.zing.zalo.video.call";
    public static final String ZALO_MIMETYPE_VOICE_CALL = "vnd.android.cursor.item/com.zing.zalo.call";
    public static final String ZALO_CLASS_NAME_MAIN_ACTIVITY = "com.zing.zalo.ui.SplashActivity";
    public static final String ZALO_CLASS_NAME_CONVERSATION = "com.zing.zalo.ui.TempShareViaActivity";
    public static final String ZALO_CLASS_NAME_VIDEO_CALL = "com.zing.zalo.ui.TempShareViaActivity";
    public static final String ZALO_CLASS_NAME_VOICE_CALL = "com.zing.zalo.ui.TempShareViaActivity";

/* -------- end Zalo ----------------------------------------------------------------------- */





/* -------- Email ----------------------------------------------------------------------- */

    public static final String EMAIL_MIMETYPE = "vnd.android.cursor.item/email_v2";

/* -------- end Email ----------------------------------------------------------------------- */





/* -------- Telegram ----------------------------------------------------------------------- */

    public static final String TELEGRAM_APP_NAME = "Telegram";
    public static final String TELEGRAM_PACKAGE_NAME = "org.telegram.messenger";
    public static final String TELEGRAM_URL_PLAY_STORE = "https://play.google.com/store/apps/details?id=org.telegram.messenger";
    public static final String TELEGRAM_DATA_URI = "content://com.android.contacts/data/";
    /**
     * The conversation-style type here ends in profile, and the main and all three action class
     * names hold one and the same activity.
     */
    public static final String TELEGRAM_MIMETYPE_PROFILE = "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile";
    public static final String TELEGRAM_MIMETYPE_VIDEO_CALL = "vnd.android.cursor.item/vnd.org.telegram.messenger.android.call.video";
    public static final String TELEGRAM_MIMETYPE_VOICE_CALL = "vnd.android.cursor.item/vnd.org.telegram.messenger.android.call";
    public static final String TELEGRAM_CLASS_NAME_MAIN_ACTIVITY = "org.telegram.ui.LaunchActivity";
    public static final String TELEGRAM_CLASS_NAME_CONVERSATION = "org.telegram.ui.LaunchActivity";
    public static final String TELEGRAM_CLASS_NAME_VIDEO_CALL = "org.telegram.ui.LaunchActivity";
    public static final String TELEGRAM_CLASS_NAME_VOICE_CALL = "org.telegram.ui.LaunchActivity";


/* -------- end Telegram ----------------------------------------------------------------------- */

}

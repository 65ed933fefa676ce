/*
 * Drives an edge panel through the Slook cocktail API. It builds a content view, which is either a
 * favourite-contact or call-log list fed by CocktailListAdapterService or a license, lock-screen
 * or permission notice. It also builds a help view, which is either a menu with an optional dial
 * keypad or an action bar for the tapped contact or call-log entry. The buttons and rows fire
 * PendingIntents that broadcast custom actions back to this provider. onReceive dispatches on
 * those actions, changes stored state, and ORs update bits that decide whether list data reloads
 * and whether onUpdate rebuilds both views.
 */
package com.velnedor.edgepeoplepro.provider;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RemoteViews;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.activity.ActivityNewFriend;
import com.velnedor.edgepeoplepro.activity.PermissionActivity;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.controller.ControllerCallLog;
import com.velnedor.edgepeoplepro.controller.ControllerContact;
import com.velnedor.edgepeoplepro.controller.ControllerOTT;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.model.ModelCallLog;
import com.velnedor.edgepeoplepro.model.ModelOTT;
import com.velnedor.edgepeoplepro.utils.CommonUtils;
import com.velnedor.edgepeoplepro.utils.PermissionUtils;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailManager;
import com.samsung.android.sdk.look.cocktailbar.SlookCocktailProvider;

import java.util.ArrayList;

/**
 * The system creates a new receiver instance for each broadcast, and this class has no instance
 * fields. Per-tap state therefore sits in the static fields below or in AppPreferences, and every
 * callback rebuilds its RemoteViews from that stored state.
 */
public class CocktailListAdapterProvider extends SlookCocktailProvider {

    /**
     * Bit flags collected in onReceive. UPDATE_HELP_VIEW is 1 << 2 = 4 and UPDATE_CONTENT_VIEW is
     * 1 << 3 = 8, so they can be ORed together and tested apart. UPDATE_NONE (0) means neither
     * view changes. Example: switching to the call-log menu sets 4 | 8 = 12, which matches both
     * tests at the end of onReceive.
     */
    private static final int UPDATE_NONE            = 0;
    private static final int UPDATE_HELP_VIEW       = 1 << 2;
    private static final int UPDATE_CONTENT_VIEW    = 1 << 3;

    /**
     * Keys under which AppPreferences stores the tapped contact, its list position and the tapped
     * call-log entry. They must outlive a single broadcast, because the next tap arrives at a
     * fresh receiver instance. The hide branch of onVisibilityChanged clears them.
     */
    private static final String KEY_STRING_CLICKED_ITEM          = "com.velnedor.edgepeoplefreetrial.KEY_STRING_CLICKED_ITEM";
    private static final String KEY_STRING_CLICKED_ITEM_POSITION = "com.velnedor.edgepeoplefreetrial.KEY_STRING_CLICKED_ITEM_POSITION";
    private static final String KEY_STRING_CLICKED_CALL_LOG      = "com.velnedor.edgepeoplefreetrial.KEY_STRING_CLICKED_CALL_LOG";
    private static final String TAG = "EdgePeople_Provider";

    /**
     * Missed-call count. It is refreshed each time the panel is shown and read by getHelpViewMenu
     * for the call-log menu label; 0 means no count is appended.
     */
    private static int mNumMissedCallLog = 0;
    /**
     * Digits typed on the help-view keypad, kept in a static field so they last across broadcasts
     * while the process lives. onReceive appends to it, trims it or empties it, and
     * getHelpViewMenu displays it. It starts empty and is only ever replaced by concatenations,
     * substrings or the empty string, so it is never null here.
     */
    private static String mPhoneNumber = "";
    /**
     * SystemClock.elapsedRealtime() stamp taken when the panel is shown. The hide branch subtracts
     * it to measure how long the panel stayed open.
     */
    private static long mStartTimeVisiblePanel = 0;

    /**
     * Builds the content view once, from the first id in cocktailIds, and the help view once, then
     * pushes that same pair to every id the manager has registered for this provider. Other
     * methods call it directly to rebuild both views after a state change. Examples are onReceive
     * with UPDATE_HELP_VIEW set, and onVisibilityChanged with a one-element array.
     */
    @Override
    public void onUpdate(Context context, SlookCocktailManager cocktailManager, int[] cocktailIds) {
        Intent intent = new Intent(context, CocktailListAdapterService.class);
        // Stores the intent's own URI form as its data. Intent.filterEquals compares data but
        // ignores extras, so this gives the adapter intent an identity built from its full
        // contents when the list binds to the service.
        intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
        long start = System.currentTimeMillis();
        // Only cocktailIds[0] is read, so callers must pass at least one id. The elapsed
        // milliseconds are only logged when debugging is enabled.
        RemoteViews contentView = getContentView(context, intent, cocktailIds[0]);
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "onUpdate() content view: " + (System.currentTimeMillis() - start));
        }

        start = System.currentTimeMillis();
        RemoteViews helpView = getHelpView(context);
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "onUpdate() help view: " + (System.currentTimeMillis() - start));
        }


        // The target ids come from the manager, not from the cocktailIds argument. Every
        // registered panel of this provider therefore gets the same views, whatever the caller
        // passed.
        int[] ids = SlookCocktailManager.getInstance(context).getCocktailIds(
                new ComponentName(context, CocktailListAdapterProvider.class));

        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "onUpdate() cocktailIds length: " + cocktailIds.length + ", cnt: " + ids.length);
        }
        for(int id : ids) {
            cocktailManager.updateCocktail(id, contentView, helpView);
        }
    }

    /**
     * Asks the list in the content view to reload its rows, choosing the list from the stored menu
     * type. Favourite contacts and call logs each notify their own list id, but only when
     * CommonUtils reports that panel as available. When it is not available, the lock-screen block
     * hides the list and nothing is sent. Any other menu type, such as messages, does nothing. The
     * method is public static, so callers need no provider instance.
     */
    public static void notifyCocktailViewDataChanged(Context context, int cocktailId) {
        int menuType = AppPreferences.getHelpViewMenuType(context);
        switch(menuType) {
            case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS: {
                if(CommonUtils.isContactPanelAvailable(context)) {
                    if (Constants.ENABLE_DEBUGGING) {
                        Log.d(TAG, "notifyCocktailViewDataChanged() CONTACT");
                    }
                    // notifyCocktailViewDataChanged makes the remote adapter bound to this list id
                    // reload its data; the surrounding RemoteViews are not rebuilt.
                    SlookCocktailManager.getInstance(context).notifyCocktailViewDataChanged(cocktailId,
                            R.id.list_view_contacts_content_view);
                }
            }
            break;
            case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS: {
                if(CommonUtils.isCallLogPanelAvailable(context)) {
                    if (Constants.ENABLE_DEBUGGING) {
                        Log.d(TAG, "notifyCocktailViewDataChanged() CALL LOG");
                    }
                    SlookCocktailManager.getInstance(context).notifyCocktailViewDataChanged(cocktailId,
                            R.id.list_view_call_log_content_view);
                }
            }
            break;
        }

    }
    /**
     * Chooses which help view to show. For favourite contacts or call logs it first tries the
     * action bar for the tapped entry. Those builders return null when nothing usable is stored,
     * and the messages type builds nothing, so in all of these cases the menu view is used.
     * Example: menu type call logs with no stored call log gets null from getHelpViewCallLog, then
     * falls back to getHelpViewMenu. The stored top padding is applied last, whichever layout was
     * chosen.
     */
    private RemoteViews getHelpView(Context context) {
        RemoteViews helpView = null;
        // The help-view text colour is resolved once and shared by the call-log action bar and the
        // menu. The contact action bar resolves the colour on its own.
        int txtColor = CommonUtils.getHelpViewTextColor(context);
        int menu = AppPreferences.getHelpViewMenuType(context);
        switch (menu) {
            case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
                if(Constants.ENABLE_DEBUGGING) {
                    Log.d(TAG, "getHelpView() FAVORITE_CONTACTS");
                }
                helpView = getHelpViewFavoriteContact(context);
                break;
            case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
                if(Constants.ENABLE_DEBUGGING) {
                    Log.d(TAG, "getHelpView() CALL_LOGS");
                }
                helpView = getHelpViewCallLog(context, txtColor);
                break;
            case Constants.HELP_VIEW_MENU_TYPE_MESSAGES:
                if(Constants.ENABLE_DEBUGGING) {
                    Log.d(TAG, "getHelpView() MESSAGES");
                }

                break;
        }
        if(helpView == null) {
            if(Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "getHelpView() MENU");
            }
            helpView = getHelpViewMenu(context, txtColor);
        }

        // The menu view comes from ProviderUtils, so the result is checked before padding is set
        // on it.
        if(helpView != null) {
            int paddingTop_HelpView = AppPreferences.getTopPadding_HelpView(context);
            helpView.setViewPadding(R.id.layoutContainerHelpView, 0, paddingTop_HelpView, 0, 0);
        }
        return helpView;
    }

    /**
     * Builds the menu help view: four menu buttons and, when the keypad toggle is on, a dial pad
     * showing mPhoneNumber. If enableKeypadInHelpView is false, the whole container is hidden and
     * the method returns before any intents or colours are set. Otherwise the button for the
     * current menu, and the keypad button when the pad is open, get the highlighted colour from
     * setImpressedTextColorInHelpView. The remaining buttons use txtColor. Every button broadcasts
     * its own action, which onReceive handles.
     */
    private RemoteViews getHelpViewMenu(Context context, int txtColor) {
        RemoteViews help_View_Menu = ProviderUtils.getHelpView_Menu(context);
        boolean enable = AppPreferences.enableKeypadInHelpView(context);
        if (!enable) {
            help_View_Menu.setViewVisibility(R.id.layoutContainerHelpView, View.GONE);
            return help_View_Menu;
        } else {
            help_View_Menu.setViewVisibility(R.id.layoutContainerHelpView, View.VISIBLE);
        }
        // ProviderUtils.enableCallLogInPanel decides whether the call-log button is visible. Its
        // PendingIntent is set either way.
        boolean showCallLogMenu = ProviderUtils.enableCallLogInPanel();
        if (showCallLogMenu) {
            help_View_Menu.setViewVisibility(R.id.btn_show_call_log, View.VISIBLE);
        } else {
            help_View_Menu.setViewVisibility(R.id.btn_show_call_log, View.GONE);
        }

        setPendingIntentKeypad(context, help_View_Menu, R.id.btn_show_favorite_contacts);
        setPendingIntentKeypad(context, help_View_Menu, R.id.btn_show_call_log);
        setPendingIntentKeypad(context, help_View_Menu, R.id.btn_show_messages);
        setPendingIntentKeypad(context, help_View_Menu, R.id.btn_show_key_pad);

        help_View_Menu.setTextColor(R.id.btn_show_favorite_contacts, txtColor);
        help_View_Menu.setTextColor(R.id.btn_show_call_log, txtColor);
        help_View_Menu.setTextColor(R.id.btn_show_messages, txtColor);

        // Highlights the button for the stored menu type, overriding the plain colour just set. An
        // unrecognised type leaves all three buttons plain.
        int curMenuType = AppPreferences.getHelpViewMenuType(context);
        switch (curMenuType) {
            case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS: {
                CommonUtils.setImpressedTextColorInHelpView(context, help_View_Menu, R.id.btn_show_favorite_contacts);
            }
            break;
            case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS: {
                CommonUtils.setImpressedTextColorInHelpView(context, help_View_Menu, R.id.btn_show_call_log);
            }
            break;
            case Constants.HELP_VIEW_MENU_TYPE_MESSAGES: {
                CommonUtils.setImpressedTextColorInHelpView(context, help_View_Menu, R.id.btn_show_messages);
            }
            break;
        }
        // Appends the missed-call count when it is positive. Example: with mNumMissedCallLog = 3
        // the label is the call_log string followed by ' (3)'; with 0 it is the bare string.
        String callLogMenuText = context.getString(R.string.call_log);
        if (mNumMissedCallLog > 0) {
            callLogMenuText += " (" + mNumMissedCallLog + ")";
        }
        help_View_Menu.setTextViewText(R.id.btn_show_call_log, callLogMenuText);
        // isKeypadShowing is the user's toggle, flipped by the keypad menu action in onReceive.
        // When it is off, both keypad layouts are hidden and the keypad button keeps the plain
        // colour. No key PendingIntents are set, since the keys are not shown.
        boolean isKeypadEnable = AppPreferences.isKeypadShowing(context);
        if (Constants.ENABLE_DEBUGGING) Log.i(TAG, "getHelpViewMenu isKeypadShowing :" + isKeypadEnable);
        if (!isKeypadEnable) {
            help_View_Menu.setTextColor(R.id.btn_show_key_pad, txtColor);
            help_View_Menu.setViewVisibility(R.id.layout_digit_key_pad, View.GONE);
            help_View_Menu.setViewVisibility(R.id.layout_action_key_pad, View.GONE);
        } else {
            // With the keypad open, the toggle button is highlighted, and every key, the delete
            // tint and the divider take txtColor.
            CommonUtils.setImpressedTextColorInHelpView(context, help_View_Menu, R.id.btn_show_key_pad);
            help_View_Menu.setViewVisibility(R.id.layout_digit_key_pad, View.VISIBLE);
            help_View_Menu.setViewVisibility(R.id.layout_action_key_pad, View.VISIBLE);
            help_View_Menu.setTextColor(R.id.btn_digit_0, txtColor);
            help_View_Menu.setTextColor(R.id.btn_digit_1, txtColor);
            help_View_Menu.setTextColor(R.id.btn_digit_2, txtColor);
            help_View_Menu.setTextColor(R.id.btn_digit_3, txtColor);
            help_View_Menu.setTextColor(R.id.btn_digit_4, txtColor);
            help_View_Menu.setTextColor(R.id.btn_digit_5, txtColor);
            help_View_Menu.setTextColor(R.id.btn_digit_6, txtColor);
            help_View_Menu.setTextColor(R.id.btn_digit_7, txtColor);
            help_View_Menu.setTextColor(R.id.btn_digit_8, txtColor);
            help_View_Menu.setTextColor(R.id.btn_digit_9, txtColor);
            help_View_Menu.setTextColor(R.id.btn_hashtag_keypad, txtColor);
            help_View_Menu.setTextColor(R.id.btn_asterisk_keypad, txtColor);
            help_View_Menu.setTextColor(R.id.btn_plus_key_pad, txtColor);

            CommonUtils.setTintColor(help_View_Menu, R.id.btn_delete_keypad, txtColor);
            // When isOneUI4 reports true, each key's background is set to the theme's
            // selectableItemBackground. The attribute is resolved with resolveRefs true, so
            // outValue.resourceId names the drawable. RemoteViews can only carry that resource id
            // to setBackgroundResource, not a resolved Drawable.
            boolean isOneUI4 = CommonUtils.isOneUI4(context);
            if (isOneUI4) {
                TypedValue outValue = new TypedValue();
                context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
                int resId = outValue.resourceId;
                help_View_Menu.setInt(R.id.btn_digit_0, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_digit_0, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_digit_1, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_digit_2, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_digit_3, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_digit_4, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_digit_5, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_digit_6, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_digit_7, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_digit_8, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_digit_9, "setBackgroundResource", resId);

                help_View_Menu.setInt(R.id.btn_hashtag_keypad, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_asterisk_keypad, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_plus_key_pad, "setBackgroundResource", resId);

                help_View_Menu.setInt(R.id.btn_delete_keypad, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_message_keypad, "setBackgroundResource", resId);
                help_View_Menu.setInt(R.id.btn_call_Keypad, "setBackgroundResource", resId);
            }
            // Each key sends its own action string, which gives one PendingIntent per key.
            // onReceive appends, deletes, dials or opens messaging depending on which action
            // arrives.
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_delete_keypad);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_digit_0);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_digit_1);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_digit_2);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_digit_3);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_digit_4);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_digit_5);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_digit_6);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_digit_7);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_digit_8);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_digit_9);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_hashtag_keypad);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_asterisk_keypad);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_message_keypad);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_call_Keypad);
            setPendingIntentKeypad(context, help_View_Menu, R.id.btn_plus_key_pad);
            // A long press on delete sends a separate action, and onReceive handles it in the same
            // case as the clear action: mPhoneNumber becomes empty. The long-press PendingIntent
            // uses the delete button id as its request code.
            String action = "com.velnedor.edgepeoplefreetrial.ACTION_STRING_DELETE_BUTTON_KEYPAD_LONG_CLICK";
            PendingIntent longClickPendingIntent = getLongClickIntent(context, R.id.btn_delete_keypad, action);
            SlookCocktailManager.getInstance(context).setOnLongClickPendingIntent(help_View_Menu, R.id.btn_delete_keypad, longClickPendingIntent);

            AppPreferences appPreferences = new AppPreferences(context);
            int iconStyle = appPreferences.getIconStyleInPanel();
            // The white icon style keeps the layout's own icons. Any other style swaps in the
            // normal-style drawables.
            if (iconStyle != Constants.ICON_STYLE_WHITE) {
                help_View_Menu.setImageViewResource(R.id.btn_message_keypad, R.drawable.ic_message_keypad);
                help_View_Menu.setImageViewResource(R.id.btn_call_Keypad, R.drawable.ic_style_normal_call_keypad);
            }
            // Numbers longer than 12 characters switch to the smaller text-size dimension so they
            // fit. getDimension returns pixels and setTextViewTextSize is given COMPLEX_UNIT_DIP,
            // so dividing by density converts back to dp. Example: a 13-character entry with a
            // 30px small size at density 3.0 is set to 10dp.
            String number = mPhoneNumber;
            if (number != null && number.length() > 12) {
                float name_font_size = context.getResources().getDimension(R.dimen.help_view_keypad_phone_number_text_size_small);
                float scaleDensity = context.getResources().getDisplayMetrics().density;
                help_View_Menu.setTextViewTextSize(R.id.txt_display_phone_number_keypad, TypedValue.COMPLEX_UNIT_DIP, name_font_size / scaleDensity);
            } else {
                float name_font_size = context.getResources().getDimension(R.dimen.help_view_keypad_phone_number_text_size);
                float scaleDensity = context.getResources().getDisplayMetrics().density;
                help_View_Menu.setTextViewTextSize(R.id.txt_display_phone_number_keypad, TypedValue.COMPLEX_UNIT_DIP, name_font_size / scaleDensity);
            }
            // The divider under the number is coloured through setBackgroundColor, so it matches
            // the key text.
            help_View_Menu.setInt(R.id.txt_divider_keypad, "setBackgroundColor", txtColor);
            help_View_Menu.setTextColor(R.id.txt_display_phone_number_keypad, txtColor);
            help_View_Menu.setTextViewText(R.id.txt_display_phone_number_keypad, mPhoneNumber);
        }
        return help_View_Menu;
    }

    /**
     * Builds the action bar for the tapped favourite contact, or returns null so getHelpView falls
     * back to the menu. It needs three things: a stored position other than -1, a stored
     * FriendData, and a default action of -1. A contact that has a default action instead runs
     * that action on tap in handleContactItemClick and keeps the menu.
     * initActionHelpViewForContact then fills in the action buttons from the same stored contact.
     */
    private RemoteViews getHelpViewFavoriteContact(Context context) {
        int position = getClickedItemPosition(context);
        FriendData customContact = getClickedItem(context);
        if(position == -1 || customContact == null || customContact.getDefaultAction()!=-1) {
            return null;
        }
        AppPreferences pref = new AppPreferences(context);
        int iconStyle = pref.getIconStyleInPanel();
        RemoteViews contactView = null;
        // isLeftSidePanel chooses the mirrored layout, so the action bar matches the side the
        // panel opens from.
        if(AppPreferences.isLeftSidePanel(context)) {
            contactView = new RemoteViews(context.getPackageName(), R.layout.help_view_layout_action_left);
            if(Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "getHelpViewFavoriteContact LEFT SIDE");
            }
        } else {
            contactView = new RemoteViews(context.getPackageName(), R.layout.help_view_layout_action);
            if(Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "getHelpViewFavoriteContact RIGHT SIDE");
            }
        }

        contactView.setViewVisibility(R.id.layoutContainerHelpView, View.VISIBLE);
        // Loads the contact photo capped at MAX_AVATAR_SIZE. When no bitmap comes back, the
        // default avatar drawable is used instead.
        Bitmap contactPhoto = Controller.getContactPhoto(context, customContact.getId(), false,
                customContact.getName(), Constants.MAX_AVATAR_SIZE);

        if (null != contactPhoto) {
            contactView.setImageViewBitmap(R.id.btn_avatar_help_view, contactPhoto);
        } else {
            contactView.setImageViewResource(R.id.btn_avatar_help_view, R.drawable.ic_default_avatar);
        }

        if (CommonUtils.isOneUI4(context)) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            contactView.setInt(R.id.btn_avatar_help_view, "setBackgroundResource", outValue.resourceId);
        }
        // The avatar gets equal left and right padding from getAppIconHorizontalPadding. The size
        // argument is 1, the same one initActionHelpViewForContact passes when sizing the action
        // icons.
        int left = AppPreferences.getAppIconHorizontalPadding(context, 1);
        int top = 0;
        int right = left;
        int bottom = 0;
        contactView.setViewPadding(R.id.layout_container_avatar_help_view, left, top, right, bottom);

        contactView.setTextViewText(R.id.txt_contact_name_help_view, CommonUtils.getContactName(context, customContact));
        int txtColor = CommonUtils.getHelpViewTextColor(context);
        contactView.setTextColor(R.id.txt_contact_name_help_view, txtColor);

        // The name container only gets bottom padding: the action-divider height, the same value
        // updateActionUI puts under each enabled button's divider.
        left = top = right = 0;
        bottom = AppPreferences.getActionDivider_HelpView(context);
        contactView.setViewPadding(R.id.layout_container_contact_name_help_view, left, top, right, bottom);

        // Tapping the avatar sends the MENU10 action, which onReceive turns into opening the
        // contact's detail screen.
        setPendingIntent(context, contactView, R.id.btn_avatar_help_view);
        initActionHelpViewForContact(context, contactView, iconStyle);
        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "getHelpViewFavoriteContact DONE");
        return contactView;

    }

    /**
     * Configures every action button in the contact action bar. It loops over each action index
     * from 0 to FriendData.ACTION_TOTAL_NUMBER - 1. getActionState on the stored contact shows or
     * hides each button, all buttons share one margin, and buttons that updateActionUI recognises
     * are wired to their PendingIntents. The tapped contact is read again from AppPreferences and
     * dereferenced, so this relies on the caller having already confirmed that a contact is
     * stored.
     */
    private void initActionHelpViewForContact(Context context, RemoteViews panelView, int iconStyle) {
        int bottom = AppPreferences.getActionDivider_HelpView(context);
        // iconSize is the size argument passed to getAppIconHorizontalPadding, matching the value
        // used for the avatar padding.
        int iconSize = 1;
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "initActionHelpViewForContact() iconStyle: " + iconStyle
                    + ", paddingBottom: " + bottom);
        }

        int contentActionSize = context.getResources().getDimensionPixelSize(R.dimen.help_view_action_contact_icon_max_size);
        // Shrinks the icon to 75% of the slot that remains after removing the padding on both
        // sides. Example: a 120px maximum with 12px padding gives (120 - 12 * 2) * 0.75 = 72px;
        // the int cast truncates any fraction.
        int newContentActionSize = (int) ((contentActionSize - AppPreferences.getAppIconHorizontalPadding(context, iconSize) * 2) * 0.75f);
        // margin, on each side, centres the shrunk icon. In the example above it is
        // (120 - 72) / 2 = 24px.
        int margin = (contentActionSize - newContentActionSize) / 2;

        boolean isOneUI4 = CommonUtils.isOneUI4(context);
        // resId stays -1 unless isOneUI4 reports true, and the background step in the loop is
        // skipped while it is -1.
        int resId = -1;
        if (isOneUI4) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            resId = outValue.resourceId;
        }
        FriendData customContact = getClickedItem(context);
        int count = FriendData.ACTION_TOTAL_NUMBER;
        for (int i = 0; i < count; i++) {
            boolean enable = customContact.getActionState(i);
            if (Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "initActionHelpViewForContact() action: " + i + ", enable: " + enable);
            }
            // updateActionUI returns the button id, or -1 for an index it has no case for.
            // Resource ids are positive, so the > 0 test skips wiring exactly those unknown
            // indexes.
            int btnId = updateActionUI(panelView, i, enable, iconStyle, bottom, margin);
            if (btnId > 0) {
                setPendingIntent(context, panelView, btnId);
                if (isOneUI4 && resId != -1) {
                    panelView.setInt(btnId, "setBackgroundResource", resId);
                }
            }
        }
    }

    /**
     * Builds the action bar for the tapped call-log entry, or returns null when none is stored, in
     * which case getHelpView shows the menu. handleShowActionMenuForCallLog fills the stored
     * ModelCallLog with only a contact id, a number and a name. The avatar opens contact info; the
     * call, message and back buttons are set up in initActionHelpViewForCallLog.
     */
    private RemoteViews getHelpViewCallLog(Context context, int txtColor) {
        RemoteViews panelView;
        ModelCallLog callLog = getClickedCallLog(context);
        if (callLog == null) {
            return null;
        }
        if (AppPreferences.isLeftSidePanel(context)) {
            panelView = new RemoteViews(context.getPackageName(), R.layout.help_view_layout_action_left_for_call_log);
        } else {
            panelView = new RemoteViews(context.getPackageName(), R.layout.help_view_layout_action_for_call_log);
        }
        AppPreferences pref = new AppPreferences(context);
        int iconStyle = pref.getIconStyleInPanel();
        String id = callLog.getContactId();
        String phoneNumber = callLog.getPhoneNumber();
        boolean isUnknow = false;

        // isUnknow is always false here, the same flag value the contact action bar passes to
        // getContactPhoto. A null result falls back to the call-log default avatar.
        Bitmap bitmapAvatar = Controller.getContactPhoto(context, id, isUnknow, callLog.getContactName(), Constants.MAX_AVATAR_SIZE);
        if (null != bitmapAvatar) {
            panelView.setImageViewBitmap(R.id.btn_avatar_help_view_call_log, bitmapAvatar);
        } else {
            panelView.setImageViewResource(R.id.btn_avatar_help_view_call_log, R.drawable.ic_circle_default_call_log_avatar);
        }

        if (CommonUtils.isOneUI4(context)) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            panelView.setInt(R.id.btn_avatar_help_view_call_log, "setBackgroundResource", outValue.resourceId);
        }
        setPendingIntentActionCallLog(context, panelView, R.id.btn_avatar_help_view_call_log);
        // The displayed name comes from CommonUtils.getContactName applied to the call-log entry.
        String contactName = CommonUtils.getContactName(context, callLog);

        panelView.setTextViewText(R.id.txt_contact_name_help_view_call_log, contactName);
        panelView.setTextColor(R.id.txt_contact_name_help_view_call_log, txtColor);
        initActionHelpViewForCallLog(context, panelView, iconStyle, txtColor);
        return panelView;
    }

    /**
     * Sets up the three call-log action buttons. Call and message get the action-divider height as
     * bottom padding. Normal-style drawables replace the layout's icons unless the white style is
     * chosen, and the back button is tinted with txtColor. Each button is wired through
     * setPendingIntentActionCallLog. Back clears the stored call log, so the next redraw returns
     * to the menu.
     */
    private void initActionHelpViewForCallLog(Context context, RemoteViews panelView, int iconStyle, int txtColor) {
        int bottom = AppPreferences.getActionDivider_HelpView(context);
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "initActionHelpViewForCallLog() iconStyle: " + iconStyle
                    + ", paddingBottom: " + bottom);
        }
        int left = 0;
        int top = 0;
        int right = 0;
        panelView.setViewPadding(R.id.layout_btn_call_help_view_call_log, left, top, right, bottom);
        panelView.setViewPadding(R.id.layout_btn_message_help_view_call_log, left, top, right, bottom);
        if (iconStyle != Constants.ICON_STYLE_WHITE) {
            panelView.setImageViewResource(R.id.btn_call_help_view_call_log, R.drawable.ic_style_normal_phone);
            panelView.setImageViewResource(R.id.btn_message_help_view_call_log, R.drawable.ic_style_normal_sms);
        }

        boolean isOneUI4 = CommonUtils.isOneUI4(context);
        if (isOneUI4) {
            TypedValue outValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackground, outValue, true);
            int resId = outValue.resourceId;
            panelView.setInt(R.id.btn_call_help_view_call_log, "setBackgroundResource", resId);
            panelView.setInt(R.id.btn_message_help_view_call_log, "setBackgroundResource", resId);
            panelView.setInt(R.id.btn_back_help_view_call_log, "setBackgroundResource", resId);
        }
        CommonUtils.setTintColor(panelView, R.id.btn_back_help_view_call_log, txtColor);
        setPendingIntentActionCallLog(context, panelView, R.id.btn_call_help_view_call_log);
        setPendingIntentActionCallLog(context, panelView, R.id.btn_message_help_view_call_log);
        setPendingIntentActionCallLog(context, panelView, R.id.btn_back_help_view_call_log);
    }

    /**
     * Standalone form of the lock-screen check that builds its own layout. It returns null when
     * the panel for the given type is available. Otherwise it returns a view whose notice text
     * says which panel is hidden. For a type other than favourite contacts or call logs, no
     * availability check runs, and the view is built without notice text.
     */
    private RemoteViews getContentView_LockScreen(Context context, int curMenuType, int txtColor) {
        switch(curMenuType) {
            case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
                if(CommonUtils.isContactPanelAvailable(context)) {
                    return null;
                }
                break;
            case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
                if(CommonUtils.isCallLogPanelAvailable(context)) {
                    return null;
                }
                break;
        }
        RemoteViews lockView = new RemoteViews(context.getPackageName(), R.layout.content_view_layout_lock_screen);
        // The panel background colour is applied to the new layout's root container, as the other
        // content layouts do.
        CommonUtils.setPanelBackgroundColor(context, lockView, R.id.layout_container_content_view);
        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "getContentView() LOCK_SCREEN");
        switch(curMenuType) {
            case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
                lockView.setTextColor(R.id.txt_notification_lock_screen, txtColor);
                lockView.setTextViewText(R.id.txt_notification_lock_screen,
                        context.getString(R.string.notification_string_hide_contact_panel));
                break;
            case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
                lockView.setTextColor(R.id.txt_notification_lock_screen, txtColor);
                lockView.setTextViewText(R.id.txt_notification_lock_screen,
                        context.getString(R.string.notification_string_hide_call_log_panel));
                break;
        }

        return lockView;
    }

    /**
     * Shows or hides the lock-screen block inside an existing content view. It returns true only
     * when the block is shown, meaning the panel is unavailable. For any other menu type
     * available stays false, so the block is always shown.
     */
    private boolean buildContentView_LockScreen(RemoteViews contentView, Context context, int curMenuType, int txtColor) {
        boolean available = false;
        switch(curMenuType) {
            case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
                available = CommonUtils.isContactPanelAvailable(context);
                break;
            case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
                available = CommonUtils.isCallLogPanelAvailable(context);
                break;
        }
        // When the panel is available, the block is hidden and false is returned, so
        // getContentView_Panel goes on to show the list.
        if(available) {
            contentView.setViewVisibility(R.id.layout_lock_screen_content_view, View.GONE);
            return false;
        }
        contentView.setViewVisibility(R.id.layout_lock_screen_content_view, View.VISIBLE);
        if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "getContentView() LOCK_SCREEN");

        // The lock icon is tinted, and the notice text coloured, with txtColor, the panel text
        // colour passed in by getContentView_Panel.
        CommonUtils.setTintColor(contentView, R.id.imgv_lock_screen_icon, txtColor);
        switch(curMenuType) {
            case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
                contentView.setTextColor(R.id.txt_notification_lock_screen, txtColor);
                contentView.setTextViewText(R.id.txt_notification_lock_screen,
                        context.getString(R.string.notification_string_hide_contact_panel));
                break;
            case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
                contentView.setTextColor(R.id.txt_notification_lock_screen, txtColor);
                contentView.setTextViewText(R.id.txt_notification_lock_screen,
                        context.getString(R.string.notification_string_hide_call_log_panel));
                break;
        }
        return true;
    }

    /**
     * Shows the call log permission request inside an existing content view. It returns true when
     * the permission is missing and the request block is visible.
     */
    private boolean buildContentView_CallLogPermission(RemoteViews contentView, Context context, int txtColor) {
        // Only checkCallLogPermission decides the outcome. When it reports false, the request
        // block is shown, and its allow text sends ENABLE_CALL_LOG_PERMISSION back to this
        // provider, which opens PermissionActivity through enableCallLogsPermission.
        boolean granted = PermissionUtils.checkCallLogPermission(context);
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getContentView() isCallLogPermissionEnabled: " + granted);
        }
        if(!granted) {
            if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "getContentView() ENABLE_PERMISSION");
            contentView.setViewVisibility(R.id.layout_call_log_permission_content_view, View.VISIBLE);
            contentView.setTextColor(R.id.txt_notification_enable_call_log_permission, txtColor);
            contentView.setTextColor(R.id.txt_allow_call_log_permission, txtColor);
            contentView.setOnClickPendingIntent(R.id.txt_allow_call_log_permission,
                    getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_ENABLE_CALL_LOG_PERMISSION"));
        } else {
            contentView.setViewVisibility(R.id.layout_call_log_permission_content_view, View.GONE);
        }
        return !granted;
    }

    /**
     * Standalone form of the permission prompt that uses a separate layout. It returns that view
     * when checkCallLogPermission reports false, and null when it reports true, so a caller can
     * fall through to the normal panel.
     */
    private RemoteViews getContentView_CallLogPermission(Context context, int txtColor) {
        boolean granted = PermissionUtils.checkCallLogPermission(context);
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getContentView() isCallLogPermissionEnabled: " + granted);
        }
        if(!granted) {
            RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.content_view_layout_enable_permission);
            if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "getContentView() ENABLE_PERMISSION");
            CommonUtils.setPanelBackgroundColor(context, contentView, R.id.layout_container_content_view);
            contentView.setTextColor(R.id.txt_notification_enable_call_log_permission, txtColor);
            contentView.setTextColor(R.id.txt_allow_call_log_permission, txtColor);
            contentView.setOnClickPendingIntent(R.id.txt_allow_call_log_permission,
                    getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_ENABLE_CALL_LOG_PERMISSION"));
            return contentView;
        } else {
            return null;
        }
    }

    /**
     * Builds the main content layout and decides which of three blocks shows: the call-log
     * permission prompt, the lock-screen notice, or the list. For call logs the permission is
     * checked first, and the lock check runs only once the permission is granted, so a missing
     * permission takes precedence. Example: call logs, permission granted, panel unavailable gives
     * isLockScreen true and returns with the lists hidden. Otherwise the list for the menu type is
     * bound through intent, with an empty-text view and a click template.
     */
    private RemoteViews getContentView_Panel(Context context, Intent intent, int cocktailId) {
        // Construct a RemoteViews item based on the cocktail content layout
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.content_view_layout);
        boolean isLockScreen = false;
        boolean isCallLogPermissionMissing = false;
        // Background and text colour come from the panel settings here, unlike the help view,
        // which uses getHelpViewTextColor.
        CommonUtils.setPanelBackgroundColor(context, contentView, R.id.layout_container_content_view);
        int txtColor = CommonUtils.getPanelTextColor(context);
        int curMenuType = AppPreferences.getHelpViewMenuType(context);
        if(curMenuType == Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS) {
            isCallLogPermissionMissing = buildContentView_CallLogPermission(contentView, context, txtColor);
            if(!isCallLogPermissionMissing) {
                isLockScreen = buildContentView_LockScreen(contentView, context, curMenuType, txtColor);
            }
        } else if(curMenuType == Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS) {
            isLockScreen = buildContentView_LockScreen(contentView, context, curMenuType, txtColor);
        }
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getContentView_Panel()" + " isLockScreen: " + isLockScreen +
                    ", isCallLogPermissionMissing: " + isCallLogPermissionMissing);
        }
        // Each early return hides both lists, the add-contact text, the empty text and the other
        // block, so only the chosen block stays visible.
        if(isCallLogPermissionMissing) {
            contentView.setViewVisibility(R.id.txt_add_contact_content_view, View.GONE);
            contentView.setViewVisibility(R.id.list_view_contacts_content_view, View.GONE);
            contentView.setViewVisibility(R.id.list_view_call_log_content_view, View.GONE);
            contentView.setViewVisibility(R.id.txt_empty_list_content_view, View.GONE);
            contentView.setViewVisibility(R.id.layout_lock_screen_content_view, View.GONE);
            return contentView;
        } else if(isLockScreen) {
            contentView.setViewVisibility(R.id.txt_add_contact_content_view, View.GONE);
            contentView.setViewVisibility(R.id.list_view_contacts_content_view, View.GONE);
            contentView.setViewVisibility(R.id.list_view_call_log_content_view, View.GONE);
            contentView.setViewVisibility(R.id.txt_empty_list_content_view, View.GONE);
            contentView.setViewVisibility(R.id.layout_call_log_permission_content_view, View.GONE);
            return contentView;
        } else {
            contentView.setViewVisibility(R.id.layout_lock_screen_content_view, View.GONE);
            contentView.setViewVisibility(R.id.layout_call_log_permission_content_view, View.GONE);
        }

        // The same service intent backs whichever list is active. setEmptyView shows
        // txt_empty_list_content_view while the adapter has no rows, with wording that depends on
        // the menu type. For the messages type neither case runs, so no list is bound.
        switch(curMenuType) {
            case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
                contentView.setRemoteAdapter(R.id.list_view_contacts_content_view, intent);
                contentView.setEmptyView(R.id.list_view_contacts_content_view, R.id.txt_empty_list_content_view);
                contentView.setTextColor(R.id.txt_empty_list_content_view, txtColor);
                contentView.setTextViewText(R.id.txt_empty_list_content_view, context.getString(R.string.empty_string_content_view));
                contentView.setViewVisibility(R.id.list_view_contacts_content_view, View.VISIBLE);
                contentView.setViewVisibility(R.id.txt_add_contact_content_view, View.VISIBLE);
                contentView.setViewVisibility(R.id.list_view_call_log_content_view, View.GONE);
                break;
            case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
                contentView.setRemoteAdapter(R.id.list_view_call_log_content_view, intent);
                contentView.setEmptyView(R.id.list_view_call_log_content_view, R.id.txt_empty_list_content_view);
                contentView.setTextColor(R.id.txt_empty_list_content_view, txtColor);
                contentView.setTextViewText(R.id.txt_empty_list_content_view, context.getString(R.string.empty_string_call_log_panel));
                contentView.setViewVisibility(R.id.list_view_contacts_content_view, View.GONE);
                contentView.setViewVisibility(R.id.txt_add_contact_content_view, View.GONE);
                contentView.setViewVisibility(R.id.list_view_call_log_content_view, View.VISIBLE);
                break;
        }

        // List clicks go through a PendingIntent template. Each row's fill-in intent from the
        // adapter adds its extras, which handleContactItemClick or handleCallLogItemClick then
        // read. Only the contact list gets the stored top and bottom padding.
        switch (curMenuType) {
            case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
            {
                if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "getContentView() FAVORITE_CONTACTS");
                int topPadding = AppPreferences.getTopPadding_ContentView(context);
                int bottomPadding = AppPreferences.getBottomPadding_ContentView(context);
                contentView.setViewPadding(R.id.list_view_contacts_content_view, 0, topPadding, 0, bottomPadding);
                PendingIntent clickIntent = getClickIntent(context, R.id.list_view_contacts_content_view);
                contentView.setPendingIntentTemplate(R.id.list_view_contacts_content_view, clickIntent);
            }
            break;
            case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
            {
                if (Constants.ENABLE_DEBUGGING) Log.d(TAG, "getContentView() CALL_LOGS");
                PendingIntent clickIntent = getClickIntent(context, R.id.list_view_call_log_content_view);
                contentView.setPendingIntentTemplate(R.id.list_view_call_log_content_view, clickIntent);
            }
            break;

        }
        // The add-contact text only exists for favourite contacts. It broadcasts
        // ADD_CONTACT_FROM_PANEL, which opens ActivityNewFriend in add mode.
        if (curMenuType == Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS) {
            contentView.setTextColor(R.id.txt_add_contact_content_view, txtColor);
            setPendingIntent(context, contentView, R.id.txt_add_contact_content_view);
        }

        return contentView;
    }

    /**
     * Builds the notice shown in place of the panel, with buttons that broadcast the upgrade and
     * contact-us actions. The text is filled in only when isLicenseOK is false, by formatting
     * license_notification with the app name. getContentView only ever calls this with false.
     */
    private RemoteViews getContentView_Notification(Context context, boolean isLicenseOK) {
        RemoteViews contentView = new RemoteViews(context.getPackageName(), R.layout.panel_layout_notification);
        CommonUtils.setPanelBackgroundColor(context, contentView, R.id.layout_container_content_view);
        if (Constants.ENABLE_DEBUGGING)
            Log.d(TAG, "getContentView_Notification() isLicenseOK: " + isLicenseOK);
        String text = null;
        if (!isLicenseOK) {
            text = String.format(context.getResources().getString(R.string.license_notification),
                    context.getResources().getString(R.string.app_name));
        }
        int txtColor = CommonUtils.getPanelTextColor(context);
        contentView.setTextViewText(R.id.txt_notification_content_view, text);
        contentView.setTextColor(R.id.txt_notification_content_view, txtColor);
        contentView.setTextColor(R.id.btn_galaxy_store_notification_content_view, txtColor);
        contentView.setTextColor(R.id.btn_help_notification_content_view, txtColor);
        contentView.setOnClickPendingIntent(R.id.btn_galaxy_store_notification_content_view,
                getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_UPGRADE_PRO_VERSION"));
        contentView.setOnClickPendingIntent(R.id.btn_help_notification_content_view,
                getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_OPEN_CONTACT_US"));
        return contentView;
    }

    /**
     * Chooses the content view in priority order. First comes the license notice when the license
     * check fails, then any notice that ProviderUtils supplies, and only when that is null the
     * normal panel. Example: license OK and ProviderUtils returning null ends in
     * getContentView_Panel.
     */
    private RemoteViews getContentView(Context context, Intent intent, int cocktailId) {
        RemoteViews contentView = null;
        boolean isLiceneseOK = CommonUtils.isLicenseOk(context);
        if (!isLiceneseOK) {
            contentView = getContentView_Notification(context, isLiceneseOK);
            return contentView;
        }
        contentView = ProviderUtils.getContentView_Notification(context);
        if (contentView != null) {
            return contentView;
        }
        if (contentView == null) {
            contentView = getContentView_Panel(context, intent, cocktailId);
        }
        return contentView;
    }

    /**
     * Handles every action this provider's PendingIntents send, after super.onReceive has run the
     * base class's own handling. Each case may change stored state and OR update bits into
     * updateState. At the end, UPDATE_CONTENT_VIEW asks the active list to reload, and
     * UPDATE_HELP_VIEW reruns onUpdate for all registered ids. A null intent or a null action is
     * logged and ignored.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        FriendData customContact = null;
        if (intent == null) {
            Log.e(TAG, "onReceive() intent is null");
            return;
        }

        String action = intent.getAction();
        if (action == null) {
            Log.e(TAG, "onReceive() action is null");
            return;
        }
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "onReceive() action :" + action);
        }
        // Only the numbered MENU actions contain this substring; the call-log, contacts, messages
        // and keypad menu actions do not. So only the contact-action cases load customContact. It
        // stays null when no contact is stored, and each of those cases then does nothing.
        if(action.contains("com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU")) {
            customContact = getClickedItem(context);
        }
        int updateState = UPDATE_NONE;

        switch (action) {
            // Logs the upgrade tap, then opens the store listing for the given package id.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_UPGRADE_PRO_VERSION": {
                Controller.trackAppByFirebase(context, "count_click_upgrade_pro", new Bundle());
                String id = "com.velnedor.edgepeoplepro";
                CommonUtils.openAppInGalaxyStore(context, id);
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_OPEN_CONTACT_US" : {
                CommonUtils.contactUs(context);
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_LIST_ADAPTER_CLICK" : {
                // handleAdapterClick routes by menu type and returns whichever update bits its
                // handler needs.
                updateState |= handleAdapterClick(context, intent);
            } break;
            // Both call-log actions work on the entry stored by handleShowActionMenuForCallLog.
            // They honour the default phone-and-email preference through makeACall or sendSMS.
            case "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_MAKE_A_CALL" : {
                ModelCallLog callLog = getClickedCallLog(context);
                if(callLog != null) {
                    AppPreferences pref = new AppPreferences(context);
                    makeACall(context, callLog.getContactId(), callLog.getPhoneNumber(), pref.isDefaultPhoneAndEmail());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_SEND_A_SMS" : {
                ModelCallLog callLog = getClickedCallLog(context);
                if(callLog != null) {
                    AppPreferences pref = new AppPreferences(context);
                    sendSMS(context, callLog.getContactId(), callLog.getPhoneNumber(), pref.isDefaultPhoneAndEmail());
                }
            } break;
            // Tapping the call-log menu when it is not current switches to it, tells the factory
            // through ACTION_STRING_CHANGE_MENU_TYPE, and refreshes both views. Tapping it while
            // it is already current opens the system call log instead. The inner break then leaves
            // the switch before the broadcast and the update bits, so nothing is refreshed.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_CALL_LOG_MENU" : {
                int type = AppPreferences.getHelpViewMenuType(context);
                if(type != Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS) {
                    AppPreferences.setHelpViewMenuType(context, Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS);
                    Controller.trackAppByFirebase(context, "count_click_call_log_help_view", new Bundle());
                } else {
                    openCallLogApp(context);
                    break;
                }
                sendBroadcast(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_MENU_TYPE");
                updateState |= UPDATE_CONTENT_VIEW | UPDATE_HELP_VIEW;
            }
            break;
            // Switching to favourite contacts always rebuilds the help view. The list reloads only
            // when isUpdateContactPanel is set. Tapping the button while this menu is already
            // current opens the contacts app and resets updateState to UPDATE_NONE.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_FAVORITE_CONTACTS_MENU" : {
                int type = AppPreferences.getHelpViewMenuType(context);
                if(type != Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS) {
                    AppPreferences.setHelpViewMenuType(context, Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS);
                    Controller.trackAppByFirebase(context, "count_click_contact_help_view", new Bundle());

                    sendBroadcast(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_MENU_TYPE");
                    // The content view is only reloaded when a contact update was flagged. The
                    // factory clears the flag once that reload has rebuilt its cached rows.
                    boolean isUpdateContactPanel = AppPreferences.isUpdateContactPanel(context);
                    if(Constants.ENABLE_DEBUGGING) {
                        Log.i(TAG, "onReceive change type to contact panel: " + isUpdateContactPanel);
                    }
                    if(isUpdateContactPanel) {
                        updateState |= UPDATE_CONTENT_VIEW | UPDATE_HELP_VIEW;

                    }else {
                        updateState |= UPDATE_HELP_VIEW;
                    }
                } else {
                    openContactApp(context);
                    updateState = UPDATE_NONE;
                }
            }
            break;
            // Messages only switches the type and rebuilds the help view. getHelpView has no
            // messages view, so the menu is shown with the messages button highlighted. Tapping it
            // again while current does nothing.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MESSAGES_MENU" : {
                int type = AppPreferences.getHelpViewMenuType(context);
                if(type != Constants.HELP_VIEW_MENU_TYPE_MESSAGES) {
                    AppPreferences.setHelpViewMenuType(context, Constants.HELP_VIEW_MENU_TYPE_MESSAGES);
                    Controller.trackAppByFirebase(context, "count_click_message_help_view", new Bundle());
                    sendBroadcast(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_MENU_TYPE");
                    updateState |= UPDATE_HELP_VIEW;
                }
                break;
            }
            // Flips the stored keypad toggle. The logged event follows the new state, so opening a
            // hidden keypad logs the show event.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_KEYPAD_MENU" : {
                boolean isKeypadEnable = AppPreferences.isKeypadShowing(context);
                AppPreferences.setKeypadShowing(context, !isKeypadEnable);
                if (!isKeypadEnable) {
                    Controller.trackAppByFirebase(context, "count_show_keypad_help_view", new Bundle());
                } else {
                    Controller.trackAppByFirebase(context, "count_hide_keypad_help_view", new Bundle());
                }
                updateState |= UPDATE_HELP_VIEW;
                break;
            }
            // Dials the typed number if there is one. The number is not cleared, so it stays on
            // the keypad, and no view update is requested.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_CALL" : {
                if (!mPhoneNumber.isEmpty()) {
                    ControllerOTT.makeACall(context, mPhoneNumber);
                    Controller.trackAppByFirebase(context, "count_call_from_keypad_help_view", new Bundle());
                }
                break;
            }
            // Clear and long-press on delete share one case: the number is emptied and the menu is
            // redrawn.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_CLEAR_PHONE_NUMBER" :
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_DELETE_BUTTON_KEYPAD_LONG_CLICK" : {
                mPhoneNumber = "";
                updateState |= UPDATE_HELP_VIEW;
            }
            break;
            // MENU0 and MENU1 call or text the stored contact through the private makeACall and
            // sendSMS helpers, which may open a number chooser.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU0" :
                if(customContact != null) {
                    AppPreferences pref = new AppPreferences(context);
                    makeACall(context, customContact.getId(), customContact.getPhoneNumber()
                            , pref.isDefaultPhoneAndEmail());
                }
                break;
            // Opens a message to the typed number if there is one. As with the call case, the
            // number is kept and nothing is redrawn.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MESSAGE":
                if(!mPhoneNumber.isEmpty()) {
                    ControllerOTT.sendMessages(context, mPhoneNumber);
                    Controller.trackAppByFirebase(context, "count_sms_from_keypad_help_view", new Bundle());
                }
                break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU1" :
                if(customContact != null) {
                    AppPreferences pref = new AppPreferences(context);
                    sendSMS(context, customContact.getId(), customContact.getPhoneNumber()
                            , pref.isDefaultPhoneAndEmail());
                }
                break;
            // Email follows the same rule as calls. getEmailFromContact fills emailAddresses and
            // emailAddressesType and returns a preferred address or null, and null falls back to
            // the first listed address. A single address, or the default preference, sends
            // directly. With several addresses and no default, ActivityNewFriend opens in
            // email-choice mode with the contact and both lists. The tap is logged in either
            // branch.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU2" : {
                if(customContact != null) {
                    ArrayList<String> emailAddresses = new ArrayList<>();
                    ArrayList<String> emailAddressesType = new ArrayList<>();

                    String defaultEmailAddress = customContact.getEmail();
                    String emailAdr = ControllerContact.getEmailFromContact(context, customContact.getId(),
                            defaultEmailAddress, emailAddresses, emailAddressesType);
                    if(emailAdr == null && emailAddresses.size() > 0) {
                        emailAdr = emailAddresses.get(0);
                    }

                    AppPreferences pref = new AppPreferences(context);
                    boolean isDefaultPhoneAndEmail = pref.isDefaultPhoneAndEmail();
                    if (isDefaultPhoneAndEmail || emailAddresses.size() == 1) {
                        ControllerOTT.sendEmail(context, emailAdr);
                    } else {
                        Intent email_activity = new Intent(context, ActivityNewFriend.class);
                        email_activity.putExtra("STRING_CONTACT", customContact);
                        email_activity.putExtra("STRING_MODE", ActivityNewFriend.MODE_CHOOSE_EMAIL);
                        email_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_LIST", emailAddresses);
                        email_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_TYPE_LIST", emailAddressesType);
                        email_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        email_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(email_activity);
                    }
                    Controller.trackAppByFirebase(context, "count_click_email_panel", new Bundle());
                }
                break;
            }
            // The remaining numbered MENU actions each open one messaging service for the stored
            // contact as a conversation, voice call or video call, matching the ids assigned in
            // setPendingIntent. MENU10 opens the contact detail screen instead.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU3" : {
                if(customContact != null) {
                    ControllerOTT.openSkype(context, customContact, ModelOTT.Data.CONVERSATION);
                    Controller.trackAppByFirebase(context, "count_click_skype_conversation_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU4" : {
                if(customContact != null) {
                    ControllerOTT.openSkype(context, customContact, ModelOTT.Data.VOICE_CALL);
                    Controller.trackAppByFirebase(context, "count_click_skype_voice_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU5": {
                if(customContact != null) {
                    ControllerOTT.openWhatsApp(customContact, context, ModelOTT.Data.CONVERSATION);
                    Controller.trackAppByFirebase(context, "count_click_whatsapp_conversation_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU6": {
                if(customContact != null) {
                    ControllerOTT.openWhatsApp(customContact, context, ModelOTT.Data.VOICE_CALL);
                    Controller.trackAppByFirebase(context, "count_click_whatsapp_voice_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU7": {
                if(customContact != null) {
                    ControllerOTT.openViber(context, customContact, ModelOTT.Data.CONVERSATION);
                    Controller.trackAppByFirebase(context, "count_click_viber_conversation_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU8": {
                if(customContact != null) {
                    ControllerOTT.openViber(context, customContact, ModelOTT.Data.VOICE_CALL);
                    Controller.trackAppByFirebase(context, "count_click_viber_voice_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU9": {
                if(customContact != null) {
                    ControllerOTT.openSkype(context, customContact, ModelOTT.Data.VIDEO_CALL);
                    Controller.trackAppByFirebase(context, "count_click_skype_video_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU10": {
                if(customContact != null) {
                    ControllerOTT.openDetailContact(context, customContact.getId(), customContact.getPhoneNumber());
                    Controller.trackAppByFirebase(context, "count_click_contact_info_panel", new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU11": {
                if(customContact != null) {
                    ControllerOTT.openTelegram(customContact, context, ModelOTT.Data.CONVERSATION);
                    Controller.trackAppByFirebase(context, "count_click_telegram_conversation_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU12": {
                if(customContact != null) {
                    ControllerOTT.openWhatsApp(customContact, context, ModelOTT.Data.VIDEO_CALL);
                    Controller.trackAppByFirebase(context, "count_click_whatsapp_video_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU13": {
                if(customContact != null) {
                    ControllerOTT.openGoogleDuo(context, customContact, ModelOTT.Data.VOICE_CALL);
                    Controller.trackAppByFirebase(context, "count_click_duo_voice_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU14": {
                if(customContact != null) {
                    ControllerOTT.openGoogleDuo(context, customContact, ModelOTT.Data.VIDEO_CALL);
                    Controller.trackAppByFirebase(context, "count_click_duo_video_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU15" : {
                if(customContact != null) {
                    ControllerOTT.openMessenger(customContact, context, ModelOTT.Data.CONVERSATION);
                    Controller.trackAppByFirebase(context, "count_click_messenger_conversation_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU16": {
                if(customContact != null) {
                    ControllerOTT.openMessenger(customContact, context, ModelOTT.Data.VOICE_CALL);
                    Controller.trackAppByFirebase(context, "count_click_messenger_voice_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU17": {
                if(customContact != null) {
                    ControllerOTT.openMessenger(customContact, context, ModelOTT.Data.VIDEO_CALL);
                    Controller.trackAppByFirebase(context, "count_click_messenger_video_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU19": {
                if(customContact != null) {
                    ControllerOTT.openZalo(customContact, context, ModelOTT.Data.CONVERSATION);
                    Controller.trackAppByFirebase(context, "count_click_zalo_conversation_panel", new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU20": {
                if(customContact != null) {
                    ControllerOTT.openZalo(customContact, context, ModelOTT.Data.VOICE_CALL);
                    Controller.trackAppByFirebase(context, "count_click_zalo_voice_call_panel", new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU21": {
                if(customContact != null) {
                    ControllerOTT.openZalo(customContact, context, ModelOTT.Data.VIDEO_CALL);
                    Controller.trackAppByFirebase(context, "count_click_zalo_video_call_panel", new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU22": {
                if(customContact != null) {
                    ControllerOTT.openTelegram(customContact, context, ModelOTT.Data.VOICE_CALL);
                    Controller.trackAppByFirebase(context, "count_click_telegram_voice_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU23": {
                if(customContact != null) {
                    ControllerOTT.openTelegram(customContact, context, ModelOTT.Data.VIDEO_CALL);
                    Controller.trackAppByFirebase(context, "count_click_telegram_video_call_panel",
                            new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU24": {
                if(customContact != null) {
                    ControllerOTT.openViber(context, customContact, ModelOTT.Data.VIDEO_CALL);
                    Controller.trackAppByFirebase(context, "count_click_viber_video_call_panel", new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU25": {
                if(customContact != null) {
                    ControllerOTT.openLine(customContact, context, ModelOTT.Data.CONVERSATION);
                    Controller.trackAppByFirebase(context, "count_click_line_conversation_panel", new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU26": {
                if(customContact != null) {
                    ControllerOTT.openLine(customContact, context, ModelOTT.Data.VOICE_CALL);
                    Controller.trackAppByFirebase(context, "count_click_line_voice_call_panel", new Bundle());
                }
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU27": {
                if(customContact != null) {
                    ControllerOTT.openLine(customContact, context, ModelOTT.Data.VIDEO_CALL);
                    Controller.trackAppByFirebase(context, "count_click_line_video_call_panel", new Bundle());
                }
            } break;
            // Opens the add-contact flow; updateState is left unchanged.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_ADD_CONTACT_FROM_PANEL": {
                handleAddContactFromPanel(context);
            } break;
            // A call-log entry with a non-empty contact id opens that contact's details. An entry
            // with a null or empty id opens the system call log instead.
            case "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_OPEN_CONTACT_INFO" : {
                ModelCallLog callLog = getClickedCallLog(context);
                if(callLog != null) {
                    if(callLog.getContactId() != null && !callLog.getContactId().isEmpty()) {
                        ControllerOTT.openDetailContact(context, callLog.getContactId(), callLog.getPhoneNumber());
                    } else {
                        openCallLogApp(context);
                    }
                }
            } break;
            // Back from the call-log action bar. Clearing the stored entry makes
            // getHelpViewCallLog return null, so the redraw shows the menu.
            case "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_BACK_2_MENU" : {
                setClickedCallLog(context, null);
                updateState |= UPDATE_HELP_VIEW;
            } break;
            // Pull-to-refresh only forwards a refresh request to the factory, and only for the
            // call-log list; see handlePullToRefresh.
            case "com.velnedor.edgepeoplefreetrial.ACTION_PULL_TO_REFRESH":
                handlePullToRefresh(context);
                break;
            // Each digit, plus, asterisk and hash key appends its character and redraws the help
            // view. Example: pressing 1, 2 and # in turn leaves mPhoneNumber as 12#.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_0": {
                mPhoneNumber = mPhoneNumber + "0";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_1": {
                mPhoneNumber = mPhoneNumber + "1";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_2": {
                mPhoneNumber = mPhoneNumber + "2";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_3": {
                mPhoneNumber = mPhoneNumber + "3";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_4": {
                mPhoneNumber = mPhoneNumber + "4";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_5": {
                mPhoneNumber = mPhoneNumber + "5";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_6": {
                mPhoneNumber = mPhoneNumber + "6";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_7": {
                mPhoneNumber = mPhoneNumber + "7";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_8": {
                mPhoneNumber = mPhoneNumber + "8";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_9": {
                mPhoneNumber = mPhoneNumber + "9";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            // Delete drops the last character. On an empty number it changes nothing and requests
            // no redraw.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DELETE_KEYPAD": {
                int len = mPhoneNumber.length();
                if (len > 0) {
                    mPhoneNumber = mPhoneNumber.substring(0, len - 1);
                    updateState |= UPDATE_HELP_VIEW;
                }
                break;
            }
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_PLUS_KEY_PAD": {
                mPhoneNumber = mPhoneNumber + "+";
                updateState |= UPDATE_HELP_VIEW;
            } break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_ASTERISK": {
                mPhoneNumber = mPhoneNumber + "*";
                updateState |= UPDATE_HELP_VIEW;
            }
            break;
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_HASHTAG": {
                mPhoneNumber = mPhoneNumber + "#";
                updateState |= UPDATE_HELP_VIEW;
            }
            break;
            // Sent by the allow text in the permission block; opens PermissionActivity.
            case "com.velnedor.edgepeoplefreetrial.ACTION_STRING_ENABLE_CALL_LOG_PERMISSION": {
                enableCallLogsPermission(context);
                break;
            }
        }

        // Each flag is tested on its own bit: 12 sets both, 4 only the help view, and 8 only the
        // list reload.
        boolean isUpdateContentView = (updateState & UPDATE_CONTENT_VIEW) == UPDATE_CONTENT_VIEW;
        boolean isUpdateHelpView = (updateState & UPDATE_HELP_VIEW) == UPDATE_HELP_VIEW;
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "onReceive() updateState :" + updateState
                    + ", isUpdateContentView: " + isUpdateContentView
                    + ", isUpdateHelpView: " + isUpdateHelpView);
        }
        // Reloads the list of the first registered panel through notifyCocktailViewDataChanged,
        // which itself checks the menu type and availability.
        if (isUpdateContentView) {
            int[] ids = SlookCocktailManager.getInstance(context).getCocktailIds(
                    new ComponentName(context, CocktailListAdapterProvider.class));
            notifyCocktailViewDataChanged(context, ids[0]);
        }

        // Rebuilds both views for all registered panels. When both bits are set, this runs after
        // the list reload.
        if (isUpdateHelpView) {
            int[] ids = SlookCocktailManager.getInstance(context).getCocktailIds(
                    new ComponentName(context, CocktailListAdapterProvider.class));
            onUpdate(context, SlookCocktailManager.getInstance(context), ids);
        }
    }

    /**
     * Reacts to the panel being shown (visibility 1) or to any other value, which is treated as
     * hidden. On show it refreshes the missed-call count, rebuilds both views, reloads the list
     * where needed, tells the factory and stamps the show time. On hide it clears the tapped
     * contact, position and call log, so the next show starts at the menu. It logs the session
     * when the panel stayed open over 5 seconds.
     */
    @Override
    public void onVisibilityChanged(Context context, int cocktailId, int visibility) {
        super.onVisibilityChanged(context, cocktailId, visibility);
        if (Constants.ENABLE_DEBUGGING) Log.i(TAG, "onVisibilityChanged "
                + visibility + ", cocktailId: " + cocktailId + ", context: " + context);
        // 1: panel shown
        if (visibility == 1) {
            int menuType = AppPreferences.getHelpViewMenuType(context);
            // Read before onUpdate, so the call-log menu label shows the fresh count.
            mNumMissedCallLog = ControllerCallLog.getMissedCallCount(context);
            if(Constants.ENABLE_DEBUGGING) {
                Log.i(TAG, "onVisibilityChanged SHOW menuType: " + menuType
                        + ", numberMissedCallLog: " + mNumMissedCallLog );
            }
                // onUpdate pushes to the manager's registered ids, and the array passed here only
                // supplies this panel's id to the content view builder.
                int[] ids = {cocktailId};
                onUpdate(context, SlookCocktailManager.getInstance(context), ids);
                // The call-log list reloads on every show. The contact list reloads only when
                // isUpdateContactPanel is set.
                switch (menuType) {
                    case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS: {
                        notifyCocktailViewDataChanged(context, cocktailId);
                    }
                    break;
                    case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS: {
                        boolean isUpdate = AppPreferences.isUpdateContactPanel(context);
                        if (Constants.ENABLE_DEBUGGING)
                            Log.i(TAG, "onVisibilityChanged SHOW isUpdateContactPanel: " + isUpdate);
                        if (isUpdate) {
                            notifyCocktailViewDataChanged(context, cocktailId);
                        }
                    }
                    break;
                }

            // ACTION_STRING_COCKTAIL_VISIBILITY_SHOW goes to CocktailListAdapterFactory through
            // sendBroadcast after the views are rebuilt.
            sendBroadcast(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_VISIBILITY_SHOW");
            mStartTimeVisiblePanel = SystemClock.elapsedRealtime();


        } else {
            // The old position is read before it is reset to -1, so the checks below know whether
            // a contact had been tapped.
            int position = getClickedItemPosition(context);
            setClickedItemPosition(context, -1);
            setClickedItem(context, null);

            ModelCallLog callLog = getClickedCallLog(context);
            setClickedCallLog(context, null);

            // If a contact was selected while the contact menu was current, the list is reloaded
            // and the views are rebuilt, replacing the action bar with the menu. A stored call log
            // only needs the view rebuild.
            if(position != -1 && AppPreferences.getHelpViewMenuType(context) == Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS) {
                CocktailListAdapterProvider.notifyCocktailViewDataChanged(context, cocktailId);
                int[] ids = {cocktailId};
                onUpdate(context, SlookCocktailManager.getInstance(context), ids);
            }
            if(callLog != null && AppPreferences.getHelpViewMenuType(context) == Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS) {
                int[] ids = {cocktailId};
                onUpdate(context, SlookCocktailManager.getInstance(context), ids);
            }
            // The hide notice is sent only while AppPreferences flags a contact or call-log update
            // task as running.
            if (AppPreferences.isUpdateContactAsynTaskRunning(context)
                    || AppPreferences.isUpdateCallLogAsynTaskRunning(context)) {
                sendBroadcast(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_VISIBILITY_HIDE");
            }
            // elapsedRealtime is independent of wall-clock changes. Example: shown at 100000 ms
            // and hidden at 107500 ms gives 7500 > 5000, so the interaction is logged; a 3-second
            // glance is not. If the panel has not been shown in this process, the stamp is still
            // 0, and the difference is the whole time since boot.
            long curTime = SystemClock.elapsedRealtime();
            long startPanelTime = curTime - mStartTimeVisiblePanel;
            if (startPanelTime > 5000L) {
                Controller.trackAppByFirebase(context, "count_interact_panel", new Bundle());
            }

        }
    }
    
    /**
     * Both enable and disable log unconditionally, regardless of ENABLE_DEBUGGING, then defer to
     * the base provider.
     */
    @Override
    public void onEnabled(Context context) {
        Log.d(TAG, "onEnable() context: " + context);
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        Log.d(TAG, "onDisabled() context: " + context);
        super.onDisabled(context);
    }

    /**
     * Template PendingIntent for list rows. The request code is the list's view id, so the contact
     * and call-log lists get separate PendingIntents even though they share one action.
     * FLAG_MUTABLE lets each row's fill-in intent add its extras. FLAG_UPDATE_CURRENT replaces the
     * extras of a matching existing PendingIntent.
     */
    private PendingIntent getClickIntent(Context context, int btnId) {

        Intent clickIntent = new Intent(context, this.getClass());
        clickIntent.setAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_LIST_ADAPTER_CLICK");

        return PendingIntent.getBroadcast(context, btnId, clickIntent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Built the same way as getClickIntent but with the given action. It is used for the delete
     * key's long press, with the button id as request code.
     */
    private PendingIntent getLongClickIntent(Context context, int btnId, String action) {

        Intent clickIntent = new Intent(context, this.getClass());
        clickIntent.setAction(action);

        return PendingIntent.getBroadcast(context, btnId, clickIntent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Maps a view id to the action its click should send. Contact action buttons use
     * getPendingSelfIntentForContactAction, where each distinct action string keeps its
     * PendingIntent separate. The add-contact text uses getPendingSelfIntent, and the two list ids
     * get a template instead of a click intent. Ids with no case get no PendingIntent. The MENU
     * number chosen here must match the onReceive case for the same service and call type.
     */
    private void setPendingIntent(Context context, RemoteViews help_View, int iconId) {
        switch (iconId) {
            case R.id.btn_gmail_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU2"));
                break;
            case R.id.btn_skype_conversation_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU3"));
                break;
            case R.id.btn_skype_voice_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU4"));
                break;
            case R.id.btn_whatsapp_conversation_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU5"));
                break;
            case R.id.btn_whatsapp_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU6"));
                break;
            case R.id.btn_viber_conversation_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU7"));
                break;
            case R.id.btn_viber_voice_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU8"));
                break;
            case R.id.btn_skype_video_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU9"));
                break;
            case R.id.btn_avatar_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU10"));
                break;
            case R.id.btn_telegram_conversation_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU11"));
                break;
            case R.id.btn_whatsapp_video_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU12"));
                break;
            case R.id.btn_google_duo_voice_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU13"));
                break;
            case R.id.btn_google_duo_video_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU14"));
                break;
            case R.id.btn_messenger_conversation_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU15"));
                break;
            case R.id.btn_messenger_voice_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU16"));
                break;
            case R.id.btn_messenger_video_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU17"));
                break;
            case R.id.btn_message_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU1"));
                break;
            case R.id.btn_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU0"));
                break;
            case R.id.btn_zalo_conversation_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU19"));
                break;
            case R.id.btn_zalo_voice_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU20"));
                break;
            case R.id.btn_zalo_video_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU21"));
                break;
            case R.id.btn_telegram_voice_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU22"));
                break;
            case R.id.btn_telegram_video_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU23"));
                break;
            case R.id.btn_viber_video_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU24"));
                break;
            case R.id.btn_line_conversation_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU25"));
                break;
            case R.id.btn_line_voice_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU26"));
                break;
            case R.id.btn_line_video_call_help_view:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntentForContactAction(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MENU27"));
                break;
            case R.id.txt_add_contact_content_view:
                help_View.setOnClickPendingIntent(iconId,
                        getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_ADD_CONTACT_FROM_PANEL"));
                break;
            case R.id.list_view_contacts_content_view :
            case R.id.list_view_call_log_content_view :
                help_View.setPendingIntentTemplate(iconId,
                        getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_COCKTAIL_LIST_ADAPTER_CLICK"));
                break;
            default:
                break;
        }
    }

    /**
     * Maps each menu and keypad view id to its action through getPendingSelfIntent. The action
     * strings must stay in step with the cases in onReceive. Unknown ids are ignored.
     */
    private void setPendingIntentKeypad(Context context, RemoteViews help_View, int iconId) {
        switch (iconId) {
            case R.id.btn_show_favorite_contacts:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_FAVORITE_CONTACTS_MENU"));
                break;
            case R.id.btn_show_call_log:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_CALL_LOG_MENU"));
                break;
            case R.id.btn_show_messages:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MESSAGES_MENU"));
                break;
            case R.id.btn_show_key_pad:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_KEYPAD_MENU"));
                break;
            case R.id.btn_digit_0:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_0"));
                break;
            case R.id.btn_digit_1:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_1"));
                break;
            case R.id.btn_digit_2:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_2"));
                break;
            case R.id.btn_digit_3:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_3"));
                break;
            case R.id.btn_digit_4:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_4"));
                break;
            case R.id.btn_digit_5:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_5"));
                break;
            case R.id.btn_digit_6:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_6"));
                break;
            case R.id.btn_digit_7:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_7"));
                break;
            case R.id.btn_digit_8:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_8"));
                break;
            case R.id.btn_digit_9:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DIGIT_9"));
                break;
            case R.id.btn_delete_keypad:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_DELETE_KEYPAD"));
                break;
            case R.id.btn_call_Keypad:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_CALL"));
                break;
            case R.id.btn_message_keypad:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_MESSAGE"));
                break;
            case R.id.btn_plus_key_pad:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_PLUS_KEY_PAD"));
                break;
            case R.id.btn_asterisk_keypad:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_ASTERISK"));
                break;
            case R.id.btn_hashtag_keypad:
                help_View.setOnClickPendingIntent(iconId, getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_HELP_VIEW_HASHTAG"));
                break;
            default:
                break;

        }

    }


    /**
     * Wires the call-log action bar. The avatar or its layout opens contact info, call and message
     * act on the stored entry, and back returns to the menu. Any other id gets nothing.
     */
    private void setPendingIntentActionCallLog(Context context, RemoteViews help_View, int iconId) {
        switch (iconId) {
            case R.id.layout_btn_avatar_help_view_call_log:
            case R.id.btn_avatar_help_view_call_log: {
                help_View.setOnClickPendingIntent(iconId,
                        getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_OPEN_CONTACT_INFO"));
            } break;
            case R.id.btn_call_help_view_call_log : {
                help_View.setOnClickPendingIntent(iconId,
                        getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_MAKE_A_CALL"));
            } break;
            case R.id.btn_message_help_view_call_log : {
                help_View.setOnClickPendingIntent(iconId,
                        getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_SEND_A_SMS"));
            } break;
            case R.id.btn_back_help_view_call_log : {
                help_View.setOnClickPendingIntent(iconId,
                        getPendingSelfIntent(context, "com.velnedor.edgepeoplefreetrial.ACTION_HELP_VIEW_CALL_LOG_BACK_2_MENU"));
            } break;
            default:
        }
    }

    /**
     * Public static, so other code can build broadcasts to this provider. The request code is the
     * current time in milliseconds cast to int, which keeps only its low 32 bits. PendingIntent
     * identity also includes the action, so intents with different actions stay distinct even when
     * built in the same millisecond. With FLAG_UPDATE_CURRENT, a repeat with the same code and
     * action reuses the existing PendingIntent with fresh extras.
     */
    public static PendingIntent getPendingSelfIntent(Context context, String action) {
        Intent intent = new Intent(context, CocktailListAdapterProvider.class);
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, (int) System.currentTimeMillis(), intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Every contact action uses request code 0. The distinct action strings alone keep the
     * PendingIntents apart, so rebuilding the bar updates each one in place.
     */
    private PendingIntent getPendingSelfIntentForContactAction(Context context, String action) {
        Intent intent = new Intent(context, this.getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_MUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Looks up the views for one contact action: its container layout, its button, its divider
     * and, unless the white icon style is chosen, a normal-style drawable. The layout gets margin
     * on both sides, and enable shows or hides the button. Below an enabled button the divider
     * stays INVISIBLE, keeping its space, with paddingBottom added. The method returns the button
     * id, or -1 when the action has no case, so the caller can skip wiring.
     */
    private int updateActionUI(RemoteViews help_View, int action, boolean enable, int iconStyle, int paddingBottom, int margin) {
        int idIcon = -1;
        int idLayout = -1;
        int idDivider = -1;
        int idContainer = -1;
        switch(action) {
            case FriendData.ACTION_PHONE: {
                idLayout = R.id.layout_container_btn_call_help_view;
                idContainer = R.id.btn_call_help_view;
                idDivider = R.id.txt_action_divider_call;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_phone;
                }
            } break;
            case FriendData.ACTION_MESSAGES: {
                idLayout = R.id.layout_container_btn_message_help_view;
                idContainer = R.id.btn_message_help_view;
                idDivider = R.id.txt_action_divider_message;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_sms;
                }
            } break;
            case FriendData.ACTION_EMAIL : {
                idLayout = R.id.layout_container_btn_gmail_help_view;
                idContainer = R.id.btn_gmail_help_view;
                idDivider = R.id.txt_action_divider_email;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_email;
                }
            } break;
            case FriendData.ACTION_SKYPE_CONVERSATION : {
                idLayout = R.id.layout_container_btn_skype_conversation_help_view;
                idContainer = R.id.btn_skype_conversation_help_view;
                idDivider = R.id.txt_action_divider_skype_conversation;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_skype_conversation;
                }
            } break;
            case FriendData.ACTION_SKYPE_VOICE_CALL : {
                idLayout = R.id.layout_container_btn_skype_voice_call_help_view;
                idContainer = R.id.btn_skype_voice_call_help_view;
                idDivider = R.id.txt_action_divider_skype_voice;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_skype_voice_call;
                }
            } break;
            case FriendData.ACTION_WHATSAPP_CONVERSATION : {
                idLayout = R.id.layout_container_btn_whatsapp_conversation_help_view;
                idContainer = R.id.btn_whatsapp_conversation_help_view;
                idDivider = R.id.txt_action_divider_whatsapp_conversation;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_whatsapp_conversation;
                }
            } break;
            case FriendData.ACTION_WHATSAPP_VOICE_CALL : {
                idLayout = R.id.layout_container_btn_whatsapp_call_help_view;
                idContainer = R.id.btn_whatsapp_call_help_view;
                idDivider = R.id.txt_action_divider_whatsapp_voice;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_whatsapp_voice_call;
                }
            } break;
            case FriendData.ACTION_VIBER_CONVERSATION : {
                idLayout = R.id.layout_container_btn_viber_conversation_help_view;
                idContainer = R.id.btn_viber_conversation_help_view;
                idDivider = R.id.txt_action_divider_viber_conversation;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_viber_conversation;
                }
            } break;
            case FriendData.ACTION_VIBER_VOICE_CALL : {
                idLayout = R.id.layout_container_btn_viber_voice_call_help_view;
                idContainer = R.id.btn_viber_voice_call_help_view;
                idDivider = R.id.txt_action_divider_viber_voice;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_viber_voice_call;
                }
            } break;
            case FriendData.ACTION_SKYPE_VIDEO_CALL : {
                idLayout = R.id.layout_container_btn_skype_video_call_help_view;
                idContainer = R.id.btn_skype_video_call_help_view;
                idDivider = R.id.txt_action_divider_skype_video;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_skype_video_call;
                }
            } break;
            case FriendData.ACTION_TELEGRAM_CONVERSATION : {
                idLayout = R.id.layout_container_btn_telegram_conversation_help_view;
                idContainer = R.id.btn_telegram_conversation_help_view;
                idDivider = R.id.txt_action_divider_telegram_conversation;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_telegram_conversation;
                }
            } break;
            case FriendData.ACTION_WHATSAPP_VIDEO_CALL : {
                idLayout = R.id.layout_container_btn_whatsapp_video_call_help_view;
                idContainer = R.id.btn_whatsapp_video_call_help_view;
                idDivider = R.id.txt_action_divider_whatsapp_video;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_whatsapp_video_call;
                }
            } break;
            case FriendData.ACTION_GOOGLE_DUO_VOICE_CALL : {
                idLayout = R.id.layout_container_btn_google_duo_voice_call_help_view;
                idContainer = R.id.btn_google_duo_voice_call_help_view;
                idDivider = R.id.txt_action_divider_google_duo_voice;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_duo_voice_call;
                }
            }break;
            case FriendData.ACTION_GOOGLE_DUO_VIDEO_CALL : {
                idLayout = R.id.layout_container_btn_google_duo_video_call_help_view;
                idContainer = R.id.btn_google_duo_video_call_help_view;
                idDivider = R.id.txt_action_divider_google_duo_video;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_duo_video_call;
                }
            } break;
            case FriendData.ACTION_MESSENGER_CONVERSATION : {
                idLayout = R.id.layout_container_btn_messenger_conversation_help_view;
                idContainer = R.id.btn_messenger_conversation_help_view;
                idDivider = R.id.txt_action_divider_messenger_conversation;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_messenger_conversation;
                }
            } break;
            case FriendData.ACTION_MESSENGER_VOICE_CALL : {
                idLayout = R.id.layout_container_btn_messenger_voice_call_help_view;
                idContainer = R.id.btn_messenger_voice_call_help_view;
                idDivider = R.id.txt_action_divider_messenger_voice;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_messenger_voice_call;
                }
            } break;
            case FriendData.ACTION_MESSENGER_VIDEO_CALL : {
                idLayout = R.id.layout_container_btn_messenger_video_call_help_view;
                idContainer = R.id.btn_messenger_video_call_help_view;
                idDivider = R.id.txt_action_divider_messenger_video;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_messenger_video_call;
                }
            } break;
            case FriendData.ACTION_ZALO_CONVERSATION : {
                idLayout = R.id.layout_container_btn_zalo_conversation_help_view;
                idContainer = R.id.btn_zalo_conversation_help_view;
                idDivider = R.id.txt_action_divider_zalo_conversation;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_zalo_conversation;
                }
            } break;
            case FriendData.ACTION_ZALO_VOICE_CALL : {
                idLayout = R.id.layout_container_btn_zalo_voice_call_help_view;
                idContainer = R.id.btn_zalo_voice_call_help_view;
                idDivider = R.id.txt_action_divider_zalo_voice;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_zalo_voice_call;
                }
            } break;
            // This action never sets a divider: idDivider is -1 in both icon styles.
            case FriendData.ACTION_ZALO_VIDEO_CALL : {
                idLayout = R.id.layout_container_btn_zalo_video_call_help_view;
                idContainer = R.id.btn_zalo_video_call_help_view;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_zalo_video_call;
                    idDivider = -1;
                } else {
                    idIcon = -1;
                    idDivider = -1;
                }
            } break;
            case FriendData.ACTION_TELEGRAM_VOICE_CALL : {
                idLayout = R.id.layout_container_btn_telegram_voice_call_help_view;
                idContainer = R.id.btn_telegram_voice_call_help_view;
                idDivider = R.id.txt_action_divider_telegram_voice;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_telegram_voice_call;
                }
            } break;
            case FriendData.ACTION_TELEGRAM_VIDEO_CALL : {
                idLayout = R.id.layout_container_btn_telegram_video_call_help_view;
                idContainer = R.id.btn_telegram_video_call_help_view;
                idDivider = R.id.txt_action_divider_telegram_video;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_telegram_video_call;
                }
            } break;
            case FriendData.ACTION_VIBER_VIDEO_CALL : {
                idLayout = R.id.layout_container_btn_viber_video_call_help_view;
                idContainer = R.id.btn_viber_video_call_help_view;
                idDivider = R.id.txt_action_divider_viber_video;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_viber_video_call;
                }
            } break;
            case FriendData.ACTION_LINE_CONVERSATION : {
                idLayout = R.id.layout_container_btn_line_conversation_help_view;
                idContainer = R.id.btn_line_conversation_help_view;
                idDivider = R.id.txt_action_divider_line_conversation;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_line_conversation;
                }
            } break;
            case FriendData.ACTION_LINE_VOICE_CALL : {
                idLayout = R.id.layout_container_btn_line_voice_call_help_view;
                idContainer = R.id.btn_line_voice_call_help_view;
                idDivider = R.id.txt_action_divider_line_voice;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_line_voice_call;
                }
            } break;
            case FriendData.ACTION_LINE_VIDEO_CALL : {
                idLayout = R.id.layout_container_btn_line_video_call_help_view;
                idContainer = R.id.btn_line_video_call_help_view;
                idDivider = R.id.txt_action_divider_line_video;
                if(iconStyle != Constants.ICON_STYLE_WHITE) {
                    idIcon = R.drawable.ic_style_normal_line_video_call;
                }
            } break;
        }

        // The container layout only gets horizontal padding. The margin computed by the caller
        // centres the shrunk icon inside it.
        if(idLayout != -1) {
            help_View.setViewPadding(idLayout, margin, 0, margin, 0);
        }
        // The white icon style keeps the layout's drawable, since idIcon stays -1.
        if(idIcon != -1) {
            help_View.setImageViewResource(idContainer, idIcon);
        }

        // For an enabled action the divider is INVISIBLE rather than GONE, so its padded height
        // still takes space. A disabled action removes both the button and its divider from the
        // layout.
        if(idContainer >= 0) {
            if(enable) {
                help_View.setViewVisibility(idContainer, View.VISIBLE);
                help_View.setViewVisibility(idDivider, View.INVISIBLE);
                help_View.setViewPadding(idDivider, 0, 0, 0, paddingBottom);
            } else {
                help_View.setViewVisibility(idContainer, View.GONE);
                help_View.setViewVisibility(idDivider, View.GONE);
            }
        }
        return idContainer;
    }

    /**
     * Handles a tap on a favourite-contact row. The row's fill-in extras carry the contact, its
     * position and its default action. Tapping the selected row again clears the selection;
     * tapping another row makes it the selection. A default action of -1 returns UPDATE_HELP_VIEW,
     * so the action bar, or the menu after clearing, is drawn. Any other default action runs at
     * once and returns 0, so no view is refreshed. A null context or intent returns 0.
     */
    private int handleContactItemClick(Context context, Intent intent) {
        if(context == null || intent == null) {
            return 0;
        }
        AppPreferences pref = new AppPreferences(context);
        Bundle extra = intent.getExtras();
        int defaultAction = -1;
        int position = -1;
        if(extra != null) {
            // Bundle.getInt returns 0 for a missing key, so the -1 defaults only apply when the
            // intent carries no extras at all.
            defaultAction = extra.getInt(CocktailListAdapterFactory.KEY_STRING_DEFAULT_ACTION);
            position = extra.getInt(CocktailListAdapterFactory.KEY_STRING_CONTACT_POSITION);
        }
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "handleAdapterClick() defaultAction: " + defaultAction
                    + ", position: " + position);
        }

        int clickedPosition = getClickedItemPosition(context);
        FriendData customContact = CocktailListAdapterFactory.getDataFromBundle(extra);
        String name = customContact != null ?customContact.getName() : "null";
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "handleAdapterClick() clickedPosition: " + clickedPosition +", name: " + name);
        }
        int result = 0;
        // Example: with position 2 stored, tapping row 2 again resets it to -1, while tapping row
        // 4 stores 4 along with that row's contact.
        if (position == clickedPosition) {
            // clear
            setClickedItemPosition(context, -1);
            setClickedItem(context, null);
        } else { // clicked on other of list view
            setClickedItemPosition(context, position);
            setClickedItem(context, customContact);
        }
        if(defaultAction == -1) {
            return UPDATE_HELP_VIEW;
        }
        switch (defaultAction) {
        // Phone and messages resolve the number the same way. getPhoneNumberForContact fills
        // phones and phoneTypes and returns a preferred number or null, and null falls back to the
        // first listed number. A default preference, or a single number, acts directly. Otherwise
        // ActivityNewFriend opens in phone or SMS choice mode with the contact and both lists.
        case FriendData.ACTION_PHONE: {
            if(customContact != null) {
                ArrayList<String> phones = new ArrayList<>();
                ArrayList<String> phoneTypes = new ArrayList<>();
                String defaultPhoneNumber = customContact.getPhoneNumber();
                String contactId = customContact.getId();
                String phoneNumber = ControllerContact.getPhoneNumberForContact(contactId, defaultPhoneNumber,
                        context, phones, phoneTypes);
                if(phoneNumber == null && phones.size() > 0) {
                    phoneNumber = phones.get(0);
                }
                boolean isDefaultPhoneAndEmail = pref.isDefaultPhoneAndEmail();
                if (isDefaultPhoneAndEmail || phones.size() == 1) {
                    ControllerOTT.makeACall(context, phoneNumber);
                } else { // recommend user to select
                    Intent dialog_contact_activity = new Intent(context, ActivityNewFriend.class);
                    dialog_contact_activity.putExtra("STRING_CONTACT", customContact);
                    dialog_contact_activity.putExtra("STRING_MODE", ActivityNewFriend.MODE_CHOOSE_PHONE);
                    dialog_contact_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_LIST", phones);
                    dialog_contact_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_TYPE_LIST", phoneTypes);
                    dialog_contact_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    dialog_contact_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(dialog_contact_activity);
                }
            }
        } break;
        case FriendData.ACTION_MESSAGES:{
            if(customContact != null) {
                ArrayList<String> phones = new ArrayList<>();
                ArrayList<String> phoneTypes = new ArrayList<>();
                String defaultPhoneNumber = customContact.getPhoneNumber();
                String contactId = customContact.getId();
                String phoneNumber = ControllerContact.getPhoneNumberForContact(contactId, defaultPhoneNumber,
                        context, phones, phoneTypes);
                if(phoneNumber == null && phones.size() > 0) {
                    phoneNumber = phones.get(0);
                }

                boolean isDefaultPhoneAndEmail = pref.isDefaultPhoneAndEmail();
                if (isDefaultPhoneAndEmail || phones.size() == 1) {
                    ControllerOTT.sendMessages(context, phoneNumber);
                } else { // recommend user to select
                    Intent sms_contact_activity = new Intent(context, ActivityNewFriend.class);
                    sms_contact_activity.putExtra("STRING_CONTACT", customContact);
                    sms_contact_activity.putExtra("STRING_MODE", ActivityNewFriend.MODE_CHOOSE_SMS);
                    sms_contact_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_LIST", phones);
                    sms_contact_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_TYPE_LIST", phoneTypes);
                    sms_contact_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    sms_contact_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sms_contact_activity);
                }
            }
        } break;
        // Email uses the same rule, with getEmailFromContact and MODE_CHOOSE_EMAIL.
        case FriendData.ACTION_EMAIL : {
            if(customContact != null) {
                ArrayList<String> emailAddresses = new ArrayList<>();
                ArrayList<String> emailAddressesType = new ArrayList<>();

                String defaultEmailAddress = customContact.getEmail();
                String contactId = customContact.getId();
                String emailAdr = ControllerContact.getEmailFromContact(context, contactId,
                        defaultEmailAddress, emailAddresses, emailAddressesType);
                if(emailAdr == null && emailAddresses.size() > 0) {
                    emailAdr = emailAddresses.get(0);
                }
                boolean isDefaultPhoneAndEmail = pref.isDefaultPhoneAndEmail();
                if (isDefaultPhoneAndEmail || emailAddresses.size() == 1) {
                    ControllerOTT.sendEmail(context, emailAdr);
                } else {
                    Intent email_activity = new Intent(context, ActivityNewFriend.class);
                    email_activity.putExtra("STRING_CONTACT", customContact);
                    email_activity.putExtra("STRING_MODE", ActivityNewFriend.MODE_CHOOSE_EMAIL);
                    email_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_LIST", emailAddresses);
                    email_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_TYPE_LIST", emailAddressesType);
                    email_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    email_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(email_activity);
                }
            }
        } break;
        // The remaining default actions open the matching service for the row's contact, or the
        // contact detail screen for ACTION_OPEN_INFO. Each one does nothing when the bundle held
        // no contact.
        case FriendData.ACTION_SKYPE_CONVERSATION : {
            if(customContact != null) {
                ControllerOTT.openSkype(context, customContact, ModelOTT.Data.CONVERSATION);
            }
        } break;
        case FriendData.ACTION_SKYPE_VOICE_CALL : {
            if(customContact != null) {
                ControllerOTT.openSkype(context, customContact, ModelOTT.Data.VOICE_CALL);
            }
        } break;
        case FriendData.ACTION_WHATSAPP_CONVERSATION: {
            if(customContact != null) {
                ControllerOTT.openWhatsApp(customContact, context, ModelOTT.Data.CONVERSATION);
            }
        } break;
        case FriendData.ACTION_WHATSAPP_VOICE_CALL: {
            if(customContact != null) {
                ControllerOTT.openWhatsApp(customContact, context, ModelOTT.Data.VOICE_CALL);
            }
        }break;
        case FriendData.ACTION_VIBER_CONVERSATION: {
            if(customContact != null) {
                ControllerOTT.openViber(context, customContact, ModelOTT.Data.CONVERSATION);
            }
        } break;
        case FriendData.ACTION_VIBER_VOICE_CALL: {
            if(customContact != null) {
                ControllerOTT.openViber(context, customContact, ModelOTT.Data.VOICE_CALL);
            }
        } break;
        case FriendData.ACTION_SKYPE_VIDEO_CALL: {
            if(customContact != null) {
                ControllerOTT.openSkype(context, customContact, ModelOTT.Data.VIDEO_CALL);
            }
        } break;
        case FriendData.ACTION_OPEN_INFO: {
            if(customContact != null) {
                ControllerOTT.openDetailContact(context, customContact.getId(), customContact.getPhoneNumber());
            }
        } break;
        case FriendData.ACTION_TELEGRAM_CONVERSATION: {
            if(customContact != null) {
                ControllerOTT.openTelegram(customContact, context, ModelOTT.Data.CONVERSATION);
            }
        } break;
        case FriendData.ACTION_WHATSAPP_VIDEO_CALL: {
            if(customContact != null) {
                ControllerOTT.openWhatsApp(customContact, context, ModelOTT.Data.VIDEO_CALL);
            }
        } break;
        case FriendData.ACTION_GOOGLE_DUO_VOICE_CALL: {
            if(customContact != null) {
                ControllerOTT.openGoogleDuo(context, customContact, ModelOTT.Data.VOICE_CALL);
            }
        } break;
        case FriendData.ACTION_GOOGLE_DUO_VIDEO_CALL: {
            if(customContact != null) {
                ControllerOTT.openGoogleDuo(context, customContact, ModelOTT.Data.VIDEO_CALL);
            }
        } break;
        case FriendData.ACTION_MESSENGER_CONVERSATION: {
            if(customContact != null) {
                ControllerOTT.openMessenger(customContact, context, ModelOTT.Data.CONVERSATION);
            }
        } break;
            case FriendData.ACTION_MESSENGER_VOICE_CALL: {
                if(customContact != null) {
                    ControllerOTT.openMessenger(customContact, context, ModelOTT.Data.VOICE_CALL);
                }
            } break;
            case FriendData.ACTION_MESSENGER_VIDEO_CALL: {
                if(customContact != null) {
                    ControllerOTT.openMessenger(customContact, context, ModelOTT.Data.VIDEO_CALL);
                }
            } break;
            case FriendData.ACTION_ZALO_CONVERSATION: {
                if(customContact != null) {
                    ControllerOTT.openZalo(customContact, context, ModelOTT.Data.CONVERSATION);
                }
            } break;
            case FriendData.ACTION_ZALO_VOICE_CALL: {
                if(customContact != null) {
                    ControllerOTT.openZalo(customContact, context, ModelOTT.Data.VOICE_CALL);
                }
            } break;
            case FriendData.ACTION_ZALO_VIDEO_CALL: {
                if(customContact != null) {
                    ControllerOTT.openZalo(customContact, context, ModelOTT.Data.VIDEO_CALL);
                }
            } break;
            case FriendData.ACTION_TELEGRAM_VOICE_CALL: {
                if(customContact != null) {
                    ControllerOTT.openTelegram(customContact, context, ModelOTT.Data.VOICE_CALL);
                }
            } break;
            case FriendData.ACTION_TELEGRAM_VIDEO_CALL: {
                if(customContact != null) {
                    ControllerOTT.openTelegram(customContact, context, ModelOTT.Data.VIDEO_CALL);
                }
            } break;
            case FriendData.ACTION_VIBER_VIDEO_CALL: {
                if(customContact != null) {
                    ControllerOTT.openViber(context, customContact, ModelOTT.Data.VIDEO_CALL);
                }
            } break;
            case FriendData.ACTION_LINE_CONVERSATION: {
                if(customContact != null) {
                    ControllerOTT.openLine(customContact, context, ModelOTT.Data.CONVERSATION);
                }
            } break;
            case FriendData.ACTION_LINE_VOICE_CALL: {
                if(customContact != null) {
                    ControllerOTT.openLine(customContact, context, ModelOTT.Data.VOICE_CALL);
                }
            } break;
            case FriendData.ACTION_LINE_VIDEO_CALL: {
                if(customContact != null) {
                    ControllerOTT.openLine(customContact, context, ModelOTT.Data.VIDEO_CALL);
                }
            } break;
        }
        // result is never changed above, so any default action other than -1 returns 0.
        return result;
    }

    /**
     * Handles a tap on a call-log row according to its command code. Show-action-menu stores the
     * entry and redraws the help view. Load-more broadcasts a request to the factory;
     * handleLoadCallLogMore returns false, so this path always yields UPDATE_CONTENT_VIEW and the
     * list reloads. An unrecognised code yields 0, including the 0 that getInt returns for a
     * missing key.
     */
    private int handleCallLogItemClick(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        int callLogCmd = extras.getInt("com.velnedor.edgepeoplefreetrial.KEY_STRING_CLICKED_CALL_LOG_COMMAND_CODE");
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "handleAdapterClick() callLogCmd: " + callLogCmd);
        }
        int result = 0;
        switch(callLogCmd) {
            case Constants.COMMAND_CODE_CLICKED_CALL_LOG_SHOW_ACTION_MENU: {
                result |= handleShowActionMenuForCallLog(context, intent);
            }
            break;
            case Constants.COMMAND_CODE_CALL_LOG_LOAD_MORE: {
                if(handleLoadCallLogMore(context)) {
                    result |= UPDATE_HELP_VIEW;
                    break;
                }
                result |= UPDATE_CONTENT_VIEW;
            }
            break;
        }
        return result;
    }

    /**
     * Only forwards the load-more request. Its false result selects the list reload in
     * handleCallLogItemClick.
     */
    private boolean handleLoadCallLogMore(Context context) {
        sendBroadcast(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_LOAD_MORE_CALL_LOG");
        return false;
    }

    /**
     * Copies the row's contact id, number and name into a new ModelCallLog and stores it as the
     * tapped entry. getHelpViewCallLog and the call-log actions read it back. A missing extra
     * becomes a null field. It returns 0 without storing anything when the intent or its extras
     * are null.
     */
    private int handleShowActionMenuForCallLog(Context context, Intent intent) {
        if(intent == null) {
            return 0;
        }
        Bundle extra = intent.getExtras();
        if(extra == null) {
            return 0;
        }
        String contactId = extra.getString("com.velnedor.edgepeoplefreetrial.KEY_STRING_CALL_LOG_EXTRA_DATA_CONTACT_ID");
        String phoneNumber = extra.getString("com.velnedor.edgepeoplefreetrial.KEY_STRING_CALL_LOG_EXTRA_DATA_PHONE_NUMBER");
        String contactName = extra.getString("com.velnedor.edgepeoplefreetrial.KEY_STRING_CALL_LOG_EXTRA_DATA_CONTACT_NAME");
        ModelCallLog callLog = new ModelCallLog();
        callLog.setContactId(contactId);
        callLog.setPhoneNumber(phoneNumber);
        callLog.setContactName(contactName);
        setClickedCallLog(context, callLog);

        return UPDATE_HELP_VIEW;
    }

    /**
     * Forwards pull-to-refresh to the factory only in call-log mode; in any other mode the request
     * is dropped.
     */
    private void handlePullToRefresh(Context context) {
        int curMenuType = AppPreferences.getHelpViewMenuType(context);
        if(curMenuType == Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS) {
            sendBroadcast(context, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_PULL_TO_REFRESH_CALL_LOG");
        }
    }

    /**
     * Routes a list-row tap by the stored menu type, so one action serves both lists. Any other
     * menu type returns 0.
     */
    private int handleAdapterClick(Context context, Intent intent) {
        int result = 0;
        int curMenuType = AppPreferences.getHelpViewMenuType(context);
        switch (curMenuType) {
            case Constants.HELP_VIEW_MENU_TYPE_FAVORITE_CONTACTS:
                result |= handleContactItemClick(context, intent);
                break;
            case Constants.HELP_VIEW_MENU_TYPE_CALL_LOGS:
                result |= handleCallLogItemClick(context, intent);
                break;
            default:
        }

        return result;
    }

    /**
     * Opens ActivityNewFriend in add mode with the pickcontact extra set. NEW_TASK is required to
     * start an activity from a non-activity context, and CLEAR_TASK starts that task fresh. A
     * failed start is logged and otherwise ignored.
     */
    private void handleAddContactFromPanel(Context context) {
        try {
            Intent newContactIntent = new Intent(context, ActivityNewFriend.class);
            newContactIntent.putExtra("STRING_MODE", ActivityNewFriend.MODE_ADD);
            newContactIntent.putExtra("pickcontact", true);
            newContactIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(newContactIntent);
        } catch (Exception e) {
            Log.e(TAG, "handleAddContactFromPanel() exp: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Starts PermissionActivity with an extras bundle holding the permission names to request,
     * here only READ_CALL_LOG, under the KEY_PERMISSION key. A failed start is logged.
     */
    private void enableCallLogsPermission(Context context) {
        try {
            Bundle myData = new Bundle();
            String[] permissions = {"android.permission.READ_CALL_LOG"};
            myData.putStringArray("com.velnedor.edgepeoplefreetrial.KEY_PERMISSION", permissions);
            Intent dialog_PermissionActivity_Start = new Intent(context, PermissionActivity.class);
            dialog_PermissionActivity_Start.putExtras(myData);
            dialog_PermissionActivity_Start.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            dialog_PermissionActivity_Start.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(dialog_PermissionActivity_Start);
        } catch (Exception e) {
            Log.e(TAG, "enableCallLogsPermission exp: " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Sends an action to CocktailListAdapterFactory. The local broadcast is tried first.
     * LocalBroadcastManager returns false when no registered receiver matches, and the same intent
     * then goes out as a normal system broadcast. The return value reports only the local attempt,
     * so false can mean the fallback was sent.
     */
    private boolean sendBroadcast(Context context, String action) {
        Intent intent = new Intent(context, CocktailListAdapterFactory.class);
        intent.setAction(action);
        boolean result = LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        if(!result) {
            if(Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "sendBroadcast() is failed " + action);
            }
            context.sendBroadcast(intent);
        }
        return result;
    }

    /**
     * Calls a contact, picking the number. getPhoneNumberForContact fills phones and phoneTypes
     * and returns a preferred number or null; null falls back to the first listed number. With the
     * default preference or exactly one number, it dials that number, or the given phoneNumber if
     * none was found. With several numbers, ActivityNewFriend opens to choose one, without a
     * contact extra. With no numbers, the given phoneNumber is dialled. Example: three numbers and
     * no default opens the chooser. The tap is logged in every case.
     */
    private void makeACall(Context context, String contactId, String phoneNumber, boolean isDefaultPhoneAndEmail) {
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "makeACall() contactId: " + contactId
                    + ", phoneNumber: " + phoneNumber
                    + ", isDefaulPhoneAndEmail: " + isDefaultPhoneAndEmail);
        }

        ArrayList<String> phones = new ArrayList<>();
        ArrayList<String> phoneTypes = new ArrayList<>();
        String phone = ControllerContact.getPhoneNumberForContact(contactId, phoneNumber, context, phones, phoneTypes);
        if(phone == null && phones.size() > 0) {
            phone = phones.get(0);
        }

        if (isDefaultPhoneAndEmail || phones.size() == 1) {
            ControllerOTT.makeACall(context, phone != null ? phone : phoneNumber);
        } else {
            if(phones.size() > 1) {
                if (!isDefaultPhoneAndEmail) {
                    try {
                        Intent dialog_contact_activity = new Intent(context, ActivityNewFriend.class);
                        dialog_contact_activity.putExtra("STRING_MODE", ActivityNewFriend.MODE_CHOOSE_PHONE);
                        dialog_contact_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_LIST", phones);
                        dialog_contact_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_TYPE_LIST", phoneTypes);
                        dialog_contact_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        dialog_contact_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(dialog_contact_activity);
                    } catch (Exception e) {
                        Log.e(TAG, "makeACall() exp: " + e.toString());
                    }
                } else { // launch app without dialog
                    ControllerOTT.makeACall(context, phoneNumber);
                }
            } else {
                ControllerOTT.makeACall(context, phoneNumber);
            }

        }
        Controller.trackAppByFirebase(context, "count_click_phone_panel", new Bundle());
    }

    /**
     * Same number-selection rule as makeACall, but it opens a message instead of dialling and uses
     * MODE_CHOOSE_SMS for the chooser. The tap is logged in every case.
     */
    private void sendSMS(Context context, String contactId, String phoneNumber, boolean isDefaultPhoneAndEmail) {
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "sendSMS() contactId: " + contactId + ", phoneNumber: " + phoneNumber
                    + ", isDefaulPhoneAndEmail: " + isDefaultPhoneAndEmail);
        }
        ArrayList<String> phones = new ArrayList<>();
        ArrayList<String> phoneTypes = new ArrayList<>();
        String phone = ControllerContact.getPhoneNumberForContact(contactId, phoneNumber, context, phones, phoneTypes);

        if(phone == null && phones.size() > 0) {
            phone = phones.get(0);
        }
        if (isDefaultPhoneAndEmail || phones.size() == 1) {
            ControllerOTT.sendMessages(context, phone != null ? phone : phoneNumber);
        }else {
            if(phones.size() > 1) {
                if (!isDefaultPhoneAndEmail) {
                    Intent sms_contact_activity = new Intent(context, ActivityNewFriend.class);
                    sms_contact_activity.putExtra("STRING_MODE", ActivityNewFriend.MODE_CHOOSE_SMS);
                    sms_contact_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_LIST", phones);
                    sms_contact_activity.putExtra("STRING_KEY_PHONE_OR_EMAIL_TYPE_LIST", phoneTypes);
                    sms_contact_activity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    sms_contact_activity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(sms_contact_activity);
                } else {
                    ControllerOTT.sendMessages(context, phoneNumber);
                }
            } else {
                ControllerOTT.sendMessages(context, phoneNumber);
            }
        }
        Controller.trackAppByFirebase(context, "count_click_sms_panel", new Bundle());
    }

    /**
     * Opens the system call history by the MIME type vnd.android.cursor.dir/calls as a new task.
     * If no activity handles it, the exception is logged.
     */
    private void openCallLogApp(Context context) {
        try {
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setType("vnd.android.cursor.dir/calls");
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openCallLogApp() exp: " + e.toString());
            e.printStackTrace();

        }
    }

    /**
     * Opens the contacts list through ACTION_VIEW on ContactsContract.Contacts.CONTENT_URI as a
     * new task; a failed start is logged.
     */
    private void openContactApp(Context context) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, ContactsContract.Contacts.CONTENT_URI);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, "openContactApp() exp: " + e.toString());
            e.printStackTrace();

        }
    }

    /**
     * Debug-only log of the tapped contact's name, number and email; it logs nothing for null.
     */
    private void printFriendData(FriendData chosenItem) {
        if(Constants.ENABLE_DEBUGGING) {
            if(chosenItem != null) {
                Log.d(TAG, "printClickedItem " + chosenItem.getName() + ", " + chosenItem.getPhoneNumber()
                        + ", " + chosenItem.getEmail());
            }
        }
    }

    /**
     * Reads the tapped contact back from AppPreferences as a FriendData under
     * KEY_STRING_CLICKED_ITEM. Callers treat null as no contact tapped.
     */
    private FriendData getClickedItem(Context context) {
        FriendData chosenItem = (FriendData)AppPreferences.readSharedReferenceObject(context, KEY_STRING_CLICKED_ITEM, FriendData.class);
        if(Constants.ENABLE_DEBUGGING) {
            printFriendData(chosenItem);
        }
        return chosenItem;
    }

    /**
     * Stores the tapped contact. Callers pass null to clear it, on a repeat tap or when the panel
     * hides.
     */
    private void setClickedItem(Context context, FriendData customContact) {
        AppPreferences.writeSharedPreferenceObject(context, KEY_STRING_CLICKED_ITEM, customContact);
    }

    /**
     * Public static reader for the tapped row's position. The code here writes -1 to mean no
     * selection.
     */
    public static int getClickedItemPosition(Context context) {
        int position = AppPreferences.readSharedReferenceInteger(context, KEY_STRING_CLICKED_ITEM_POSITION);
        if(Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "getClickedItemPosition " + position);
        }
        return position;
    }

    /**
     * Writes the tapped row's position; -1 is the value written to clear it.
     */
    private void setClickedItemPosition(Context context, int position) {
        AppPreferences.writeSharedReferenceInteger(context, KEY_STRING_CLICKED_ITEM_POSITION, position);
    }

    /**
     * Reads the tapped call-log entry with the call-log-specific reader. Null means none is
     * stored, and getHelpViewCallLog then shows the menu.
     */
    private ModelCallLog getClickedCallLog(Context context) {
        return (ModelCallLog) AppPreferences.readSharedReferenceObject_CallLog(context, KEY_STRING_CLICKED_CALL_LOG,
                ModelCallLog.class);
    }

    /**
     * Stores the tapped call-log entry through the general object writer, or clears it when given
     * null.
     */
    private void setClickedCallLog(Context context, ModelCallLog callLog) {
        AppPreferences.writeSharedPreferenceObject(context, KEY_STRING_CLICKED_CALL_LOG, callLog);
    }
}

/*
 * Robolectric tests for CocktailListAdapterProvider, which pushes two RemoteViews, a content view
 * and a help view, to every added panel through the Panel helper's host. Each test sets up state
 * through trial preferences, passLicence, granted permissions, fake contacts and call-log rows. It
 * then taps views through Panel and reads the started intent or the pushed layout.
 * Panel.setVisible(true) after a change makes the provider rebuild the views, and hiding resets
 * the help view and the selected row. The asserts show the content view's order: licence notice,
 * then the extend-days or trial-days screen, then the contact list or the lock-screen cover.
 */
package com.velnedor.edgepeoplepro.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RemoteViews;

import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.FakeContactsProvider;
import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.activity.ActivityNewFriend;
import com.velnedor.edgepeoplepro.activity.PermissionActivity;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.database.AppPreferencesTrial;
import com.velnedor.edgepeoplepro.database.DatabaseHandler;
import com.velnedor.edgepeoplepro.model.FriendData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CocktailListAdapterProviderTest {
    private Panel mPanel;

    @Before
    public void setUp() throws Exception {
        // Reset before the Panel is created, so it and the database start fresh.
        TestSupport.resetSingletons();
        mPanel = new Panel();
    }

    @After
    public void tearDown() {
        Panel.clearConfig();
    }

    /**
     * Writes straight to the database the panel reads; tests call it before mPanel.add so the
     * first build sees the friend.
     */
    private void addFriend(FriendData friend) {
        DatabaseHandler.getInstance(mPanel.app).addFriend(friend);
    }

    @Test
    public void updatePushesAContentAndAHelpViewToEveryPanel() {
        mPanel.add();
        // Id of the first panel, kept to check that the second add updated it too.
        int first = mPanel.id;
        mPanel.add();
        assertNotNull(mPanel.content());
        assertNotNull(mPanel.help());
        // assertSame: the RemoteViews pushed last are the very objects held for the first panel,
        // so one update serves every panel.
        assertSame(mPanel.content(), mPanel.host.getContentView(first));
        assertSame(mPanel.help(), mPanel.host.getHelpView(first));
    }

    @Test
    public void licenceNoticeIsShownByDefaultAndItsButtonsOpenTheStoreAndMail() {
        mPanel.add();
        // No licence has been passed in this test, so the notice is the default content.
        assertEquals("panel_layout_notification", mPanel.layout(mPanel.content()));

        // The first button opens this app's store page.
        mPanel.tap(mPanel.content(), R.id.btn_galaxy_store_notification_content_view);
        assertEquals("samsungapps://ProductDetail/com.velnedor.edgepeoplepro",
                mPanel.started().getDataString());
        // The help button sends mail, with the support address as the only EXTRA_EMAIL entry
        // checked.
        mPanel.tap(mPanel.content(), R.id.btn_help_notification_content_view);
        Intent mail = mPanel.started();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("support@devteam.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }

    @Test
    public void contentViewPrecedence() throws Exception {
        // No remaining or trial days, yet the licence notice still comes first while the licence
        // is not passed.
        AppPreferencesTrial.setRemainDaysForUse(mPanel.app, 0);
        AppPreferencesTrial.setTrialDaysForUse(mPanel.app, 0);
        mPanel.add();
        assertEquals("panel_layout_notification", mPanel.layout(mPanel.content()));

        // The JSON turns the trial on; with no days left the extend-days screen follows.
        mPanel.passLicence("\"admob_trial_info_v2\":{\"isTrialEnabled\":true}");
        mPanel.setVisible(true);
        assertEquals("content_view_layout_extend_days", mPanel.layout(mPanel.content()));
        // Its upgrade button leads to the same store page as the notice.
        mPanel.tap(mPanel.content(), R.id.btn_upgrade_pro);
        assertEquals("samsungapps://ProductDetail/com.velnedor.edgepeoplepro",
                mPanel.started().getDataString());

        // Seven remaining days switch to the trial-days screen.
        AppPreferencesTrial.setRemainDaysForUse(mPanel.app, 7);
        mPanel.setVisible(true);
        assertEquals("content_view_layout_trial_days", mPanel.layout(mPanel.content()));

        // With trial days also set, the test looks inside the contact-list content view, where the
        // lock cover and the list take each other's place.
        AppPreferencesTrial.setTrialDaysForUse(mPanel.app, 15);
        // Restricted input mode makes the keyguard report a locked device; with hide-on-lock on,
        // the cover replaces the list.
        shadowOf((KeyguardManager) mPanel.app.getSystemService(Context.KEYGUARD_SERVICE))
                .setinRestrictedInputMode(true);
        PreferenceManager.getDefaultSharedPreferences(mPanel.app).edit().putBoolean(
                mPanel.app.getString(R.string.key_reference_string_hide_contact_on_lock_screen), true).commit();
        mPanel.setVisible(true);
        View content = mPanel.apply(mPanel.content());
        assertTrue(Panel.shown(content, R.id.layout_lock_screen_content_view));
        assertFalse(Panel.shown(content, R.id.list_view_contacts_content_view));

        shadowOf((KeyguardManager) mPanel.app.getSystemService(Context.KEYGUARD_SERVICE))
                .setinRestrictedInputMode(false);
        // Unlocked again, the list returns with the preference still on.
        mPanel.setVisible(true);
        content = mPanel.apply(mPanel.content());
        assertFalse(Panel.shown(content, R.id.layout_lock_screen_content_view));
        assertTrue(Panel.shown(content, R.id.list_view_contacts_content_view));
    }

    @Test
    public void tappingAContactShowsItsActionsAndTappingItAgainReturnsToTheMenu() throws Exception {
        mPanel.passLicence("");
        mPanel.grantPermissions();
        FriendData ann = TestSupport.friend("1", "Ann", "555-0001", 0);
        // A conversation id for a single messaging app, so only that app's button should show
        // beside Call and Message.
        ann.setWhatsapp_id_conversation("11");
        addFriend(ann);
        mPanel.add();
        assertEquals("help_view_layout_menu_trial", mPanel.layout(mPanel.help()));

        mPanel.tapRow(0, R.id.imgv_contact_icon_left);
        assertEquals("help_view_layout_action", mPanel.layout(mPanel.help()));
        View help = mPanel.apply(mPanel.help());
        assertEquals("Ann", Panel.text(help, R.id.txt_contact_name_help_view));
        assertTrue(Panel.shown(help, R.id.btn_call_help_view));
        assertTrue(Panel.shown(help, R.id.btn_message_help_view));
        assertTrue(Panel.shown(help, R.id.btn_whatsapp_conversation_help_view));
        // Buttons whose ids were never set stay hidden.
        assertFalse(Panel.shown(help, R.id.btn_gmail_help_view));
        assertFalse(Panel.shown(help, R.id.btn_line_video_call_help_view));

        // A tap on another view of the same row counts as a second tap on that contact.
        mPanel.tapRow(0, R.id.txt_contact_name_left);
        assertEquals("help_view_layout_menu_trial", mPanel.layout(mPanel.help()));
        // Nothing is started: the second tap only closes the actions.
        assertNull(mPanel.started());
    }

    @Test
    public void aContactWithASingleActionRunsItAtOnce() throws Exception {
        mPanel.passLicence("");
        mPanel.grantPermissions();
        FriendData bob = TestSupport.friend("2", "Bob", "555-0002", 0);
        // Message off leaves Call as the only action.
        bob.setActionState(FriendData.ACTION_MESSAGES, false);
        addFriend(bob);
        mPanel.add();

        mPanel.tapRow(0, R.id.layout_container_default_contact_left);
        Intent call = mPanel.started();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:555-0002", call.getDataString());
        // After running the single action, the help view stays on the menu.
        assertEquals("help_view_layout_menu_trial", mPanel.layout(mPanel.help()));
    }

    /**
     * Registers contact 1 with one primary phone and one primary email; the returned provider lets
     * a test add more rows.
     */
    private FakeContactsProvider contactAnn() {
        return FakeContactsProvider.register("com.android.contacts")
                .add("contacts", "_id", "1", "display_name", "Ann", "has_phone_number", "1")
                .add("data/phones", "data1", "555-0001", "is_super_primary", 1, "data2", 2)
                .add("data/emails", "data1", "ann@example.com", "is_super_primary", 1, "data2", 1);
    }

    @Test
    public void eachContactActionStartsItsApp() throws Exception {
        mPanel.passLicence("");
        mPanel.grantPermissions();
        contactAnn();
        FriendData ann = TestSupport.friend("1", "Ann", "555-0001", 0);
        ann.setEmail("ann@example.com");
        // Ids 21 to 28 are set one per app, in the same order as the buttons below.
        ann.setSkype_id_conversation("21");
        ann.setWhatsapp_id_voice_call("22");
        ann.setViber_id_conversation("23");
        ann.setTelegram_id_video_call("24");
        ann.setGoogle_duo_id_voice_call("25");
        ann.setMessenger_id_conversation("26");
        ann.setZalo_id_video_call("27");
        ann.setLine_id_voice_call("28");
        addFriend(ann);
        mPanel.add();
        mPanel.tapRow(0, R.id.imgv_contact_icon_left);

        // Each tap leaves the help view on the actions, so the next button can be tapped at once.
        mPanel.tap(mPanel.help(), R.id.btn_call_help_view);
        assertEquals("tel:555-0001", mPanel.started().getDataString());
        mPanel.tap(mPanel.help(), R.id.btn_message_help_view);
        Intent sms = mPanel.started();
        assertEquals("555-0001", sms.getStringExtra("address"));
        mPanel.tap(mPanel.help(), R.id.btn_gmail_help_view);
        assertEquals("ann@example.com", mPanel.started().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        mPanel.tap(mPanel.help(), R.id.btn_avatar_help_view);
        // The avatar button opens the contact's own entry in the contacts provider.
        assertEquals("content://com.android.contacts/contacts/1", mPanel.started().getDataString());

        int[] buttons = {R.id.btn_skype_conversation_help_view, R.id.btn_whatsapp_call_help_view,
                R.id.btn_viber_conversation_help_view, R.id.btn_telegram_video_call_help_view,
                R.id.btn_google_duo_voice_call_help_view, R.id.btn_messenger_conversation_help_view,
                R.id.btn_zalo_video_call_help_view, R.id.btn_line_voice_call_help_view};
        String[] packages = {"com.skype.raider", "com.whatsapp", "com.viber.voip", "org.telegram.messenger",
                "com.google.android.apps.tachyon", "com.facebook.orca", "com.zing.zalo", "jp.naver.line.android"};
        // Button i must start packages[i] with the contacts data URI ending in 21 + i: 21 for the
        // first button, 28 for the last.
        for (int i = 0; i < buttons.length; i++) {
            mPanel.tap(mPanel.help(), buttons[i]);
            Intent app = mPanel.started();
            assertEquals(packages[i], app.getComponent().getPackageName());
            assertEquals("content://com.android.contacts/data/" + (21 + i), app.getDataString());
        }

        // The app is not installed: its store page opens in the browser.
        shadowOf(mPanel.app).checkActivities(true);
        // A browser activity registered for https VIEW intents is left as the only handler, and it
        // receives the store page.
        ComponentName browser = new ComponentName("org.browser", "org.browser.Main");
        shadowOf(mPanel.app.getPackageManager()).addActivityIfNotPresent(browser);
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("https");
        shadowOf(mPanel.app.getPackageManager()).addIntentFilterForActivity(browser, web);
        mPanel.tap(mPanel.help(), R.id.btn_whatsapp_call_help_view);
        assertEquals("https://play.google.com/store/apps/details?id=com.whatsapp", mPanel.started().getDataString());
    }

    @Test
    public void severalNumbersOrAddressesOpenTheChooser() throws Exception {
        mPanel.passLicence("");
        mPanel.grantPermissions();
        // A second, non-primary phone and email give Ann two of each.
        contactAnn().add("data/phones", "data1", "555-0009", "is_super_primary", 0, "data2", 3)
                .add("data/emails", "data1", "ann@work.example", "is_super_primary", 0, "data2", 2);
        // With this switch off, the test expects a choice instead of the primary number being
        // used.
        PreferenceManager.getDefaultSharedPreferences(mPanel.app).edit().putBoolean(
                mPanel.app.getString(R.string.key_sw_preference_default_phone), false).commit();
        FriendData ann = TestSupport.friend("1", "Ann", "555-0001", 0);
        ann.setEmail("ann@example.com");
        addFriend(ann);
        mPanel.add();
        mPanel.tapRow(0, R.id.imgv_contact_icon_left);

        int[] buttons = {R.id.btn_call_help_view, R.id.btn_message_help_view, R.id.btn_gmail_help_view};
        // Mode value the chooser receives for call, message and mail, in button order.
        int[] modes = {1033, 1035, 1034};
        for (int i = 0; i < buttons.length; i++) {
            mPanel.tap(mPanel.help(), buttons[i]);
            Intent chooser = mPanel.started();
            assertEquals(ActivityNewFriend.class.getName(), chooser.getComponent().getClassName());
            assertEquals(modes[i], chooser.getIntExtra("STRING_MODE", 0));
            // Both numbers or both addresses are passed to the chooser.
            assertEquals(2, chooser.getStringArrayListExtra("STRING_KEY_PHONE_OR_EMAIL_LIST").size());
        }
    }

    @Test
    public void menuAndKeypad() throws Exception {
        mPanel.passLicence("");
        mPanel.grantPermissions();
        mPanel.add();
        // The keypad starts hidden; the same button shows it and hides it.
        assertFalse(Panel.shown(mPanel.apply(mPanel.help()), R.id.layout_digit_key_pad));
        mPanel.tap(mPanel.help(), R.id.btn_show_key_pad);
        assertTrue(Panel.shown(mPanel.apply(mPanel.help()), R.id.layout_digit_key_pad));

        // Plus, 1, 2, *, #, 0 and then delete give "+12*#", because delete removes the trailing 0.
        int[] keys = {R.id.btn_plus_key_pad, R.id.btn_digit_1, R.id.btn_digit_2, R.id.btn_asterisk_keypad,
                R.id.btn_hashtag_keypad, R.id.btn_digit_0, R.id.btn_delete_keypad};
        for (int key : keys) {
            mPanel.tap(mPanel.help(), key);
        }
        assertEquals("+12*#", Panel.text(mPanel.apply(mPanel.help()), R.id.txt_display_phone_number_keypad));
        mPanel.tap(mPanel.help(), R.id.btn_call_Keypad);
        // + and # are percent-encoded in the tel: URI (%2B, %23), while * is kept as is.
        assertEquals("tel:%2B12*%23", mPanel.started().getDataString());
        mPanel.tap(mPanel.help(), R.id.btn_message_keypad);
        assertEquals("+12*#", mPanel.started().getStringExtra("address"));

        // The long press on delete is fired directly through its pending intent and clears the
        // whole number; Panel.idle lets the view rebuild.
        mPanel.host.getOnLongClickPendingIntent(mPanel.help(), R.id.btn_delete_keypad).send();
        Panel.idle();
        assertEquals("", Panel.text(mPanel.apply(mPanel.help()), R.id.txt_display_phone_number_keypad));
        mPanel.tap(mPanel.help(), R.id.btn_call_Keypad);
        mPanel.tap(mPanel.help(), R.id.btn_message_keypad);
        mPanel.tap(mPanel.help(), R.id.btn_delete_keypad);
        // With an empty number, call, message and delete start nothing.
        assertNull(mPanel.started());

        mPanel.tap(mPanel.help(), R.id.btn_show_key_pad);
        assertFalse(Panel.shown(mPanel.apply(mPanel.help()), R.id.layout_digit_key_pad));
        mPanel.tap(mPanel.help(), R.id.btn_show_messages);
        // The messages button stores help menu type 3.
        assertEquals(3, AppPreferences.getHelpViewMenuType(mPanel.app));
        mPanel.tap(mPanel.help(), R.id.btn_show_favorite_contacts);
        // From the messages menu the first favourites tap only switches menus; the second, on the
        // contacts menu, opens the contacts list.
        assertNull(mPanel.started());
        mPanel.tap(mPanel.help(), R.id.btn_show_favorite_contacts);
        assertEquals("content://com.android.contacts/contacts", mPanel.started().getDataString());
    }

    @Test
    public void showingRebuildsTheViewsWithTheMissedCallsAndHidingClearsTheSelection() throws Exception {
        mPanel.passLicence("");
        mPanel.grantPermissions();
        shadowOf(mPanel.app).grantPermissions(Manifest.permission.READ_CALL_LOG);
        // Two call-log rows of type 3 (missed, in Android's CallLog) marked new; READ_CALL_LOG is
        // granted so they can be counted.
        FakeContactsProvider.register("call_log").add("calls", "type", 3, "new", 1).add("calls", "type", 3, "new", 1);
        addFriend(TestSupport.friend("1", "Ann", "555-0001", 0));
        mPanel.add();
        mPanel.tapRow(0, R.id.imgv_contact_icon_left);
        assertEquals("help_view_layout_action", mPanel.layout(mPanel.help()));

        // Hiding returns the open actions to the menu and resets the selected row to -1.
        mPanel.setVisible(false);
        assertEquals("help_view_layout_menu_trial", mPanel.layout(mPanel.help()));
        assertEquals(-1, CocktailListAdapterProvider.getClickedItemPosition(mPanel.app));

        RemoteViews before = mPanel.content();
        mPanel.setVisible(true);
        // A new content RemoteViews object, so showing rebuilds the view and does not reuse the
        // old one.
        assertNotSame(before, mPanel.content());
        // The call-log button shows the count of the two new missed calls.
        assertEquals("Call log (2)", Panel.text(mPanel.apply(mPanel.help()), R.id.btn_show_call_log));
    }

    @Test
    public void addContactAndCallLogPermissionButtonsOpenTheirScreens() throws Exception {
        // No permissions are granted in this test; the add-contact text is tapped, and later the
        // call-log permission text.
        mPanel.passLicence("");
        mPanel.add();
        mPanel.tap(mPanel.content(), R.id.txt_add_contact_content_view);
        Intent add = mPanel.started();
        assertEquals(ActivityNewFriend.class.getName(), add.getComponent().getClassName());
        assertEquals(1031, add.getIntExtra("STRING_MODE", 0));
        // The add screen gets the mode value checked and is asked to pick a contact.
        assertTrue(add.getBooleanExtra("pickcontact", false));

        // Help menu type 2 plus a fresh show brings up the view holding the call-log permission
        // text tapped next.
        AppPreferences.setHelpViewMenuType(mPanel.app, 2);
        mPanel.setVisible(true);
        mPanel.tap(mPanel.content(), R.id.txt_allow_call_log_permission);
        Intent permission = mPanel.started();
        assertEquals(PermissionActivity.class.getName(), permission.getComponent().getClassName());
        // The permission to request is the first entry of the array extra.
        assertEquals("android.permission.READ_CALL_LOG",
                permission.getStringArrayExtra("com.velnedor.edgepeoplefreetrial.KEY_PERMISSION")[0]);
    }
}

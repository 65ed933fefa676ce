/*
 * Robolectric tests for the list that fills the panel's contact column, driven through the Panel
 * test helper. Friends are written to DatabaseHandler, the panel is added, and its list rows are
 * inflated and read. Contact data comes from FakeContactsProvider registered under the contacts
 * authority, so panel refreshes read known rows. The tests cover row layout and avatars and direct
 * actions on tap. They also cover how changes from settings, the edit screen, a background refresh
 * or an avatar broadcast reach the rows after the panel is hidden and shown again.
 */
package com.velnedor.edgepeoplepro.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.FakeContactsProvider;
import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.activity.ActivityNewFriend;
import com.velnedor.edgepeoplepro.activity.MainActivity;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.database.DatabaseHandler;
import com.velnedor.edgepeoplepro.fragment.UserSettingFragment;
import com.velnedor.edgepeoplepro.model.FriendData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CocktailListAdapterFactoryTest {
    private Panel mPanel;
    private DatabaseHandler mDb;

    @Before
    public void setUp() throws Exception {
        // Reset before Panel and the database are created, so both start from fresh singletons.
        TestSupport.resetSingletons();
        mPanel = new Panel();
        mDb = DatabaseHandler.getInstance(mPanel.app);
        // Every test here needs the licence passed and permissions granted before the panel is
        // added.
        mPanel.passLicence("");
        mPanel.grantPermissions();
    }

    @After
    public void tearDown() {
        // Clears the config Panel set, so the next test starts without it.
        Panel.clearConfig();
    }

    /**
     * Throws ClassCastException if the view holds a drawable other than a BitmapDrawable; the
     * width tells a contact photo (90 px in these tests) from the default icon (128 px).
     */
    private static int avatarWidth(View row, int viewId) {
        return ((BitmapDrawable) ((ImageView) row.findViewById(viewId)).getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void rowsServeTheFriendsFromTheDatabase() {
        ByteArrayOutputStream photo = new ByteArrayOutputStream();
        Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, photo);
        FakeContactsProvider.register("com.android.contacts").add("contacts/1/photo", "data15", photo.toByteArray());
        mDb.addFriend(TestSupport.friend("1", "Ann", "555-0001", 0));
        FriendData bob = TestSupport.friend("2", "Bob", "555-0002", 1);
        bob.setActionState(FriendData.ACTION_MESSAGES, false);
        mDb.addFriend(bob);
        mDb.addFriend(TestSupport.friend("3", "Cid", "555-0003", 2));
        // Two friends fit in each row: Ann and Bob share the first row, and Cid sits alone in the
        // second.
        mPanel.add();

        ViewGroup list = mPanel.list();
        assertEquals(2, list.getChildCount());
        View first = list.getChildAt(0);
        assertEquals("Ann", Panel.text(first, R.id.txt_contact_name_left));
        // Ann's photo comes from the fake provider at its own 90 px width; Bob has none and shows
        // the 128 px default icon.
        assertEquals(90, avatarWidth(first, R.id.imgv_contact_icon_left));
        assertEquals(128, avatarWidth(first, R.id.imgv_default_contact_icon_right));
        assertTrue(Panel.shown(first, R.id.layout_container_default_contact_right));
        assertFalse(Panel.shown(first, R.id.imgv_contact_icon_right));
        assertEquals("Bob", Panel.text(first, R.id.txt_contact_name_right));
        View last = list.getChildAt(1);
        assertEquals("Cid", Panel.text(last, R.id.txt_contact_name_left));
        // The empty right slot is INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, last.findViewById(R.id.layout_container_contact_right).getVisibility());

        // The right column is Bob, whose only action runs at once.
        mPanel.tapRow(0, R.id.txt_contact_name_right);
        Intent call = mPanel.started();
        assertEquals("tel:555-0002", call.getDataString());

        // With this column value and names turned off, the test expects one friend per row and no
        // name text.
        PreferenceManager.getDefaultSharedPreferences(mPanel.app).edit()
                .putString(mPanel.app.getString(R.string.key_reference_string_number_column_in_panel), "0")
                .putBoolean(mPanel.app.getString(R.string.key_sw_preference_show_name), false).commit();
        list = mPanel.list();
        assertEquals(3, list.getChildCount());
        // Confirms the third row belongs to Cid before its right column is checked as hidden.
        assertEquals("Cid", mDb.getFriendList().get(2).getName());
        assertFalse(Panel.shown(list.getChildAt(2), R.id.layout_container_contact_right));
        assertFalse(Panel.shown(list.getChildAt(2), R.id.txt_contact_name_left));
    }

    @Test
    public void showingThePanelRefreshesFriendsFromThePhoneContacts() {
        mDb.addFriend(TestSupport.friend("7", "Ann", "555-0001", 0));
        // Ann's stored number 555-0001 differs from the provider's primary 555-0777, so a refresh
        // shows up as a changed number.
        FakeContactsProvider contacts = FakeContactsProvider.register("com.android.contacts")
                .add("contacts", "_id", "7", "display_name", "Ann", "has_phone_number", "1")
                .add("raw_contacts", "_id", 70)
                .add("data/phones", "data1", "555-0777", "is_super_primary", 1, "data2", 2)
                .add("raw_contacts/70/entity", "data_id", 71, "mimetype", "vnd.android.cursor.item/vnd.com.whatsapp.profile",
                        "data1", "wa-ann", "display_name", "Ann");
        mPanel.add();
        mPanel.list();
        // Moves the looper clock two minutes on between adding the panel and showing it; the test
        // expects the refresh on show to run after that gap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));

        mPanel.setVisible(true);
        FriendData ann = mDb.getFriend("7");
        assertEquals("555-0777", ann.getPhoneNumber());
        // The conversation id is taken from the entity row's data_id (71), not from its data1
        // value.
        assertEquals("71", ann.getWhatsapp_id_conversation());
        assertTrue(ann.getActionState(FriendData.ACTION_WHATSAPP_CONVERSATION));

        // After a reboot the uptime stored by the last refresh is ahead of the clock: a refresh is due.
        contacts.add("raw_contacts/70/entity", "data_id", 72, "mimetype",
                "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile", "data1", "tg-ann", "display_name", "Ann");
        // An hour ahead of the current uptime, as the stored value would be after a reboot.
        AppPreferences.setLastTimeForUpdateContactPanel(mPanel.app, SystemClock.uptimeMillis() + 3600000);
        mPanel.setVisible(true);
        // The second messaging profile added above is picked up by this refresh.
        assertTrue(mDb.getFriend("7").getActionState(FriendData.ACTION_TELEGRAM_CONVERSATION));
    }

    @Test
    public void flaggedChangesReachThePanelWhenItIsShownAgain() {
        mDb.addFriend(TestSupport.friend("7", "Ann", "555-0001", 0));
        FakeContactsProvider contacts = FakeContactsProvider.register("com.android.contacts")
                .add("contacts", "_id", "7", "display_name", "Ann", "has_phone_number", "1")
                .add("raw_contacts", "_id", 70)
                .add("data/phones", "data1", "555-0001", "is_super_primary", 1, "data2", 2);
        mPanel.add();
        assertTrue(Panel.shown(mPanel.list().getChildAt(0), R.id.txt_contact_name_left));

        // Settings: names off.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Opens settings through MainActivity's menu as a user would; Panel.idle runs the fragment
        // transaction.
        shadowOf(main).clickMenuItem(R.id.menu_settings);
        Panel.idle();
        UserSettingFragment settings = (UserSettingFragment) main.getSupportFragmentManager()
                .findFragmentById(R.id.main_container);
        // Lets the fragment's queued main-looper work finish before its preference is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Clicking the switch turns show-name off.
        settings.findPreference(mPanel.app.getString(R.string.key_sw_preference_show_name)).performClick();
        showAgain();
        assertFalse(Panel.shown(mPanel.list().getChildAt(0), R.id.txt_contact_name_left));

        // Edit screen: Message off leaves Call, which a tap then runs at once.
        Intent edit = new Intent(mPanel.app, ActivityNewFriend.class).putExtra("STRING_MODE", 1032)
                .putExtra("STRING_CONTACT", mDb.getFriend("7"));
        // The edit screen is built on Ann's stored entry; child 1 of its actions layout is taken
        // as the Message checkbox.
        ActivityNewFriend screen = Robolectric.buildActivity(ActivityNewFriend.class, edit).setup().get();
        ((CheckBox) ((LinearLayout) screen.findViewById(R.id.layout_actions_new_friend)).getChildAt(1)).setChecked(false);
        screen.findViewById(R.id.btn_save_new_friend).performClick();
        showAgain();
        mPanel.tapRow(0, R.id.layout_container_default_contact_left);
        assertEquals("tel:555-0001", mPanel.started().getDataString());

        // Background refresh: the contact gained a Telegram chat, so the tap shows both actions.
        contacts.add("raw_contacts/70/entity", "data_id", 72, "mimetype",
                "vnd.android.cursor.item/vnd.org.telegram.messenger.android.profile", "data1", "tg-ann", "display_name", "Ann");
        // Two minutes of looper time let the background refresh read the new entity row.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        showAgain();
        assertTrue(mDb.getFriend("7").getActionState(FriendData.ACTION_TELEGRAM_CONVERSATION));
        // The panel is shown again after the refresh has written the database and before the tap.
        showAgain();
        mPanel.tapRow(0, R.id.imgv_contact_icon_left);
        // With two actions the tap opens the help view instead of starting one, and that view must
        // offer the new conversation button.
        assertTrue(Panel.shown(mPanel.apply(mPanel.help()), R.id.btn_telegram_conversation_help_view));
    }

    @Test
    public void aFlaggedChangeReachesThePanelThroughTheFavouritesMenu() {
        FriendData ann = TestSupport.friend("7", "Ann", "555-0001", 0);
        mDb.addFriend(ann);
        mPanel.add();
        assertTrue(Panel.shown(mPanel.list().getChildAt(0), R.id.imgv_contact_icon_left));
        // Switches the help view to the messages menu, so the favourites button later has to bring
        // the contacts menu back.
        mPanel.tap(mPanel.help(), R.id.btn_show_messages);

        // As the edit screen saves it: Message off leaves Call, the default action, and flags the panel.
        mPanel.setVisible(false);
        // The same instance that was stored, so updateFriend writes the changed action set.
        ann.setActionState(FriendData.ACTION_MESSAGES, false);
        mDb.updateFriend(ann);
        // The flag is set while the panel is hidden, so the next show has to act on it.
        AppPreferences.setUpdateContactPanel(mPanel.app, true);
        mPanel.setVisible(true);
        mPanel.tap(mPanel.help(), R.id.btn_show_favorite_contacts);
        mPanel.tapRow(0, R.id.layout_container_default_contact_left);
        assertEquals("tel:555-0001", mPanel.started().getDataString());
    }

    /**
     * Hiding first makes the show that follows a fresh showing of the panel.
     */
    private void showAgain() {
        mPanel.setVisible(false);
        mPanel.setVisible(true);
    }

    @Test
    public void avatarChangeRefreshesThatFriendsRow() {
        mDb.addFriend(TestSupport.friend("8", "Ann", "555-0001", 0));
        mPanel.add();
        // No photo yet, so the 128 px default icon.
        assertEquals(128, avatarWidth(mPanel.list().getChildAt(0), R.id.imgv_contact_icon_left));

        // Stores a 60 px icon for friend 8; the broadcast below names the same id.
        Controller.saveImageIcon(mPanel.app, Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888), "8", 200);
        Intent change = new Intent("com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_AVATAR");
        change.putExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_AVATAR_CHANGE_CONTACT_ID", "8");
        change.putExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_CONTACT_NAME", "Ann");
        // Sent through LocalBroadcastManager, so only receivers in this process get it; Panel.idle
        // lets the receiver redraw the row before the check.
        LocalBroadcastManager.getInstance(mPanel.app).sendBroadcast(change);
        Panel.idle();
        assertEquals(60, avatarWidth(mPanel.list().getChildAt(0), R.id.imgv_contact_icon_left));
    }
}

/*
 * Covers the friend list in MainActivity: adding a friend picked from contacts, editing and
 * deleting through ActivityNewFriend, and swipe removal with a snackbar undo and delayed avatar
 * clean-up. It also covers drag reordering and assigning a Facebook id copied to the clipboard.
 * Screens started for a result are built by hand from the recorded intent, and their result is
 * passed back with receiveResult before the main looper is idled. Order and fields are read back
 * from DatabaseHandler through names and getFriend, and rows are built fresh from the list
 * adapter. Adding, swiping, dropping and assigning an id each also set AppPreferences' contact
 * panel update flag.
 */
package com.velnedor.edgepeoplepro.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobeta.android.dslv.DragSortListView;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.FakeContactsProvider;
import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.activity.ActivityNewFriend;
import com.velnedor.edgepeoplepro.activity.MainActivity;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.database.DatabaseHandler;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;

import java.time.Duration;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class ListFriendFragmentTest {

    private Application app;
    private DatabaseHandler db;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        db = DatabaseHandler.getInstance(app);
        // Avatars read the contact photo only with all three contact permissions; without them the
        // list and the add screen open the permission screen.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void addFromContactsAsksPermissionPicksAndListsTheFriend() {
        Uri carol = FakeContactsProvider.registerCarol();
        // Only READ_CONTACTS is withdrawn, so the FAB's request lists that one permission alone.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        MainActivity main = launch();
        main.findViewById(R.id.fab_add_contact).performClick();
        PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // The picker's result carries Carol's contact URI, and receiveResult matches it to the
        // pick request through the same intent.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(carol));
        IntentForResult add = shadowOf(main).getNextStartedActivityForResult();
        // Mode 1031 opens ActivityNewFriend for adding, while openEdit below expects 1032 for
        // editing.
        assertEquals(1031, add.intent.getIntExtra("STRING_MODE", 0));

        ActivityNewFriend screen = Robolectric.buildActivity(ActivityNewFriend.class, add.intent).setup().get();
        // Call, message, email, WhatsApp chat and contact details are available for this contact.
        assertEquals(5, ((LinearLayout) screen.findViewById(R.id.layout_actions_new_friend)).getChildCount());
        screen.findViewById(R.id.btn_save_new_friend).performClick();
        // The add screen's own result intent is handed to MainActivity as though the screen had
        // returned by itself.
        shadowOf(main).receiveResult(add.intent, Activity.RESULT_OK, shadowOf(screen).getResultIntent());
        idle();

        // getFriend takes the contact id as a string. The assertions check that the name, phone,
        // email and WhatsApp conversation id came over from the contact.
        FriendData saved = db.getFriend("7");
        assertEquals("Carol", saved.getName());
        assertEquals("555-0107", saved.getPhoneNumber());
        assertEquals("carol@example.com", saved.getEmail());
        assertEquals("701", saved.getWhatsapp_id_conversation());
        assertTrue(AppPreferences.isUpdateContactPanel(app));
        // After idling, the list shows the new row without the activity being restarted.
        assertEquals(1, list(main).getAdapter().getCount());
        assertEquals("Carol", rowName(main, 0));
    }

    @Test
    public void editSavesTheActionsAndDeleteRemovesWithUndo() {
        db.addFriend(TestSupport.friend("1", "Ann", "555-0001", 0));
        db.addFriend(TestSupport.friend("2", "Bob", "555-0002", 1));
        MainActivity main = launch();

        ActivityNewFriend screen = openEdit(main, 0);
        // Turning Message off leaves Call as Ann's single, default action.
        ((CheckBox) ((LinearLayout) screen.findViewById(R.id.layout_actions_new_friend)).getChildAt(1)).setChecked(false);
        screen.findViewById(R.id.btn_save_new_friend).performClick();
        returnResult(main, screen);
        assertEquals(FriendData.ACTION_PHONE, db.getFriend("1").getDefaultAction());
        // The row still shows an action icon, the one for Call.
        assertEquals(View.VISIBLE, row(main, 0).findViewById(R.id.img_action).getVisibility());

        // Contact details alone: its default action has no icon, so the shown row drops Call's.
        screen = openEdit(main, 0);
        LinearLayout actions = screen.findViewById(R.id.layout_actions_new_friend);
        ((CheckBox) actions.getChildAt(0)).setChecked(false);
        ((CheckBox) actions.getChildAt(2)).setChecked(true);
        screen.findViewById(R.id.btn_save_new_friend).performClick();
        returnResult(main, screen);
        assertEquals(FriendData.ACTION_OPEN_INFO, db.getFriend("1").getDefaultAction());
        assertEquals(View.GONE, list(main).getChildAt(0).findViewById(R.id.img_action).getVisibility());

        screen = openEdit(main, 0);
        // Delete also finishes the screen. Once returnResult passes the result back, Ann is gone
        // from the database and from the list.
        screen.findViewById(R.id.btn_delete_new_friend).performClick();
        returnResult(main, screen);
        assertEquals("[Bob]", names());
        assertEquals(1, list(main).getAdapter().getCount());

        // The snackbar's action undoes the delete, and Ann returns at position 0.
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        assertEquals("[Ann, Bob]", names());
        assertEquals("Ann", rowName(main, 0));
    }

    @Test
    public void swipeRemovesAndDropsTheCachedAvatarWhenNotUndone() {
        db.addFriend(TestSupport.friend("1", "Ann", "555-0001", 0));
        db.addFriend(TestSupport.friend("2", "Bob", "555-0002", 1));
        db.addFriend(TestSupport.friend("3", "Cy", "555-0003", 2));
        db.addFriend(TestSupport.friend("4", "Dee", "555-0004", 3));
        MainActivity main = launch();
        // Controller.getKey("2", 200) names Bob's cached avatar file, which launching the list has
        // already written.
        String key = Controller.getKey("2", 200);
        assertTrue(BitmapUtils.isFileExisted(app, key));

        list(main).removeItem(1);
        // After 1 s Bob is already gone from the database, while his avatar file remains during
        // the undo window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("[Ann, Cy, Dee]", names());
        assertTrue(AppPreferences.isUpdateContactPanel(app));
        assertTrue(BitmapUtils.isFileExisted(app, key));

        // Another 5 s, 6 s in all, outlasts the snackbar. Bob's avatar file is then deleted with
        // no change to the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(BitmapUtils.isFileExisted(app, key));
        assertEquals("[Ann, Cy, Dee]", names());

        // Two removes within the snackbar's time: UNDO brings back the second, the first goes.
        list(main).removeItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // Index 0 is now Cy. [Ann, Cy, Dee] lost Ann 500 ms earlier to become [Cy, Dee], this
        // remove leaves [Dee], and UNDO restores [Cy, Dee].
        list(main).removeItem(0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("[Cy, Dee]", names());
        assertEquals("Cy", rowName(main, 0));
        // Ann's avatar is deleted once her snackbar has ended, while Cy's stays because UNDO
        // restored him.
        assertFalse(BitmapUtils.isFileExisted(app, Controller.getKey("1", 200)));
        assertTrue(BitmapUtils.isFileExisted(app, Controller.getKey("3", 200)));
    }

    @Test
    public void dropReordersTheListAndTheStoredPositions() {
        db.addFriend(TestSupport.friend("1", "Ann", "555-0001", 0));
        db.addFriend(TestSupport.friend("2", "Bob", "555-0002", 1));
        db.addFriend(TestSupport.friend("3", "Cy", "555-0003", 2));
        MainActivity main = launch();

        // Moving row 0 to row 2 turns [Ann, Bob, Cy] into [Bob, Cy, Ann]. names() reads in
        // position order, so it shows that the stored positions followed.
        list(main).moveItem(0, 2);
        idle();
        assertEquals("[Bob, Cy, Ann]", names());
        assertEquals("Ann", rowName(main, 2));
        assertTrue(AppPreferences.isUpdateContactPanel(app));
    }

    @Test
    public void copiedFacebookIdIsAddedToTheTappedFriend() {
        db.addFriend(TestSupport.friend("1", "Ann", "555-0001", 0));
        db.addFriend(TestSupport.friend("2", "Bob", "555-0002", 1));
        // A profile link copied before launch is offered in a snackbar on start, with the id
        // bob.smith quoted.
        copy("https://www.facebook.com/bob.smith");
        MainActivity main = launch();

        TextView text = main.findViewById(com.google.android.material.R.id.snackbar_text);
        assertTrue(text.getText().toString().contains("\"bob.smith\""));
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();
        // After the action is taken, tapping row 1 gives the id to Bob instead of opening his edit
        // screen, so no activity is started for a result.
        list(main).performItemClick(null, 1, 0);

        assertEquals("bob.smith", db.getFriend("2").getMessenger_id_conversation());
        assertNull(db.getFriend("1").getMessenger_id_conversation());
        assertTrue(AppPreferences.isUpdateContactPanel(app));
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }

    @Test
    public void backWhileWaitingForTheFriendCancelsTheIdInsteadOfLeaving() {
        db.addFriend(TestSupport.friend("1", "Ann", "555-0001", 0));
        // The link has no scheme and is still recognised: the snackbar action exists to be
        // clicked.
        copy("facebook.com/ann.id");
        MainActivity main = launch();
        main.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        idle();

        // The first back press cancels the pending id and keeps the activity open. A tap
        // afterwards opens the edit screen as usual and sets no id.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        list(main).performItemClick(null, 0, 0);
        assertNull(db.getFriend("1").getMessenger_id_conversation());
        assertNotNull(shadowOf(main).getNextStartedActivityForResult());
        main.onBackPressed();
        // With nothing pending, back finishes the activity.
        assertTrue(main.isFinishing());
    }

    /**
     * Idling here lets work posted while MainActivity starts run before the caller asserts
     * anything.
     */
    private MainActivity launch() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    private void copy(String text) {
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(ClipData.newPlainText("link", text));
    }

    /**
     * Tapping a row opens ActivityNewFriend for a result in mode 1032, and the screen is built
     * from that recorded intent.
     */
    private ActivityNewFriend openEdit(MainActivity main, int position) {
        list(main).performItemClick(null, position, 0);
        Intent edit = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(1032, edit.getIntExtra("STRING_MODE", 0));
        return Robolectric.buildActivity(ActivityNewFriend.class, edit).setup().get();
    }

    /**
     * Forwards the finished screen's result code and intent to MainActivity, using the screen's
     * own intent to match the pending request.
     */
    private void returnResult(MainActivity main, ActivityNewFriend screen) {
        assertTrue(screen.isFinishing());
        shadowOf(main).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        idle();
    }

    private static DragSortListView list(MainActivity main) {
        return main.findViewById(R.id.lv_test);
    }

    /**
     * Calling getView with no recycled view builds a fresh row from the adapter's current data,
     * whether or not the list has laid that row out.
     */
    private static View row(MainActivity main, int position) {
        return list(main).getAdapter().getView(position, null, list(main));
    }

    private static String rowName(MainActivity main, int position) {
        return ((TextView) row(main, position).findViewById(R.id.txt_Name)).getText().toString();
    }

    /**
     * Gives names in the order getFriendList returns them, rendered as text such as [Ann, Bob] for
     * a single comparison.
     */
    private String names() {
        ArrayList<String> names = new ArrayList<>();
        for (FriendData friend : db.getFriendList()) {
            names.add(friend.getName());
        }
        return names.toString();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}

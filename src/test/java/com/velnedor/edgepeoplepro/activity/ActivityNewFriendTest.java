/*
 * Robolectric tests for ActivityNewFriend. Each test starts the activity with an intent whose
 * STRING_MODE extra selects the behavior under test. Modes 1033 to 1035 show a list dialog of two
 * entries and act on the one picked. Mode 1032 saves a newly picked avatar image. Mode 1031 with
 * pickcontact asks for the contacts permission before opening the contact picker. setUp clears
 * singletons and grants calling and contacts permissions; a test that needs the permission request
 * revokes the permission itself.
 */
package com.velnedor.edgepeoplepro.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.FakeContactsProvider;
import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ActivityNewFriendTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the choosers act at once; the panel-add test denies READ_CONTACTS
        // again to reach the request path.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.WRITE_CONTACTS,
                Manifest.permission.READ_CONTACTS);
    }

    @Test
    public void choosersActOnThePickedEntry() {
        // The dialog lists 555-0001 as Home and 555-0002 as Work, matched by index, so row 1 is
        // expected to show "Work".
        ActivityNewFriend call = chooser(1033, "555-0001", "555-0002");
        TextView label = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter()
                .getView(1, null, null).findViewById(R.id.txtLabelDialogItem);
        assertEquals("Work", label.getText().toString());
        // Picking row 1 in mode 1033 must call the second number, 555-0002, not the first.
        pick(call, 1);
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, intent.getAction());
        assertEquals("tel:555-0002", intent.getDataString());

        // In mode 1034 the send intent carries only the picked address, as a one-element
        // EXTRA_EMAIL array.
        pick(chooser(1034, "a@example.com", "b@example.com"), 1);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, intent.getAction());
        assertArrayEquals(new String[]{"b@example.com"}, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));

        // In mode 1035, picking row 0 puts the first number, 555-0001, in the "address" extra.
        pick(chooser(1035, "555-0001", "555-0002"), 0);
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals("555-0001", intent.getStringExtra("address"));
    }

    @Test
    public void cancellingTheChooserClosesWithoutActing() {
        ActivityNewFriend activity = chooser(1033, "555-0001", "555-0002");
        // Cancelling rather than picking runs the dialog's cancel path; idling lets the posted
        // dismissal finish before the checks.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        // Null here means that cancelling started no activity at all.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void changeAvatarSavesThePickedImageAndTellsThePanel() throws Exception {
        // Friend id "4" is used below to find the saved file and to check the broadcast extras.
        Intent edit = new Intent(app, ActivityNewFriend.class)
                .putExtra("STRING_MODE", 1032)
                .putExtra("STRING_CONTACT", TestSupport.friend("4", "Dan", "555-0004", 0));
        ActivityNewFriend activity = Robolectric.buildActivity(ActivityNewFriend.class, edit).setup().get();
        // Final so the anonymous receiver can add to it; it collects every avatar-change
        // broadcast.
        final ArrayList<Intent> received = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                received.add(intent);
            }
        }, new IntentFilter(Constants.ACTION_STRING_CHANGE_AVATAR));

        // A click on the avatar must open an image picker for a result, which the test then
        // answers by hand.
        activity.findViewById(R.id.imgv_avatar_new_friend).performClick();
        IntentForResult pickImage = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pickImage.intent.getAction());
        File image = new File(app.getCacheDir(), "red.png");
        // A 300 by 300 solid red image is written to the cache directory, and its file URI is
        // returned as the picker's result.
        Bitmap red = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(image)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(activity).receiveResult(pickImage.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // LocalBroadcastManager delivers through the main looper, so the broadcast is not seen
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle();

        // Read as bytes: decodeFile's close trips Robolectric's FileDescriptor interceptor on Java 17.
        byte[] bytes = Files.readAllBytes(new File(BitmapUtils.getFilePath(app, Controller.getKey("4", 200))).toPath());
        // The 300 px source is expected to be saved at 200 px under the key built from "4" and
        // 200; its center pixel, at (100, 100), must still be red.
        Bitmap saved = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(200, saved.getWidth());
        assertEquals(Color.RED, saved.getPixel(100, 100));
        // A result, so the friends list redraws the row even when the screen is left with Back.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Exactly one broadcast is expected, naming Dan's id and name.
        assertEquals(1, received.size());
        assertEquals("4", received.get(0).getStringExtra(Constants.KEY_STRING_EXTRA_AVATAR_CHANGE_CONTACT_ID));
        assertEquals("Dan", received.get(0).getStringExtra(Constants.KEY_STRING_EXTRA_CONTACT_NAME));
    }

    @Test
    public void addFromThePanelAsksPermissionAndPicksTheContactFirst() {
        // Installs the fake contacts provider holding Carol and returns her contact URI, as the
        // picker would.
        Uri carol = FakeContactsProvider.registerCarol();
        // With READ_CONTACTS denied, setup must stop and ask for it before anything else happens.
        shadowOf(app).denyPermissions(Manifest.permission.READ_CONTACTS);
        Intent add = new Intent(app, ActivityNewFriend.class).putExtra("STRING_MODE", 1031).putExtra("pickcontact", true);
        ActivityNewFriend activity = Robolectric.buildActivity(ActivityNewFriend.class, add).setup().get();
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.READ_CONTACTS}, request.requestedPermissions);
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS);
        // The permission is granted before the result is delivered, so any later permission check
        // in the activity passes.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});

        // Only after the grant is the contact picker started.
        IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Returning Carol's URI makes the activity read her from the fake provider and fill in the
        // name.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(carol));
        assertEquals("Carol", ((TextView) activity.findViewById(R.id.txt_name_new_friend)).getText().toString());
        assertEquals(5, ((LinearLayout) activity.findViewById(R.id.layout_actions_new_friend)).getChildCount());
    }

    /**
     * The value and type lists are parallel: entry i is shown with label i.
     */
    private ActivityNewFriend chooser(int mode, String first, String second) {
        Intent intent = new Intent(app, ActivityNewFriend.class)
                .putExtra("STRING_MODE", mode)
                .putExtra("STRING_KEY_PHONE_OR_EMAIL_LIST", new ArrayList<>(Arrays.asList(first, second)))
                .putExtra("STRING_KEY_PHONE_OR_EMAIL_TYPE_LIST", new ArrayList<>(Arrays.asList("Home", "Work")));
        return Robolectric.buildActivity(ActivityNewFriend.class, intent).setup().get();
    }

    private static void pick(ActivityNewFriend activity, int position) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, 0);
        assertTrue(activity.isFinishing());
    }
}

/*
 * Walks MainActivity's navigation in one test. At start main_container holds the friends list. The
 * settings menu item swaps in UserSettingFragment, and Back restores the list without finishing.
 * Each help menu item starts HelpActivity with its index in the array as the "command" extra. A
 * final Back with the list showing finishes the activity.
 */
package com.velnedor.edgepeoplepro.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.fragment.HelpActivity;
import com.velnedor.edgepeoplepro.fragment.ListFriendFragment;
import com.velnedor.edgepeoplepro.fragment.UserSettingFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void menuOpensSettingsAndHelpGuidesAndBackReturnsToTheList() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ShadowActivity shadow = shadowOf(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ListFriendFragment);

        // clickMenuItem returns true when the item was handled; idling then lets the fragment
        // transaction run before the container is checked.
        assertTrue(shadow.clickMenuItem(R.id.menu_settings));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof UserSettingFragment);
        // Here Back pops settings off the stack and must not finish the activity.
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof ListFriendFragment);
        assertFalse(activity.isFinishing());

        // The order of this array matters: item i is expected to send command i, from 0 to 3.
        int[] items = {R.id.menu_help_add_ott, R.id.menu_help_add_email, R.id.menu_help_edit_friend, R.id.menu_help_reorder_remove};
        for (int command = 0; command < items.length; command++) {
            shadow.clickMenuItem(items[command]);
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent started by its own click.
            Intent help = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
            assertEquals(command, help.getIntExtra("command", -1));
        }

        // With only the list left, Back has nothing to pop and finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }
}

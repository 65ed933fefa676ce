/*
 * Robolectric tests for two menu helpers: PopupMenuCompat, which hands an inflated menu to a
 * platform PopupMenu, and DonutHelper, which lists a menu's items in an AlertDialog. Both tests
 * inflate menu_main, tap an item through the shown UI and check that mListener got the matching
 * MenuItem.
 */
package com.velnedor.edgepeoplepro.popupmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatActivity;

import com.velnedor.edgepeoplepro.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.List;

/** The popup menu library piece: a menu inflated, shown, and the tapped item reported. */
@RunWith(RobolectricTestRunner.class)
public class PopupMenuCompatTest {

    /**
     * Items reported to mListener, in tap order; JUnit builds a new test instance, and so a new
     * list, for each test.
     */
    private final List<MenuItem> mClicked = new ArrayList<>();

    private final PopupMenuCompat.OnMenuItemClickListener mListener = new PopupMenuCompat.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(MenuItem item) {
            mClicked.add(item);
            // Returning true marks the click as handled.
            return true;
        }
    };

    @Test
    public void popupMenuShowsTheInflatedMenuAndReportsTheTappedItem() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        View anchor = new View(activity);
        activity.setContentView(anchor);
        PopupMenuCompat menu = PopupMenuCompat.newInstance(activity, anchor);
        menu.inflate(R.menu.menu_main);
        menu.setOnMenuItemClickListener(mListener);
        menu.show();

        // Robolectric's shadow keeps the last PopupMenu shown, which is how the test reaches the
        // menu PopupMenuCompat built.
        PopupMenu shown = ShadowPopupMenu.getLatestPopupMenu();
        assertNotNull(shown);
        assertEquals(menu.getMenu().size(), shown.getMenu().size());
        MenuItem share = shown.getMenu().findItem(R.id.menu_share);
        // Simulates tapping Share; the listener must receive the very MenuItem found in the shown
        // menu.
        shown.getMenu().performIdentifierAction(R.id.menu_share, 0);
        assertEquals(1, mClicked.size());
        assertEquals(share, mClicked.get(0));
    }

    @Test
    public void dialogMenuListsOnlyVisibleEnabledItemsAndReportsTheTappedOne() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        DonutHelper menu = new DonutHelper(activity);
        menu.inflate(R.menu.menu_main);
        // One item hidden and one disabled, so the dialog should list two rows fewer than the menu
        // holds.
        menu.getMenu().findItem(R.id.menu_settings).setVisible(false);
        menu.getMenu().findItem(R.id.menu_help_add_ott).setEnabled(false);
        menu.setOnMenuItemClickListener(mListener);
        menu.show();
        // Runs the posted work that shows the dialog.
        shadowOf(Looper.getMainLooper()).idle();

        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(menu.getMenu().size() - 2, dialog.getListView().getAdapter().getCount());
        // The first listed row is the first item left: the add-email guide.
        shadowOf(dialog).clickOnItem(0);
        assertEquals(R.id.menu_help_add_email, mClicked.get(0).getItemId());
    }
}

/*
 * Checks that DatabaseHandler stores friends and reads them back. Friends come back in position
 * order whatever the insert order, and with Messages switched off Ann's default action is Phone. A
 * Viber video call id survives a read followed by updateFriend and turns its action on.
 */
package com.velnedor.edgepeoplepro.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import com.velnedor.edgepeoplepro.TestSupport;
import com.velnedor.edgepeoplepro.model.FriendData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class DatabaseHandlerTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.resetSingletons();
    }

    @Test
    public void friendsAreReadBackInPositionOrderWithTheirActions() {
        DatabaseHandler db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        // The last argument of TestSupport.friend is the position. Bob is inserted first with 1
        // and Ann second with 0, yet Ann is read back first.
        FriendData bob = TestSupport.friend("2", "Bob", "555-0002", 1);
        FriendData ann = TestSupport.friend("1", "Ann", "555-0001", 0);
        ann.setActionState(FriendData.ACTION_MESSAGES, false);
        db.addFriend(bob);
        db.addFriend(ann);

        ArrayList<FriendData> list = db.getFriendList();
        assertEquals(2, list.size());
        assertEquals("Ann", list.get(0).getName());
        assertEquals("Bob", list.get(1).getName());
        assertEquals(FriendData.ACTION_PHONE, list.get(0).getDefaultAction());
    }

    @Test
    public void aViberVideoCallIdIsShownReadBackAndKeptByAnUpdate() {
        DatabaseHandler db = DatabaseHandler.getInstance(RuntimeEnvironment.getApplication());
        FriendData dan = TestSupport.friend("3", "Dan", "555-0003", 0);
        dan.setViber_id_video_call("viber-3");
        db.addFriend(dan);

        // Passing the friend just read back into updateFriend checks that a full read-then-write
        // keeps both the Viber video call id and its action state.
        db.updateFriend(db.getFriend("3"));
        FriendData read = db.getFriend("3");
        assertEquals("viber-3", read.getViber_id_video_call());
        assertTrue(read.getActionState(FriendData.ACTION_VIBER_VIDEO_CALL));
    }
}

/*
 * Shows the saved friends in a drag-sort list backed by DatabaseHandler. Dragging a row reorders
 * it and rewrites every stored position, swiping a row deletes it with an undo snackbar, tapping a
 * row opens ActivityNewFriend for editing, and the floating button picks a device contact to add
 * once READ_CONTACTS is granted. On each resume the clipboard is scanned for a "facebook.com/"
 * link, and an indefinite snackbar offers to attach that id to a friend; mStatusFacebookId then
 * decides what the next row tap, button tap or back press does. Each change is announced with a
 * local broadcast on the list-size action, which also flags the contact panel through
 * AppPreferences. The fragment listens for that same action to reload from the database, but its
 * own broadcasts set the update extra to false, so they do not trigger a reload here.
 */
package com.velnedor.edgepeoplepro.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.activity.ActivityNewFriend;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.database.DatabaseHandler;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;
import com.velnedor.edgepeoplepro.utils.PermissionUtils;
import com.velnedor.edgepeoplepro.view.ItemContactAdapter;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public class ListFriendFragment extends Fragment implements Observer {

    private String TAG = "EdgePeople_FriendFragment";

    private Controller mController;
    private DragSortListView mDragSortListView;
    /**
     * Most recent friend removed by a swipe that can still be undone; undoRemovedItem clears it,
     * and so does the dismissal of the snackbar shown for it.
     */
    private FriendData mRemovedItem;
    /**
     * Index the removed friend held, used by undo to reinsert it and renumber the rows from there.
     */
    private int mIndexDeleted;
    private ItemContactAdapter mAdapter;
    /**
     * Same list object the adapter displays, so in-place edits appear after notifyDataSetChanged;
     * the broadcast receiver replaces it with a fresh database list and passes that list to the
     * adapter.
     */
    private ArrayList<FriendData> mFriendList;
    private DatabaseHandler mDatabaseHandler;
    /**
     * Request codes that onActivityResult and onRequestPermissionsResult use to tell the contact
     * picker, add screen, edit screen and permission prompt apart.
     */
    private static final int PICK_CONTACT = 101;
    private final int REQUEST_ADD_FRIEND = 105;
    private final int REQUEST_EDIT_FRIEND = 106;
    private Context mContext;
    private BroadcastReceiver mBroadcastReceiver;

    private FloatingActionButton mAddContactFab;
    private static final int MY_PERMISSIONS_REQUEST_READ_CONTACTS = 110;

    /**
     * States of the clipboard-id flow: NONE is normal use, JUST_SHOW means the offer snackbar is
     * up, SKIP means the offer was declined, and WAIT_ADD means the offer was accepted and the
     * next row tap receives the id.
     */
    private final int FACEBOOK_ID_NONE = 0;
    private final int FACEBOOK_ID_JUST_SHOW = 1;
    private final int FACEBOOK_ID_SKIP = 2;
    private final int FACEBOOK_ID_WAIT_ADD = 3;
    private int mStatusFacebookId = FACEBOOK_ID_NONE;
    private Snackbar mSnackbar;
    /**
     * Status digit stored as the first character of the preference string before the id: NEW is
     * detected but not acted on, ADDED is accepted, SKIPPED is declined.
     */
    private static final int STATUS_NEW_LAST_COPIED_FACEBOOK_ID = 1;
    private static final int STATUS_ADDED_LAST_COPIED_FACEBOOK_ID = 2;
    private static final int STATUS_SKIPPED_LAST_COPIED_FACEBOOK_ID = 3;

    @SuppressLint("ClickableViewAccessibility")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list_friend, container, false);
        // The cached context is later used by sendBroadcast, unregisterBroadcast, toasts and
        // bitmap deletion.
        mContext = getContext();
        mDatabaseHandler = DatabaseHandler.getInstance(mContext);
        // The receiver is registered here and removed in onDestroy; a view recreated from the back
        // stack first drops the receiver of the earlier view.
        unregisterBroadcast();
        registerBroadcast();
        initView(view);
        return view;
    }

    @Override
    public void onResume() {
        // The clipboard is checked on every resume, so a link copied in another app is noticed
        // when the user returns.
        super.onResume();
        checkClipBoard();
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(View view) {
        // The first list comes from Controller, while later reloads from the receiver come
        // straight from DatabaseHandler.
        mController = new Controller(getActivity());
        mDragSortListView = view.findViewById(R.id.lv_test);
        mFriendList = mController.getFriendList();
        mAdapter = new ItemContactAdapter(getActivity(), R.layout.item_contact, mFriendList);
        mDragSortListView.setAdapter(mAdapter);
        // Drop and remove callbacks are the field listeners below; they keep the list, the adapter
        // and the database in step.
        mDragSortListView.setDropListener(mOnDropListener);
        mDragSortListView.setRemoveListener(mOnRemoveListener);
        mDragSortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                handleOnFriendClick(position);
            }
        });
        mDragSortListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The condition holds once the last row is on screen, for example 5+1+5 > 10. It
                // applies only to lists longer than 7 rows, and then the button slides 150 px to
                // the left so it does not cover the last row.
                if((firstVisibleItem + 1 + visibleItemCount) > (totalItemCount) && totalItemCount > 7) {
                    if(mAddContactFab != null) {
                        mAddContactFab.animate().translationX(-150);
                    }
                } else {
                    if(mAddContactFab != null) {
                        mAddContactFab.animate().translationX(0);
                    }
                }
            }
        });
        // The button is looked up only after the scroll listener is set, which is why that
        // listener checks it for null.
        mAddContactFab = view.findViewById(R.id.fab_add_contact);
        mAddContactFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handleOnFabClick();
            }
        });
    }

    /**
     * Removes a swiped row. It keeps the item and index for undo, deletes the database row, and
     * renumbers the rows that follow so stored positions stay 0..n-1 with no gap. It then flags
     * the panel, broadcasts, and shows the undo snackbar. Example: removing index 2 of five
     * friends leaves four, and the former rows 3 and 4 are saved as positions 2 and 3.
     */
    private final DragSortListView.RemoveListener mOnRemoveListener = new DragSortListView.RemoveListener() {
        @Override
        public void remove(int which) {
            // An index at or past the end of the list is ignored, so nothing is deleted or
            // broadcast.
            if (mFriendList != null && which < mFriendList.size()) {
                mRemovedItem = mFriendList.get(which);
                mIndexDeleted = which;
                mFriendList.remove(mRemovedItem);
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                mDatabaseHandler.deleteFriend(mRemovedItem.getId());
                // Only rows from the removed index onward shift, so earlier rows keep their stored
                // positions.
                for (int i = mIndexDeleted; i < mFriendList.size(); i++) {
                    mFriendList.get(i).setPosition(i);
                    mDatabaseHandler.updateFriend(mFriendList.get(i));
                }
                AppPreferences.setUpdateContactPanel(getContext(), true);
                sendBroadcast(mContext, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_LIST_SIZE", null);

                if (mRemovedItem != null) {
                    // Default name used if there is no item, overwritten by the removed friend's
                    // name.
                    String name = getString(R.string.toast_default_friend_name);
                    if (mRemovedItem != null) {
                        name = mRemovedItem.getName();
                    }
                    // The name is formatted into the undo title, and the label passed in makes
                    // showSnackbar use LENGTH_LONG and route the click to undoRemovedItem.
                    String text = String.format(getString(R.string.snackbar_title_undo), name);
                    showSnackbar(text, getString(R.string.snackbar_action_undo));
                }
            }
        }
    };

    /**
     * Moves a dragged row. It copies the item at from, removes it, inserts it at to, then saves
     * the position of every non-null row. Example: dragging from 1 to 3 in [A,B,C,D,E] gives
     * [A,C,D,B,E], stored as positions 0 to 4.
     */
    private final DragSortListView.DropListener mOnDropListener = new DragSortListView.DropListener() {
        @Override
        public void drop(int from, int to) {
            if(Constants.ENABLE_DEBUGGING) {
                Log.d(TAG, "drop from: " + from + ", to: " + to);
                if (mFriendList != null) {
                    Log.d(TAG, "drop size: " + mFriendList.size());
                }
            }
            // A drop back onto the same index changes nothing, so no rows are saved and no
            // broadcast is sent.
            if (from != to) {
                if (mFriendList != null && from < mFriendList.size()) {
                    FriendData item = new FriendData(mFriendList.get(from));
                    mFriendList.remove(from);
                    // Insertion uses the index after removal, which is the drop target as the list
                    // view reports it.
                    mFriendList.add(to, item);
                    int tmpFrom = from < to ? from : to;
                    int tmpTo = from > to ? from : to;
                    if (Constants.ENABLE_DEBUGGING){
                        Log.d(TAG, "drop from: " + from + ", to: " + to + ", tmpFrom: " + tmpFrom + ", tmpTo: " + tmpTo);
                    }
                    // All rows are rewritten, not just the range between from and to.
                    for(int i = 0; i < mFriendList.size(); i++) {
                        if(mFriendList.get(i) != null) {
                            if (Constants.ENABLE_DEBUGGING){
                                Log.d(TAG, "drop name: " + mFriendList.get(i).getName() + ", pos: " + i);
                            }
                            mFriendList.get(i).setPosition(i);
                            mDatabaseHandler.updateFriend(mFriendList.get(i));
                        }
                    }
                    if (mAdapter != null) {
                        mAdapter.notifyDataSetChanged();
                    }
                    if (Constants.ENABLE_DEBUGGING){
                        Log.d(TAG, "drop send broadcast to update panel");
                    }
                    // Update contact panel
                    AppPreferences.setUpdateContactPanel(getContext(), true);
                    sendBroadcast(mContext, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_LIST_SIZE", null);
                }
            }
        }
    };

    /**
     * Listens for the list-size action and reloads the list from the database when the update
     * extra is true. A missing extra counts as true, so only senders that set it to false, such as
     * sendBroadcast below, skip the reload.
     */
    private void registerBroadcast() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_LIST_SIZE");
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent == null) {
                    return;
                }
                String action = intent.getAction();
                if (action == null) {
                    return;
                }
                if (action.equals("com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_LIST_SIZE")) {
                    boolean isUpdate = intent.getBooleanExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_UPDATE_LIST", true);
                    if (isUpdate && mAdapter != null) {
                        // The reload swaps in a new list, so later drags, removals and undo act on
                        // the database copy and not on the one Controller gave.
                        mFriendList = mDatabaseHandler.getFriendList();
                        mAdapter.setList(mFriendList);
                        mAdapter.notifyDataSetChanged();
                    }
                }
            }
        };
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager in
        // this process reach it.
        LocalBroadcastManager.getInstance(mContext).registerReceiver(mBroadcastReceiver, filter);
    }

    private void unregisterBroadcast() {
        Log.d(TAG, "unregisterBroadcast()");
        // The null checks let this run on first creation, when nothing is registered yet, and let
        // it run twice without error.
        if (mContext != null && mBroadcastReceiver != null) {
            LocalBroadcastManager.getInstance(mContext).unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no Intent returns before any request code is handled, so none of the
        // branches below run for it.
        if (data == null) {
            Log.e(TAG, "onActivityResult data is null");
            return;
        }
        switch (requestCode) {
            case PICK_CONTACT:
                if (resultCode == Activity.RESULT_OK) {
                    try {
                        Uri contactData = data.getData();
                        // The picked contact's URI is queried and the _ID of its first row is
                        // taken as the contact id.
                        Cursor c = mContext.getContentResolver().query(contactData, null, null, null, null);
                        if (c != null) {
                            if (c.moveToFirst()) {
                                String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                                // Controller builds the FriendData from the raw contact data; a
                                // null result means nothing is opened.
                                FriendData contact = Controller.getContactRawDataByID(getContext(), id);
                                if(contact != null) {
                                    if(mFriendList != null) {
                                        // When the list already holds a friend with this contact's
                                        // id, that friend's position is carried over to the new
                                        // entry.
                                        for (FriendData item : mFriendList) {
                                            if(item != null && contact.getId().equals(item.getId())) {
                                                contact.setPosition(item.getPosition());
                                                break;
                                            }
                                        }
                                    }
                                    // The id is set to the contacts _ID before the entry goes to
                                    // the add screen as the STRING_CONTACT extra.
                                    contact.setId(id);
                                    Intent intent = new Intent(getActivity(), ActivityNewFriend.class);
                                    intent.putExtra("STRING_CONTACT", contact);
                                    intent.putExtra("STRING_MODE", ActivityNewFriend.MODE_ADD);
                                    startActivityForResult(intent, REQUEST_ADD_FRIEND);
                                }
                            }
                            c.close();
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "onActivityResult() exp: " + e.toString());
                        e.printStackTrace();
                    }
                }
                break;
            case REQUEST_ADD_FRIEND:
                // After adding, the adapter only redraws; the list itself is not reloaded in this
                // branch.
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
            case REQUEST_EDIT_FRIEND:
                try {
                    // -1 stands for no command, so the delete branch is skipped and only the
                    // redraw below runs.
                    int command = data.getIntExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_COMMAND_TO_LIST_FRAGMENT", -1);
                    // COMMAND_DELETE_FRIEND carries the id of a friend deleted on the edit screen. The
                    // deletion goes through the swipe-remove listener so the database, positions
                    // and undo snackbar all behave as they do for a swipe.
                    if (command == Constants.COMMAND_DELETE_FRIEND) {
                        String id = data.getStringExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_DELETED_FRIEND_ID_TO_LIST_FRAGMENT");
                        if (id != null) {
                            // The first row whose id matches is removed; if none matches, nothing
                            // is deleted.
                            for (int i = 0; i < mFriendList.size(); i ++) {
                                if (mFriendList.get(i) != null && id.equals(mFriendList.get(i).getId())) {
                                    mOnRemoveListener.remove(i);
                                    break;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    Log.e(TAG, "onActivityResult exp: " + e.toString());
                    e.printStackTrace();
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                break;
        }
    }

    /**
     * Observer callback: any notification redraws the list, and the argument is ignored.
     */
    @Override
    public void update(Observable observable, Object o) {
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.e(TAG, "onRequestPermissionsResult requestCode: " + requestCode);
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_READ_CONTACTS:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.e(TAG, "onRequestPermissionsResult OK: " + grantResults[0]);
                    Intent contactIntent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(contactIntent, PICK_CONTACT);
                } else {
                    if (grantResults.length > 0) {
                        Log.e(TAG, "onRequestPermissionsResult FAILD: " + grantResults[0]);
                    }
                }
                break;
        }
    }

    /**
     * The button's action depends on the clipboard flow. With the offer showing it declines the
     * offer; in NONE or SKIP it picks a contact, asking for permission first if needed; in
     * WAIT_ADD it cancels the pending add.
     */
    private void handleOnFabClick() {
        switch (mStatusFacebookId) {
            case FACEBOOK_ID_JUST_SHOW:
                skipFacebookId();
                break;
            case FACEBOOK_ID_NONE:
            case FACEBOOK_ID_SKIP:
                if (PermissionUtils.checkPermission(mContext, Manifest.permission.READ_CONTACTS)) {
                    Intent intent = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                    startActivityForResult(intent, PICK_CONTACT);
                } else {
                    String[] permission = {Manifest.permission.READ_CONTACTS};
                    requestPermissions(permission, MY_PERMISSIONS_REQUEST_READ_CONTACTS);
                }
                break;
            case FACEBOOK_ID_WAIT_ADD:
                cancelAddingFacebookId();
                break;
        }
    }

    /**
     * A row tap follows the same state. With the offer showing it declines the offer; in NONE or
     * SKIP it opens the edit screen; in WAIT_ADD the tapped friend gets the accepted id as its
     * messenger conversation id.
     */
    private void handleOnFriendClick(int position) {
        Log.d(TAG, "handleOnFriendClick() id: " + position + ", mStatusFacebookId: " + mStatusFacebookId);
        switch (mStatusFacebookId) {
            case FACEBOOK_ID_JUST_SHOW:
                skipFacebookId();
                break;
            case FACEBOOK_ID_SKIP:
            case FACEBOOK_ID_NONE:
                if (mFriendList != null && position < mFriendList.size()) {
                    Intent intent = new Intent(getActivity(), ActivityNewFriend.class);
                    intent.putExtra("STRING_CONTACT", mFriendList.get(position));
                    intent.putExtra("STRING_MODE", ActivityNewFriend.MODE_EDIT);
                    startActivityForResult(intent, REQUEST_EDIT_FRIEND);
                }
                break;
            case FACEBOOK_ID_WAIT_ADD:
                if (position >= 0) {
                    if (mFriendList != null && position < mFriendList.size()) {
                        // The preference holds one status digit and then the id; for example
                        // "2some.page" gives status 2 and id "some.page".
                        String information = AppPreferences.getLastCopiedFacebookIdAndStatus(getContext());
                        String id = null;
                        int status = -1;
                        if (information != null) {
                            status = Integer.valueOf(information.substring(0, 1));
                            id = information.substring(1, information.length());
                            mFriendList.get(position).setMessenger_id_conversation(id);
                            int ret = mDatabaseHandler.updateFriend(mFriendList.get(position));
                            // Flags the panel for refresh; no list broadcast is sent here, so only
                            // the preference flag records the change.
                            AppPreferences.setUpdateContactPanel(getContext(), true);
                            Log.d(TAG, "handleOnFriendClick() lastStatus: " + status + ", lastCopiedId: " + id + ", ret: " + ret);
                            String text = "\"" + id + "\" has added to \"" + mFriendList.get(position).getName() + "\" successfully.";
                            Toast.makeText(mContext, text, Toast.LENGTH_LONG).show();
                        }
                        // The state returns to NONE after any tap on a valid row, even when no
                        // stored id was found, so the next tap opens the editor.
                        mStatusFacebookId = FACEBOOK_ID_NONE;
                    }
                }
                break;
        }
    }

    /**
     * Shows a snackbar anchored on the add button and lifts the button by the snackbar's height
     * while it is visible. The undo label gets LENGTH_LONG, the add/update label gets
     * LENGTH_INDEFINITE, and any other label falls back to LENGTH_LONG.
     */
    private void showSnackbar(final String text, final String action) {
        // Each snackbar acts on the friend removed when it was shown, even once a later remove
        // has replaced it and taken over mRemovedItem.
        final FriendData removedItem = mRemovedItem;
        Snackbar.Callback callback = new Snackbar.Callback() {
            @Override
            public void onShown(Snackbar sb) {
                if (mAddContactFab != null) {
                    mAddContactFab.animate().translationY(sb.getView().getHeight() * -1);
                }
                super.onShown(sb);
            }

            @Override
            public void onDismissed(Snackbar snackbar, int event) {
                Log.i(TAG, "Snackbar onDismissed");
                if (mAddContactFab != null) {
                    mAddContactFab.animate().translationY(0);
                }
                // A dismissal caused by the action tap is skipped, so an undone friend's images
                // survive.
                if (removedItem != null && event != DISMISS_EVENT_ACTION) {
                    // Cached bitmaps are deleted only once the snackbar has gone. An undone item
                    // keeps its images: the UNDO tap dismisses with DISMISS_EVENT_ACTION.
                    String key = Controller.getKey(removedItem.getId(), Constants.MAX_AVATAR_SIZE);
                    // Both cached avatar sizes, Constants.MAX_AVATAR_SIZE and 128, are removed
                    // under the keys Controller.getKey builds from the friend id.
                    boolean isDelete = BitmapUtils.deleteBitmapInLocal(mContext, key);
                    if(Constants.ENABLE_DEBUGGING) {
                        Log.d(TAG, "Snackbar onDismissed key 1: " + key + ", isDelete: " + isDelete);
                    }

                    key = Controller.getKey(removedItem.getId(), 128);
                    isDelete = BitmapUtils.deleteBitmapInLocal(mContext, key);
                    if(Constants.ENABLE_DEBUGGING) {
                        Log.d(TAG, "Snackbar onDismissed key 2: " + key + ", isDelete: " + isDelete);
                    }

                    // A later removal's pending undo stays; this one can no longer be undone.
                    if (mRemovedItem == removedItem) {
                        mRemovedItem = null;
                    }
                } else {
                    Log.e(TAG, "Snackbar onDismissed the deleted object is null.");
                }
                super.onDismissed(snackbar, event);
            }
        };
        int duration = Snackbar.LENGTH_LONG;
        if (!action.equals(getString(R.string.snackbar_action_undo))) {
            if (action.equals(getString(R.string.snackbar_action_add_update))) {
                duration = Snackbar.LENGTH_INDEFINITE;
            }
        }
        mSnackbar = Snackbar.make(mAddContactFab, text, duration)
                .setAction(action, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Log.d(TAG, "Snackbar onClick action: " + action);
                        // The click is routed by comparing the label with the string resources, so
                        // the undo and add/update labels must stay distinct.
                        if (action.equals(getString(R.string.snackbar_action_undo))) {
                            undoRemovedItem();
                        } else if (action.equals(getString(R.string.snackbar_action_add_update))) {
                            addFacebookId();
                        }
                    }
                })
                .addCallback(callback);
        mSnackbar.show();
        // The add offer puts the flow in JUST_SHOW only after the snackbar is shown, so the next
        // row or button tap declines it.
        if (action.equals(getString(R.string.snackbar_action_add_update))) {
            mStatusFacebookId = FACEBOOK_ID_JUST_SHOW;
        }
    }

    /**
     * Puts the last removed friend back at its old index, adds its database row again, and
     * renumbers from that index on. Example: after removing index 2 of five, undo puts it back at
     * 2 and saves rows 2 to 4 again. The broadcast also sets the panel flag.
     */
    private void undoRemovedItem() {
        if (mRemovedItem == null) {
            Log.e(TAG, "Snackbar onClick the deleted object is null.");
            return;
        }
        if (mFriendList != null) {
            // Reinsertion uses the saved index, so it relies on the list not having shrunk below
            // it since the removal.
            mFriendList.add(mIndexDeleted, mRemovedItem);
        }
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
        mRemovedItem.setPosition(mIndexDeleted);
        mDatabaseHandler.addFriend(mRemovedItem);
        for (int i = mIndexDeleted; i < mFriendList.size(); i++) {
            mFriendList.get(i).setPosition(i);
            mDatabaseHandler.updateFriend(mFriendList.get(i));
        }
        sendBroadcast(mContext, "com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_LIST_SIZE", null);
        // The item is back, so nothing is left to undo.
        mRemovedItem = null;
    }

    /**
     * Accepting the offer stores the id with the ADDED status and enters WAIT_ADD, so the next row
     * tap attaches it. With nothing stored, the state does not change.
     */
    private void addFacebookId() {
        String lastCopiedId = null;
        int lastStatus = -1;
        String information = AppPreferences.getLastCopiedFacebookIdAndStatus(getContext());
        if (information != null) {
            lastStatus = Integer.valueOf(information.substring(0, 1));
            lastCopiedId = information.substring(1, information.length());
            Log.d(TAG, "addOrUpdateFacebookId() lastStatus: " + lastStatus + ", lastCopiedId: " + lastCopiedId);
        }
        if (lastCopiedId == null) {
            return;
        }

        // Stored as the status digit followed by the id, for example 2 and "some.page" give
        // "2some.page".
        information = STATUS_ADDED_LAST_COPIED_FACEBOOK_ID + lastCopiedId;
        AppPreferences.setLastCopiedFacebookIdAndStatus(getContext(), information);
        mStatusFacebookId = FACEBOOK_ID_WAIT_ADD;
    }

    /**
     * Acts only in WAIT_ADD: it dismisses a visible snackbar, moves to SKIP and returns true; in
     * any other state it returns false and changes nothing.
     */
    private boolean cancelAddingFacebookId() {
        boolean cancel = false;
        if (mStatusFacebookId == FACEBOOK_ID_WAIT_ADD) {
            if (mSnackbar != null && mSnackbar.isShown()) {
                mSnackbar.dismiss();
            }
            mStatusFacebookId = FACEBOOK_ID_SKIP;
            cancel = true;
        }
        return cancel;
    }

    /**
     * Declines the offer. The flow moves to SKIP and the snackbar closes. A stored id still marked
     * NEW is rewritten as SKIPPED, so checkClipBoard stops offering that same id; an ADDED id
     * keeps its status.
     */
    private void skipFacebookId() {
        mStatusFacebookId = FACEBOOK_ID_SKIP;
        if (mSnackbar != null && mSnackbar.isShown()) {
            mSnackbar.dismiss();
        }

        String lastCopiedId = null;
        int lastStatus = -1;
        String information = AppPreferences.getLastCopiedFacebookIdAndStatus(getContext());
        if (information != null) {
            lastStatus = Integer.valueOf(information.substring(0, 1));
            lastCopiedId = information.substring(1, information.length());
            Log.d(TAG, "skipFacebookId() lastStatus: " + lastStatus + ", lastCopiedId: " + lastCopiedId);
        }
        if (lastCopiedId == null) {
            return;
        }

        if (lastStatus == STATUS_NEW_LAST_COPIED_FACEBOOK_ID) {
            information = STATUS_SKIPPED_LAST_COPIED_FACEBOOK_ID + lastCopiedId;
            AppPreferences.setLastCopiedFacebookIdAndStatus(getContext(), information);
        }
    }

    /**
     * Handles only the list-size action. It sets the panel flag and sends the broadcast with the
     * update extra false. When LocalBroadcastManager finds no receiver it returns false, and the
     * Intent is then sent through the context as an ordinary broadcast.
     */
    private static void sendBroadcast(Context context, String action, String packageName) {
        if (action == null || context == null) {
            return;
        }
        if (action.equals("com.velnedor.edgepeoplefreetrial.ACTION_STRING_CHANGE_LIST_SIZE")) {
            AppPreferences.setUpdateContactPanel(context, true);

            Intent i = new Intent();
            i.setAction(action);
            i.putExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_UPDATE_LIST", false);
            if(!LocalBroadcastManager.getInstance(context).sendBroadcast(i)) {
                context.sendBroadcast(i);
            }
        }
    }

    /**
     * Looks at up to five clipboard items and stops at the first one that leads to a snackbar. A
     * link whose id differs from the stored one is saved as NEW and offered. The same id still
     * marked NEW is offered again without saving. The same id marked ADDED or SKIPPED is ignored.
     * An item with no link re-offers a stored id that is still NEW. Example: stored "1abc" and
     * clipboard "facebook.com/xyz" store "1xyz" and show the offer.
     */
    private void checkClipBoard() {
        long start = SystemClock.elapsedRealtime();
        ClipboardManager clipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        if(clipboardManager == null) {
            Log.e(TAG, "checkClipBoard() clipboardManager is null");
            return;
        }
        ClipData primaryClip;
        ClipData.Item item;
        CharSequence text;
        String id, information;
        primaryClip = clipboardManager.getPrimaryClip();
        if (primaryClip == null) {
            Log.e(TAG, "checkClipBoard() primaryClip is null");
            return;
        }
        int count = primaryClip.getItemCount();
        Log.d(TAG, "checkClipBoard() count: " + count);
        if (count > 0) {
            // Caps the scan at five items however many the clip holds.
            if (count > 5) {
                count = 5;
            }
            Log.d(TAG, "checkClipBoard() size: " + count);

            // Stored as one status digit followed by the copied id
            String lastCopiedId = null;
            int lastStatus = -1;
            information = AppPreferences.getLastCopiedFacebookIdAndStatus(getContext());
            if (information != null) {
                lastStatus = Integer.valueOf(information.substring(0, 1));
                lastCopiedId = information.substring(1, information.length());
                Log.d(TAG, "checkClipBoard() lastStatus: " + lastStatus + ", lastCopiedId: " + lastCopiedId);
            }

            for (int i = 0; i < count; i++) {
                // Each item is read from a fresh getPrimaryClip call, while the count came from
                // the earlier one.
                item = clipboardManager.getPrimaryClip().getItemAt(i);
                if(item == null) {
                    Log.e(TAG, "checkClipBoard() item 0 is null");
                    continue;
                }
                text = item.getText();
                if(text == null) {
                    Log.e(TAG, "checkClipBoard() text is null");
                    continue;
                }
                Log.d(TAG, "checkClipBoard() text: " + text.toString());
                id = getFacebookId(text.toString());
                Log.d(TAG, "checkClipBoard facebookId: " + id);

                boolean isUpdate = false;
                boolean isShowSnackbar = false;
                if (id != null) {
                    // A new id is stored before the snackbar appears, so a later resume sees it as
                    // the same id and decides from its status.
                    if(lastCopiedId == null || !lastCopiedId.equals(id)) {
                        isUpdate = true;
                        isShowSnackbar = true;
                    } else if (lastStatus == STATUS_NEW_LAST_COPIED_FACEBOOK_ID) {
                        isUpdate = false;
                        isShowSnackbar = true;
                    }
                } else if (lastCopiedId != null && lastStatus == STATUS_NEW_LAST_COPIED_FACEBOOK_ID) {
                    isUpdate = false;
                    isShowSnackbar = true;
                    id = lastCopiedId;
                }
                Log.d(TAG, "checkClipBoard index: " + i + ", isUpdate: " + isUpdate + ", isShowSnackbar: " + isShowSnackbar + ", id: " + id);
                if (isUpdate) {
                    information = STATUS_NEW_LAST_COPIED_FACEBOOK_ID + id;
                    AppPreferences.setLastCopiedFacebookIdAndStatus(getContext(), information);
                }
                if (isShowSnackbar) {
                    String snackbarText = getString(R.string.snackbar_title_add_pre) + " \"" + id + "\" " + getString(R.string.snackbar_title_add_post);
                    showSnackbar(snackbarText, getString(R.string.snackbar_action_add_update));
                    break;
                }
            }
        }
        Log.d(TAG, "checkClipBoard() time: " + (SystemClock.elapsedRealtime() - start));
    }

    private String getFacebookId(String text) {
        String id;
        if(text == null) {
            return null;
        }
        String prefix = "facebook.com/";
        if (text.contains(prefix)) {
            int index = text.lastIndexOf(prefix);
            id = text.substring(index + prefix.length(), text.length());
            Log.d(TAG, "getFacebookId last index: " + index + ", id: " + id);
            return id;
        }
        return null;
    }

    /**
     * Not a framework override; the host has to call it. It returns true when a pending id add was
     * cancelled, which the caller can take to mean the back press was handled.
     */
    public boolean onBackPressed() {
        boolean isCancel = cancelAddingFacebookId();
        Log.d(TAG, "onBackPressed() isCancel: " + isCancel);
        return isCancel;
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy() this: " + this);
        // Removes the receiver registered in onCreateView, so no reload reaches a destroyed
        // fragment.
        unregisterBroadcast();
        super.onDestroy();
    }
}

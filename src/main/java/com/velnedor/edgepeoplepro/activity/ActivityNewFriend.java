package com.velnedor.edgepeoplepro.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.controller.Controller;
import com.velnedor.edgepeoplepro.controller.ControllerOTT;
import com.velnedor.edgepeoplepro.database.AppPreferences;
import com.velnedor.edgepeoplepro.model.FriendData;
import com.velnedor.edgepeoplepro.model.ModelContactType;
import com.velnedor.edgepeoplepro.utils.BitmapUtils;
import com.velnedor.edgepeoplepro.utils.CommonUtils;
import com.velnedor.edgepeoplepro.utils.PermissionUtils;
import com.velnedor.edgepeoplepro.view.AdapterChooseDialog;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Add (1031) or edit (1032) a friend: its available actions switched on and off, save, delete and
 * change avatar. Modes 1033 (call), 1034 (email) and 1035 (SMS) only show a chooser of the passed
 * numbers or addresses and act on the picked one.
 */
public class ActivityNewFriend extends AppCompatActivity {

    private String TAG = "EdgePeople_ActivityNewFriend";

    public static final int MODE_ADD = 1031;
    public static final int MODE_EDIT = 1032;
    public static final int MODE_CHOOSE_PHONE = 1033;
    public static final int MODE_CHOOSE_EMAIL = 1034;
    public static final int MODE_CHOOSE_SMS = 1035;
    // The avatar size the friends list and the panel read (Controller.getKey(id, 200)).
    private static final int AVATAR_SIZE = 200;
    private static final int PICK_CONTACT = 101;
    private static final int PICK_IMAGE = 102;
    private static final int REQUEST_READ_CONTACTS = 110;

    private int mMode;
    private FriendData mFriend;
    private ImageView mAvatar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        mMode = intent.getIntExtra("STRING_MODE", MODE_ADD);
        mFriend = (FriendData) intent.getSerializableExtra("STRING_CONTACT");
        if (mMode == MODE_CHOOSE_PHONE || mMode == MODE_CHOOSE_EMAIL || mMode == MODE_CHOOSE_SMS) {
            showChooser(intent);
        } else if (mFriend == null && intent.getBooleanExtra("pickcontact", false)) {
            pickContact();
        } else if (mFriend != null) {
            showFriend();
        } else {
            finish();
        }
    }

    @SuppressWarnings("unchecked")
    private void showChooser(Intent intent) {
        ArrayList<String> values = (ArrayList<String>) intent.getSerializableExtra("STRING_KEY_PHONE_OR_EMAIL_LIST");
        ArrayList<String> labels = (ArrayList<String>) intent.getSerializableExtra("STRING_KEY_PHONE_OR_EMAIL_TYPE_LIST");
        if (values == null || values.isEmpty()) {
            finish();
            return;
        }
        final ArrayList<ModelContactType> list = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            String label = (labels != null && i < labels.size()) ? labels.get(i) : "";
            list.add(new ModelContactType(label, values.get(i)));
        }
        AdapterChooseDialog adapter = new AdapterChooseDialog(this);
        adapter.setList(list);
        new AlertDialog.Builder(this)
                .setTitle(mFriend != null ? mFriend.getName() : getString(R.string.app_name))
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String value = list.get(which).getValue();
                        if (mMode == MODE_CHOOSE_PHONE) {
                            ControllerOTT.makeACall(ActivityNewFriend.this, value);
                        } else if (mMode == MODE_CHOOSE_EMAIL) {
                            ControllerOTT.sendEmail(ActivityNewFriend.this, value);
                        } else {
                            ControllerOTT.sendMessages(ActivityNewFriend.this, value);
                        }
                        finish();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                })
                .show();
    }

    private void pickContact() {
        if (PermissionUtils.checkPermission(this, Manifest.permission.READ_CONTACTS)) {
            startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), PICK_CONTACT);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == android.content.pm.PackageManager.PERMISSION_GRANTED) {
            pickContact();
        } else {
            finish();
        }
    }

    private void showFriend() {
        setContentView(R.layout.activity_new_friend);
        mAvatar = findViewById(R.id.imgv_avatar_new_friend);
        Bitmap photo = Controller.getContactPhoto(this, mFriend.getId(), false, mFriend.getName(), AVATAR_SIZE);
        if (photo != null) {
            mAvatar.setImageBitmap(photo);
        }
        mAvatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, PICK_IMAGE);
            }
        });
        ((TextView) findViewById(R.id.txt_name_new_friend)).setText(mFriend.getName());

        String[] actionNames = getResources().getStringArray(R.array.action_names);
        LinearLayout actions = findViewById(R.id.layout_actions_new_friend);
        for (int i = 0; i < FriendData.ACTION_TOTAL_NUMBER; i++) {
            if (!mFriend.isAvailableAction(i)) {
                continue;
            }
            final int action = i;
            CheckBox checkBox = new CheckBox(this);
            checkBox.setText(actionNames[i]);
            int icon = CommonUtils.getActionIcon(this, i);
            if (icon > 0) {
                checkBox.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
            }
            checkBox.setChecked(mFriend.getActionState(i));
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean isChecked) {
                    mFriend.setActionState(action, isChecked);
                }
            });
            actions.addView(checkBox);
        }

        findViewById(R.id.btn_save_new_friend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveFriend();
            }
        });
        View delete = findViewById(R.id.btn_delete_new_friend);
        delete.setVisibility(mMode == MODE_EDIT ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent result = new Intent();
                result.putExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_COMMAND_TO_LIST_FRAGMENT", Constants.COMMAND_DELETE_FRIEND);
                result.putExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_DELETED_FRIEND_ID_TO_LIST_FRAGMENT", mFriend.getId());
                setResult(RESULT_OK, result);
                finish();
            }
        });
    }

    private void saveFriend() {
        Controller controller = new Controller(this);
        controller.updateFriend(mFriend);
        controller.close();
        AppPreferences.setUpdateContactPanel(this, true);
        // Sent without the UPDATE_LIST extra, so the friends list reloads from the database.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(Constants.ACTION_STRING_CHANGE_LIST_SIZE));
        setResult(RESULT_OK, new Intent());
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            if (requestCode == PICK_CONTACT) {
                finish();
            }
            return;
        }
        try {
            if (requestCode == PICK_CONTACT) {
                Cursor c = getContentResolver().query(data.getData(), null, null, null, null);
                if (c != null) {
                    if (c.moveToFirst()) {
                        String id = c.getString(c.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                        mFriend = Controller.getContactRawDataByID(this, id);
                        if (mFriend != null) {
                            mFriend.setId(id);
                        }
                    }
                    c.close();
                }
                if (mFriend == null) {
                    finish();
                    return;
                }
                showFriend();
            } else if (requestCode == PICK_IMAGE) {
                changeAvatar(data.getData());
            }
        } catch (Exception e) {
            Log.e(TAG, "onActivityResult() exp: " + e.toString());
        }
    }

    private void changeAvatar(Uri uri) throws Exception {
        InputStream stream = getContentResolver().openInputStream(uri);
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (stream != null) {
            stream.close();
        }
        if (bitmap == null) {
            return;
        }
        bitmap = BitmapUtils.getCircleBitmap(BitmapUtils.resizeBitmap(bitmap, AVATAR_SIZE));
        Controller.saveImageIcon(this, bitmap, mFriend.getId(), AVATAR_SIZE);
        mAvatar.setImageBitmap(bitmap);
        // A result intent makes the friends list redraw the row, even when the screen is left with Back.
        setResult(RESULT_OK, new Intent());
        AppPreferences.setUpdateContactPanel(this, true);
        Intent intent = new Intent(Constants.ACTION_STRING_CHANGE_AVATAR);
        intent.putExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_AVATAR_CHANGE_CONTACT_ID", mFriend.getId());
        intent.putExtra("com.velnedor.edgepeoplefreetrial.KEY_STRING_EXTRA_CONTACT_NAME", mFriend.getName());
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}

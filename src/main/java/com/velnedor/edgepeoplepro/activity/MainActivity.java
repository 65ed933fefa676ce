package com.velnedor.edgepeoplepro.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.velnedor.edgepeoplepro.Constants;
import com.velnedor.edgepeoplepro.R;
import com.velnedor.edgepeoplepro.fragment.HelpActivity;
import com.velnedor.edgepeoplepro.fragment.ListFriendFragment;
import com.velnedor.edgepeoplepro.fragment.UserSettingFragment;
import com.velnedor.edgepeoplepro.mobileads.MobileAdsUtil;
import com.velnedor.edgepeoplepro.utils.CommonUtils;

/**
 * The companion app's start: shows the friends list, and offers the settings, the help guides and
 * the app-level actions in its options menu.
 */
public class MainActivity extends AppCompatActivity {

    private String TAG = "EdgePeople_MainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.main_container, new ListFriendFragment()).commit();
        }
        MobileAdsUtil.initMobileAds(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.menu_settings) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.main_container, new UserSettingFragment()).addToBackStack(null).commit();
        } else if (id == R.id.menu_help_add_ott) {
            openHelp(Constants.HELP_ADD_OTT);
        } else if (id == R.id.menu_help_add_email) {
            openHelp(Constants.HELP_ADD_EMAIL);
        } else if (id == R.id.menu_help_edit_friend) {
            openHelp(Constants.HELP_CHANGE_AVATAR);
        } else if (id == R.id.menu_help_reorder_remove) {
            openHelp(Constants.HELP_REORDER_CONTACT);
        } else if (id == R.id.menu_contact_us) {
            CommonUtils.contactUs(this);
        } else if (id == R.id.menu_share) {
            CommonUtils.shareApp(this);
        } else if (id == R.id.menu_privacy_policy) {
            CommonUtils.openPrivacyPolicyWeb(this);
        } else if (id == R.id.menu_more_apps) {
            CommonUtils.openMoreApp(this);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    private void openHelp(int command) {
        Intent intent = new Intent(this, HelpActivity.class);
        intent.putExtra("command", command);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.main_container);
        if (fragment instanceof ListFriendFragment && ((ListFriendFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}

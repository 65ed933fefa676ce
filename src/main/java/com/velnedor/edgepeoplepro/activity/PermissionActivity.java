package com.velnedor.edgepeoplepro.activity;

import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.velnedor.edgepeoplepro.Constants;

/**
 * Requests the permissions passed in the KEY_PERMISSION extra, and closes once they are answered.
 */
public class PermissionActivity extends AppCompatActivity {

    private String TAG = "EdgePeople_PermissionActivity";
    private static final int REQUEST_PERMISSIONS = 120;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] permissions = getIntent().getStringArrayExtra("com.velnedor.edgepeoplefreetrial.KEY_PERMISSION");
        if (permissions == null || permissions.length == 0) {
            finish();
            return;
        }
        ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (Constants.ENABLE_DEBUGGING) {
            Log.d(TAG, "onRequestPermissionsResult requestCode: " + requestCode + ", results: " + grantResults.length);
        }
        finish();
    }
}

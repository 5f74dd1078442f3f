package dradeno.lock.screen.myphoto.activity;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AppCompatActivity;

import dradeno.lock.screen.myphoto.utils.LockSettingsManager;

/**
 * Opened by the lock service where the app may not draw over other apps: asks the system's
 * overlay-permission screen for this package, reports the answer to the waiting service through
 * LockSettingsManager, and closes.
 */
@TargetApi(Build.VERSION_CODES.M)
public class PermissionActivity extends AppCompatActivity {

    private static final int REQUEST_OVERLAY_PERMISSION = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
        startActivityForResult(intent, REQUEST_OVERLAY_PERMISSION);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OVERLAY_PERMISSION) {
            LockSettingsManager.getInstance(this).reportOverlayPermission(Settings.canDrawOverlays(this));
            finish();
        }
    }
}

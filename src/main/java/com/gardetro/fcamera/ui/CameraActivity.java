/*
 * Shows a CameraPreview bound to the preview view once the camera permission is held. Without the
 * permission it asks for it, and when that is granted it recreates itself so that onCreate, now
 * holding the permission, does the binding.
 */
package com.gardetro.fcamera.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.gardetro.fcamera.R;
import com.gardetro.fcamera.ui.widget.CameraPreview;
import com.gardetro.fcamera.util.PermissionUtils;

/**
 * The back camera's preview, for looking for the glint of a hidden lens.
 */
public class CameraActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);
        showBackButton();
        setTitleText(R.string.more_camera);

        if (PermissionUtils.hasPermission(this, Manifest.permission.CAMERA)) {
            new CameraPreview().bind(this, findViewById(R.id.preview));
        } else {
            // Request code 1 is the only request this screen makes, so the result handler does not
            // look at it.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is read because a single permission was asked for. An empty array,
        // as from a cancelled request, leaves the screen without a preview.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // Started again, now with the permission, it binds the preview.
            recreate();
        }
    }
}

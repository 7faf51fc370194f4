package net.alreria.vomoznet.android.utils;

import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/**
 * Base activity that asks for one runtime permission at a time and reports the answer through
 * permissionRequestCompleted.
 */
public class PermissionsManagerActivity extends AppCompatActivity {

    private static final int PERMISSIONS_REQUEST_CODE = 1024;

    /**
     * Returns true when the permission is already granted, after reporting it as granted. Otherwise
     * it asks for it, returns false, and the answer comes later through permissionRequestCompleted.
     */
    protected boolean checkAndRequestPermissions(String permission) {
        if (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED) {
            permissionRequestCompleted(true);
            return true;
        }
        ActivityCompat.requestPermissions(this, new String[]{permission}, PERMISSIONS_REQUEST_CODE);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSIONS_REQUEST_CODE) {
            permissionRequestCompleted(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    /**
     * Told whether the permission asked for is granted. Subclasses that wait for the answer
     * override it; by default the answer needs no action.
     */
    protected void permissionRequestCompleted(boolean granted) {
    }
}

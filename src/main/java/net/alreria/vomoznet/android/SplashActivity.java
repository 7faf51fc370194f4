/*
 * Opens WelcomeActivity and finishes itself, so Back does not return here. onCreate moves on at
 * once; a completed permission request moves on when granted and closes the task when refused.
 */
package net.alreria.vomoznet.android;

import android.content.Intent;
import android.os.Bundle;

import net.alreria.vomoznet.android.utils.PermissionsManagerActivity;

public class SplashActivity extends PermissionsManagerActivity {

    @Override
    protected void permissionRequestCompleted(boolean accessGranted) {
        if (accessGranted) {
            initApp();
        } else {
            finishAffinity();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initApp();
    }

    private void initApp() {
        startActivity(new Intent(this, WelcomeActivity.class));
        finish();
    }
}

package com.tormetra.elishammahtp.auth;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.elishammahtp.utility.RealmUtils;

/**
 * Launcher with no layout: a logged-in user goes to the PIN screen, anyone else to sign in.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (RealmUtils.isLogged()) {
            startActivity(new Intent(this, PinlockActivity.class));
        } else {
            startActivity(new Intent(this, LoginActivity.class));
        }
        finish();
    }
}

/*
 * Shows a screen whose whole content is the activity_about layout; it holds no state and reads
 * nothing from its intent.
 */
package com.evlerel.sound_mohammed_eygept.cairo_root_seconda;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.ringtone.app.R;

/**
 * Shows the app's privacy policy.
 */
public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
    }
}

/*
 * Shows the QR scanner fragment full screen and wires its close button to finish the activity with
 * a slide-down exit.
 */
package com.norrelio.vebblercamera;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.norrelio.R;

/**
 * The QR code scanner screen: hosts ReadQrCodeFragment, which hands a scanned club code back
 * through SharedData and closes the screen.
 */
public class CameraActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before any fragment is added and not recursive, so each view made by a
        // fragment hosted directly here, including one restored after recreation, gets its
        // close_camera button wired.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(@NonNull FragmentManager fm, @NonNull Fragment f, @NonNull View v, Bundle savedInstanceState) {
                View close = v.findViewById(R.id.close_camera);
                if (close != null) {
                    close.setOnClickListener(CameraActivity.this::onCloseCamera);
                }
            }
        }, false);
        // After recreation the fragment manager restores the fragment itself, so adding it again
        // would stack a second one.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(android.R.id.content, ReadQrCodeFragment.newInstance(), ReadQrCodeFragment.TAG)
                    .commit();
        }
    }

    /**
     * Closes the scanner, sliding it down.
     */
    public void onCloseCamera(View view) {
        finish();
        // Called right after finish so the exit uses these animations.
        overridePendingTransition(R.anim.no_change, R.anim.slide_down_info);
    }
}

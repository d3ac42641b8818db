/*
 * Gives the SDK a FrameLayout that fills the activity, kept in the public container field where
 * jobs place views and fragments.
 */
package com.cyvenor.ssp.start;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The example host's screen: a container where the SDK's fragment or view goes.
 */
public class HostActivity extends AppCompatActivity {

    public FrameLayout container;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that AppCompat finds an AppCompat theme when the activity
        // is created.
        setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
        super.onCreate(savedInstanceState);
        container = new FrameLayout(this);
        // A generated id so that the container can be found by id, as a fragment container needs.
        container.setId(View.generateViewId());
        setContentView(container);
    }
}

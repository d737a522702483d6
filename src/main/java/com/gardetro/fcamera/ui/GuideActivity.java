/*
 * Shows the guide layout under the guide title, with a back button that finishes it through
 * BaseActivity.
 */
package com.gardetro.fcamera.ui;

import android.os.Bundle;

import com.gardetro.fcamera.R;

/**
 * The anti-spy-camera guide.
 */
public class GuideActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        showBackButton();
        setTitleText(R.string.guide);
    }
}

package com.daldevel.onekey.presenter.yunospush;

import android.app.Activity;
import android.os.Bundle;

/**
 * Started by the desktop shortcut: opens its deep link and finishes.
 */
public class DesktopIconActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotifyUtil.handleDplLink(this, getIntent().getStringExtra("dplink"));
        finish();
    }
}

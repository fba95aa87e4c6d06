package com.daldevel.onekey.presenter.ui.headline;

import android.app.Activity;

/**
 * The app's headline screen, where the movie and browser screens go back to.
 */
public class ActivityHeadline extends Activity {
}

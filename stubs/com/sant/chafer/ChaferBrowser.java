/*
 * Plain stand-in for the ad SDK's in-app browser screen, which is not rebuilt here.
 */
package com.sant.chafer;

import android.app.Activity;

public class ChaferBrowser extends Activity {
}

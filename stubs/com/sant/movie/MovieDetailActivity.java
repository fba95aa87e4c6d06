/*
 * Plain stand-in for the ad SDK's video screen, which is not rebuilt here.
 */
package com.sant.movie;

import android.app.Activity;

public class MovieDetailActivity extends Activity {
}

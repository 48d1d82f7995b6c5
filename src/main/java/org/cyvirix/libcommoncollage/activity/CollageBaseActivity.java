package org.cyvirix.libcommoncollage.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Holds imageSize, the longest side the collage photos are decoded at; no screen here extends it.
 */
public abstract class CollageBaseActivity extends FragmentActivity {
	public static int imageSize = 960;
}

package org.cyvirix.libcommoncollage.activity;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the collage screens; imageSize is the longest side the collage photos are decoded at.
 */
public abstract class CollageBaseActivity extends FragmentActivity {
	public static int imageSize = 960;
}

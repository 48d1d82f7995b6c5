package org.win.instatextview.textview;

import android.app.Activity;

/**
 * Prepares the text tool for a screen.
 */
public class InstaTextViewInit {

	public static void init(Activity activity) {
		TextViewConfig.init(activity);
	}
}

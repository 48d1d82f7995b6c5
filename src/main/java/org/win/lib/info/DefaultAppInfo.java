package org.win.lib.info;

/**
 * The app opened when no recommendation is set: this app's own start screen.
 */
public class DefaultAppInfo {

	private static final String PACKAGE_NAME = "com.elmevia.collagemaker.snapgrid";
	private static final String ACTIVITY_NAME = "com.elmevia.collagemaker.snapgrid.activity.StartPageActivity";

	public static String getPackageName() {
		return PACKAGE_NAME;
	}

	public static String getActivityName() {
		return ACTIVITY_NAME;
	}
}

package org.win.lib.recapp;

/**
 * An app offered on the recommend button: its package, launch activity and name.
 */
public class RecommendApp {

	private String packageName;
	private String activityName;
	private String appName;

	public RecommendApp(String packageName, String activityName, String appName) {
		this.packageName = packageName;
		this.activityName = activityName;
		this.appName = appName;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getActivityName() {
		return activityName;
	}

	public String getAppName() {
		return appName;
	}
}

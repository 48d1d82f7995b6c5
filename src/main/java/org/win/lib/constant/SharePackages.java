/*
 * Android package names of the Instagram, Twitter and Facebook apps.
 */
package org.win.lib.constant;

public class SharePackages {

	public static final String instagram = "com.instagram.android";
	public static final String twitter = "com.twitter.android";
	public static final String facebook = "com.facebook.katana";
}

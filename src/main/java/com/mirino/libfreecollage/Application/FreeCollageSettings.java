package com.mirino.libfreecollage.Application;

/**
 * Holds the free background the user picked last; the free collage editor draws it behind the
 * photos.
 */
public class FreeCollageSettings {

	static String background;

	/**
	 * @param bg the asset path of the background image (FreeBgRes.getBackground())
	 */
	public static void setBackground(String bg) {
		background = bg;
		// the latest choice wins: a background replaces a style chosen before
		StyleHolder.currentStyle = null;
	}

	public static String getBackground() {
		return background;
	}
}

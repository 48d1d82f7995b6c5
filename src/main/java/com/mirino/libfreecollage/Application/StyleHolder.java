package com.mirino.libfreecollage.Application;

/**
 * Holds the free style the user picked last; the free collage editor draws it behind the photos.
 */
public class StyleHolder {

	static String currentStyle;

	/**
	 * @param style the asset path of the style's art (FreeStyleRes.getStyleInfo())
	 */
	public static void setCurrentStyle(String style) {
		currentStyle = style;
		// the latest choice wins: a style replaces a background chosen before
		FreeCollageSettings.background = null;
	}

	public static String getCurrentStyle() {
		return currentStyle;
	}
}

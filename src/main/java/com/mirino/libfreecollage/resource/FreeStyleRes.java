package com.mirino.libfreecollage.resource;

import org.win.lib.resource.SquareResource;

/**
 * One free collage style: its icon and the art the photos are laid over.
 */
public class FreeStyleRes extends SquareResource {

	private String styleInfo;

	public void setStyleInfo(String styleInfo) {
		this.styleInfo = styleInfo;
	}

	/**
	 * @return the asset path of the style's art
	 */
	public String getStyleInfo() {
		return styleInfo;
	}
}

package com.mirino.libfreecollage.model;

import org.win.lib.resource.SquareResource;

/**
 * One free collage background: its icon and the image the photos are laid over.
 */
public class FreeBgRes extends SquareResource {

	/**
	 * @return the asset path of the background image
	 */
	public String getBackground() {
		return getImageFileName();
	}
}

package org.win.lib.resource;

/**
 * A plain colour, named by a colour resource id.
 */
public class ColorResource extends SquareResource {

	private int colorRes;

	public void setColorRes(int colorRes) {
		this.colorRes = colorRes;
	}

	public int getColor() {
		return context.getResources().getColor(colorRes);
	}
}
